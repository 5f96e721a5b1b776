/*
 * Animator listener that FadeInTask attaches to the ad fade-in. When the fade ends, it moves the
 * activity's web view down by the ad view's height over half a second. The other callbacks only
 * check that their argument is not null.
 */
package app.book2;

import android.animation.Animator;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.google.android.gms.ads.AdView;

import com.zensavo.android.tuvi.ui.book.ItemDetailActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SlideDownAnimatorListener implements Animator.AnimatorListener {
  public final ItemDetailActivity activity;

  public SlideDownAnimatorListener(ItemDetailActivity itemDetailActivity) {
    this.activity = itemDetailActivity;
  }

  @Override
  public void onAnimationCancel(Animator animator) {
    Intrinsics.checkNotNullParameter(animator, "animation");
  }

  @Override
  public void onAnimationEnd(Animator animator) {
    Intrinsics.checkNotNullParameter(animator, "animation");
    ItemDetailActivity activity = this.activity;
    ViewPropertyAnimator slide = activity.getWebView().animate().setDuration(500L);
    View adView = activity.adView;
    // The height is boxed so that a missing ad view becomes null, and checkNotNull then throws
    // NullPointerException instead of sliding by zero. For example, a 50 px banner shifts the web
    // view 50 px down, because yBy is relative to the current translation.
    Integer valueOf = adView != null ? adView.getHeight() : null;
    Intrinsics.checkNotNull(valueOf);
    slide.yBy(valueOf.intValue()).start();
    AdView banner = activity.adView;
    if (banner != null) {
      banner.getAdListener();
    }
  }

  @Override
  public void onAnimationRepeat(Animator animator) {
    Intrinsics.checkNotNullParameter(animator, "animation");
  }

  @Override
  public void onAnimationStart(Animator animator) {
    Intrinsics.checkNotNullParameter(animator, "animation");
  }
}
