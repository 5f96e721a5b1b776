package app.ui;

import android.animation.Animator;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.webkit.WebView;

import com.google.android.gms.ads.AdView;
import com.zensavo.android.tuvi.R;

import holder.StateHolder;

import kotlin.jvm.internal.Intrinsics;

public final class AdFadeInListener implements Animator.AnimatorListener {
    public final StateHolder $features;
    public final AdAnimationCallback $owner;
    public final View $view;

    public AdFadeInListener(View view, StateHolder stateHolder, AdAnimationCallback adAnimationCallback) {
        this.$view = view;
        this.$features = stateHolder;
        this.$owner = adAnimationCallback;
    }

    /**
     * A cancelled fade leaves animated false, so the next onAdLoaded fades again.
     */
    @Override
    public final void onAnimationCancel(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Runs after the ad has faded in.
        Intrinsics.checkNotNullParameter(animator, "animation");
        // Any failure is swallowed, such as a missing web view or a null ad. The owner then stays
        // unanimated and retries on the next onAdLoaded.
        try {
            // Move the web view down by the height of the ad.
            ViewPropertyAnimator webViewAnimator = ((WebView) this.$view.findViewById(R.id.webView)).animate().setDuration(500L);
            View adView = (AdView) this.$features.value;
            Integer height;
            if (adView != null) {
                height = adView.getHeight();
            } else {
                height = null;
            }
            // A null ad throws here, and the catch below skips the slide.
            Intrinsics.checkNotNull(height);
            // yBy is relative, so each completed run moves the web view down by another ad height.
            webViewAnimator.yBy(height.intValue()).start();
            // Set only after the slide starts, which stops later fades.
            this.$owner.animated = true;
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
    }
}
