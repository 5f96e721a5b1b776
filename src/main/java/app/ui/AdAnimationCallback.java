/*
 * Ad listener that counts loaded ads and, on the third load, passes 1 to Prefs.setLevel. Until the
 * animated flag is set, each load fades the AdView held in the shared StateHolder to full opacity
 * over one second. It then hands off to AdFadeInListener, which moves the web view down and sets
 * animated.
 */
package app.ui;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import holder.StateHolder;

import prefs.Prefs;

public final class AdAnimationCallback extends AdListener {
    public boolean animated;
    public final View $view;
    /**
     * Incremented on every load; only the exact value 3 triggers the call, so later loads do not
     * repeat it.
     */
    public int frameCount;
    public final StateHolder features;

    public AdAnimationCallback(StateHolder stateHolder, View view) {
        this.features = stateHolder;
        this.$view = view;
    }

    @Override
    public final void onAdLoaded() {
        int count = this.frameCount + 1;
        this.frameCount = count;
        if (count == 3) {
            Prefs.setLevel(1);
        }
        if (this.animated) {
            return;
        }
        StateHolder stateHolder = this.features;
        View adView = (AdView) stateHolder.value;
        if (adView != null) {
            ViewPropertyAnimator animate = adView.animate();
            if (animate != null) {
                ViewPropertyAnimator duration = animate.setDuration(1000L);
                if (duration != null) {
                    ViewPropertyAnimator alpha = duration.alpha(1.0f);
                    if (alpha != null) {
                        alpha.setListener(new AdFadeInListener(this.$view, stateHolder, this));
                    }
                }
            }
        }
    }
}
