/*
 * Ad listener that, once the ad loads, fades the activity's ad view to full opacity over one
 * second and then hands off to SlideDownAnimatorListener, which moves the web view. Each animator
 * step is null-checked, and pauseTime is stamped even when there is no ad view.
 */
package app.book2;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.google.android.gms.ads.AdListener;

import com.zensavo.android.tuvi.ui.book.ItemDetailActivity;

public final class FadeInTask extends AdListener {

  public final ItemDetailActivity activity;

  public FadeInTask(ItemDetailActivity itemDetailActivity) {
    super();

    this.activity = itemDetailActivity;
  }

  @Override
  public void onAdLoaded() {
    final ItemDetailActivity itemDetailActivity = this.activity;
    View adView = itemDetailActivity.adView;
    if (adView != null) {
      ViewPropertyAnimator animator = adView.animate();
      if (animator != null) {
        ViewPropertyAnimator timed = animator.setDuration(1000L);
        if (timed != null) {
          ViewPropertyAnimator faded = timed.alpha(1.0f);
          if (faded != null) {
            faded.setListener(new SlideDownAnimatorListener(itemDetailActivity));
          }
        }
      }
    }
    itemDetailActivity.pauseTime = System.currentTimeMillis();
  }
}
