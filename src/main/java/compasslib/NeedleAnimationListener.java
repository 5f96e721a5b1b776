package compasslib;

import android.view.animation.Animation;

import com.evlaza.compass.Compass;

/**
 * Marks the compass busy while its needle turns and, at the end, records the angle reached, so
 * that the next turn starts from there.
 */
public final class NeedleAnimationListener implements Animation.AnimationListener {
    public final Compass compass;
    public final float angle;

    public NeedleAnimationListener(Compass compass, float angle) {
        this.compass = compass;
        this.angle = angle;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        compass.animating = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        compass.lastAngle = angle;
        compass.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
