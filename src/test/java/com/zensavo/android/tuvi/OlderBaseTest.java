/*
 * Checks under Robolectric three things: that the running Application fills Device's static
 * context, preferences, resources and screen size; that the digital clock leaves no settings
 * observer once removed from its parent; and that the clearable text field clears only when tapped
 * at its clear icon. The tap helper sends a down event and then an up event at the vertical middle
 * of a view, so the x position alone decides where the touch lands.
 */
package com.zensavo.android.tuvi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zensavo.android.device.Device;
import com.zensavo.android.tuvi.model.MyApplication;
import com.zensavo.android.widget.ClearableEditText;
import com.zensavo.android.widget.MyDigitalClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older version's base: its Application joined with the program's, and its shared views. */
@RunWith(RobolectricTestRunner.class)
public class OlderBaseTest {

    /** The running Application is the program's MyApplication, and it fills Device's statics. */
    @Test
    public void runningApplicationFillsDeviceStatics() {
        MyApplication application = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(application, Device.getContext());
        assertNotNull(Device.getPreferences());
        assertSame(application.getResources(), Device.resources);
        assertTrue(Device.getScreenSize().width > 0);
        // Width at most height means the default test screen must be reported as portrait or
        // square.
        assertTrue(Device.getScreenSize().width <= Device.getScreenSize().height);
    }

    /** The clock observes the system settings only while attached. */
    @Test
    public void clockStopsObservingSettingsWhenDetached() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        MyDigitalClock clock = new MyDigitalClock(activity);
        // The clock is attached by setContentView and then removed from its parent. An empty
        // observer list for the system settings afterwards shows that nothing stays registered
        // after detaching.
        activity.setContentView(clock);
        ((ViewGroup) clock.getParent()).removeView(clock);
        assertTrue(shadowOf(activity.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).isEmpty());
    }

    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events share one down time and sit at half the view's height. Each one is
            // recycled after dispatch so the pooled object is returned.
            MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** A tap on the clear icon empties the field; a tap on the text leaves it. */
    @Test
    public void clearIconEmptiesTheField() {
        ClearableEditText field = new ClearableEditText(RuntimeEnvironment.getApplication());
        // Measuring and laying out at a fixed 400 by 80 gives the field real bounds; otherwise
        // getHeight and the icon's place would both be zero.
        field.setLayoutParams(new ViewGroup.LayoutParams(400, 80));
        field.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        field.layout(0, 0, 400, 80);
        field.setText("Giáp Tý");

        // x = 10 lies near the left edge of the 400-pixel field, on the text. x = 398 lies in its
        // rightmost pixels, where the clear icon is expected.
        tap(field, 10);
        assertEquals("Giáp Tý", field.getText().toString());

        tap(field, 398);
        assertEquals("", field.getText().toString());
    }
}
