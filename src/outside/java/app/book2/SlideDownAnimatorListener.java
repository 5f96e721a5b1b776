package app.book2;

import ads.AdBannerView;

import android.animation.Animator;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.zensavo.android.tuvi.ui.book.ItemDetailActivity;

import runtime.Intrinsics;

public final class SlideDownAnimatorListener implements Animator.AnimatorListener {
  public final ItemDetailActivity activity;

  public SlideDownAnimatorListener(ItemDetailActivity itemDetailActivity) {
    this.activity = itemDetailActivity;
  }

  @Override
  public void onAnimationCancel(Animator animator) {
    Intrinsics.checkParameter("animation", animator);
  }

  /**
   * Once the ad's fade ends, moves the web view down by the ad's height over 500 ms.
   */
  @Override
  public void onAnimationEnd(Animator animator) {
    Intrinsics.checkParameter("animation", animator);
    ItemDetailActivity activity = this.activity;
    ViewPropertyAnimator slide = activity.getWebView().animate().setDuration(500L);
    View adView = activity.adView;
    // The height is read only when adView is set. The null case is checked before yBy uses it.
    Integer valueOf = adView != null ? adView.getHeight() : null;
    Intrinsics.checkNotNull(valueOf);
    slide.yBy(valueOf.intValue()).start();
    AdBannerView banner = activity.adView;
    // A null banner skips this step, but the slide above has already started.
    if (banner != null) {
      banner.getAdListener();
    }
  }

  @Override
  public void onAnimationRepeat(Animator animator) {
    Intrinsics.checkParameter("animation", animator);
  }

  @Override
  public void onAnimationStart(Animator animator) {
    Intrinsics.checkParameter("animation", animator);
  }
}
