/*
 * Robolectric tests that run three compass and feng shui screens through real lifecycles and drive
 * them with fake sensor events, a shadowed camera and a local file server. setUp registers
 * orientation, accelerometer and magnetic sensors, declares a camera and resets static flags. open
 * then builds a screen and drains the main looper. sense pushes readings to every registered
 * listener. serve writes files under a temporary root, starts one FileServer and publishes its
 * address in a system property. tearDown stops the last screen and the server, then clears that
 * property. Each test calls serve before opening the screen that downloads, so the address is set
 * before any request.
 */
package com.zensavo.android.tuvi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensavo.android.device.Device;
import com.zensavo.android.widget.QuayTayView;
import com.zensavo.android.widget.SpinZoomView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import remote.FileServer;

/** The older compass and feng shui screens: CompassActivity, CompassActivity2, FengshuiActivity. */
@RunWith(RobolectricTestRunner.class)
public class OlderCompassTest {
    /**
     * The folder's root is the file server's document root, and one test also writes its picture
     * and text files here.
     */
    @Rule
    public TemporaryFolder served = new TemporaryFolder();
    /**
     * Started lazily by the first serve call and stopped in tearDown; a test that stops it early
     * sets it to null so tearDown does not stop it again.
     */
    private FileServer server;
    /**
     * Holds only the most recently opened screen, which tearDown drives through pause, stop and
     * destroy.
     */
    private ActivityController<? extends Activity> controller;
    /**
     * The same system service the screens register their listeners with, so events sent through
     * its shadow reach them.
     */
    private final SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.SENSOR_SERVICE);

    @Before
    public void setUp() {
        // These static fields outlive a single test, so each one is set back to its off state
        // before every test.
        CompassActivity.isLobanMode = false;
        BusyCamera.held = false;
        BusyCamera.noSurface = false;
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        // sense looks sensors up with getDefaultSensor, which finds only sensors added here.
        // Orientation feeds CompassActivity and FengshuiActivity, and the magnetic field feeds
        // CompassActivity2.
        for (int type : new int[]{Sensor.TYPE_ORIENTATION, Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD}) {
            shadowSensors.addSensor(ShadowSensor.newInstance(type));
        }
        // Declares a camera so that any check for the camera feature finds one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    @After
    public void tearDown() {
        // Runs the remaining lifecycle in order so listeners and background threads of the screen
        // under test are let go.
        if (controller != null) controller.pause().stop().destroy();
        if (server != null) server.stop();
        // Cleared so that a later test which never calls serve is not pointed at a stopped server.
        System.clearProperty(Device.FILE_SERVER_SETTING);
    }

    /**
     * setup() runs create, start, resume and visible, and idle() then runs the work they posted,
     * such as layout. That is why views have a non-zero size on return.
     */
    private <T extends Activity> T open(Class<T> screen) {
        // The explicit Intent names the screen's own class as its component, as a launch from the
        // app would.
        ActivityController<T> opened = Robolectric.buildActivity(screen,
                new android.content.Intent(RuntimeEnvironment.getApplication(), screen)).setup();
        controller = opened;
        idle();
        return opened.get();
    }

    private static void idle() {
        // Runs every task queued on the main looper up to now, including results that background
        // threads posted there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while other threads work. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 250 passes of 20 ms each, about five seconds. Every pass idles the looper so
        // posted results can land, and the final assert turns a timeout into a failure rather than
        // a hang.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private void sense(int type, float... values) {
        // The first value is the azimuth for orientation events, and the timestamp is fixed at 1.
        // The sensor must be one of those added in setUp.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(type)).setValues(values).setTimestamp(1).build());
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Serves file (a path under the server) with the given bytes, and points the app at the server. */
    private void serve(String file, byte[] body) throws IOException {
        // The name may hold subfolders, as in "lakinh/cpl", which mkdirs creates under the root.
        File target = new File(served.getRoot(), file);
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), body);
        // Only the first call starts the server, and later calls just add files under the same
        // root.
        if (server == null) {
            server = FileServer.start(served.getRoot());
            System.setProperty(Device.FILE_SERVER_SETTING, server.address());
        }
    }

    private static byte[] zip(String name, String content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // try-with-resources closes the stream, which writes the zip's central directory before
        // toByteArray reads the bytes.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private static void clickPositive() {
        // Presses the app's own positive button id inside the latest dialog, then idles so the
        // work that the click posts runs.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        idle();
    }

    // CompassActivity

    @Test
    public void compassArrowAndDegreeFollowTheOrientationSensor() throws Exception {
        CompassActivity activity = open(CompassActivity.class);
        sense(Sensor.TYPE_ORIENTATION, 123.4f, 0f, 0f);
        // The arrow turns by the negative of the azimuth and is set at once on the event, while
        // the degree text updates later and so is waited for. For example, 123.4 shows as "123°"
        // and 8 shows as "8°" with no padding.
        assertEquals(-123.4f, activity.findViewById(R.id.main_image_arrow).getRotation(), 0.01f);
        waitFor(() -> text(activity, R.id.compass_deg).equals("123°"));
        sense(Sensor.TYPE_ORIENTATION, 8f, 0f, 0f);
        waitFor(() -> text(activity, R.id.compass_deg).equals("8°"));
    }

    @Test
    public void dialTurnsByTouchAndToTheCompassDegreeOnATap() throws Exception {
        CompassActivity activity = open(CompassActivity.class);
        // jogView is read straight from the screen, and the dial's private fields are read by
        // reflection below.
        View dial = activity.jogView;
        int w = dial.getWidth(), h = dial.getHeight();
        assertTrue(w > 0 && h > 0);
        // On start the dial spins to the compass degree (a full turn from 0 to 0); touches wait.
        waitFor(() -> ReflectionHelpers.getField(dial, "isRotating"));
        waitFor(() -> !(Boolean) ReflectionHelpers.getField(dial, "isRotating"));
        idle();
        // A drag a quarter turn clockwise around the centre: the dial then reads 270 at its top.
        long t = android.os.SystemClock.uptimeMillis();
        // Action 0 is ACTION_DOWN and 2 is ACTION_MOVE. The finger goes from the right middle to
        // the bottom middle, from three to six o'clock around the centre, so the top then reads
        // 360 − 90 = 270.
        dial.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 0, w - 1, h / 2f, 0));
        dial.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, 2, w / 2f, h - 1, 0));
        idle();
        assertEquals("270°", text(activity, R.id.lakinh_deg));

        // Tapping the degree text sets it to the compass value of 40 at once, while the dial
        // animates to rotation 360 − 40 = 320. The text still reads 40 after the animation.
        sense(Sensor.TYPE_ORIENTATION, 40f, 0f, 0f);
        activity.findViewById(R.id.lakinh_deg).performClick();
        assertEquals("40°", text(activity, R.id.lakinh_deg));
        waitFor(() -> Math.abs((Float) ReflectionHelpers.getField(dial, "rotation") - 320f) < 0.5f);
        assertEquals("40°", text(activity, R.id.lakinh_deg));
    }

    @Test
    public void cameraPreviewTurnsOnAndOff() {
        CompassActivity activity = open(CompassActivity.class);
        activity.findViewById(R.id.btn_camera).performClick();
        // The private camera field is read once; the same object is then checked for release after
        // the second tap.
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cameraView).getVisibility());
        activity.findViewById(R.id.btn_camera).performClick();
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.cameraView).getVisibility());
    }

    /** A camera that another app holds (open throws), or whose preview display can't be set. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        /**
         * Read by the shadow methods below, set by the tests and reset in setUp.
         */
        static boolean held, noSurface;

        @Implementation
        protected static Camera open(int id) {
            // Makes Camera.open fail, as when another app holds the camera.
            if (held) throw new RuntimeException("Fail to connect to camera service");
            return ShadowCamera.open(id);
        }

        @Implementation
        @Override
        protected void setPreviewDisplay(SurfaceHolder holder) {
            // raise throws the checked IOException from a method that does not declare it. The
            // type argument RuntimeException satisfies the compiler, and the erased cast never
            // checks the type at run time.
            if (noSurface) BusyCamera.<RuntimeException>raise(new IOException("no surface"));
            super.setPreviewDisplay(holder);
        }

        @SuppressWarnings("unchecked")
        private static <E extends Exception> void raise(Exception e) throws E {
            throw (E) e;
        }
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void aHeldCameraOrOneWithNoPreviewLeavesTheCameraFreeForTheNextTap() {
        // Three taps: the first fails to open; the second opens but cannot set the preview, so the
        // camera must be released; the third must then open and preview. Each failure must leave
        // the button ready for another try.
        CompassActivity activity = open(CompassActivity.class);
        View button = activity.findViewById(R.id.btn_camera);
        BusyCamera.held = true;
        button.performClick();
        BusyCamera.held = false;
        BusyCamera.noSurface = true;
        button.performClick();
        assertTrue(shadowOf((Camera) ReflectionHelpers.getField(activity, "camera")).isReleased());
        BusyCamera.noSurface = false;
        button.performClick();
        assertTrue(shadowOf((Camera) ReflectionHelpers.getField(activity, "camera")).isPreviewing());
    }

    @Test
    public void cameraIsReleasedWhenTheScreenPausesWithTheRulerShown() throws Exception {
        CompassActivity activity = open(CompassActivity.class);
        // A ruler already in storage lets the menu show it with no download dialog. Pausing while
        // it shows must still release the camera.
        Files.write(new File(Device.getStorageDirectory(), "TLB.htm").toPath(), "<html></html>".getBytes(StandardCharsets.UTF_8));
        activity.findViewById(R.id.btn_camera).performClick();
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        shadowOf(activity).clickMenuItem(R.id.menu_loban);
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webview).getVisibility());
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void lakinhDialTakesTheScaleItIsGiven() {
        QuayTayView dial = new QuayTayView(RuntimeEnvironment.getApplication());
        // The scale is set before layout, so layout is where the picture is sized: 200 × 0.5 =
        // 100.
        dial.setScale(0.5f);
        dial.layout(0, 0, 300, 300);
        assertEquals(100, dial.getDrawable().getIntrinsicWidth()); // lakinh.png is 200 wide
    }

    @Test
    public void upAndDownMoveTheArrowAndTheDial() {
        CompassActivity activity = open(CompassActivity.class);
        View arrow = activity.findViewById(R.id.main_image_arrow);
        // Two ups and one down net one step of 30 pixels for both the arrow and the dial, given
        // equal steps each way.
        int arrowMargin = ((RelativeLayout.LayoutParams) arrow.getLayoutParams()).bottomMargin;
        int dialMargin = ((RelativeLayout.LayoutParams) activity.jogView.getLayoutParams()).bottomMargin;
        activity.findViewById(R.id.btn_up).performClick();
        activity.findViewById(R.id.btn_up).performClick();
        activity.findViewById(R.id.btn_down).performClick();
        assertEquals(arrowMargin + 30, ((RelativeLayout.LayoutParams) arrow.getLayoutParams()).bottomMargin);
        assertEquals(dialMargin + 30, ((RelativeLayout.LayoutParams) activity.jogView.getLayoutParams()).bottomMargin);
    }

    @Test
    public void lobanRulerIsDownloadedOnceThenShownAndBackLeavesIt() throws Exception {
        // Flow: menu, then the confirm dialog, then a download of TLB.zip, an unzip into storage
        // and the web view shown. While the ruler shows, the compass listener is unregistered;
        // back hides the ruler, registers the listener again and does not finish the screen.
        serve("TLB.zip", zip("TLB.htm", "<html><body>Thước Lỗ Ban</body></html>"));
        CompassActivity activity = open(CompassActivity.class);
        WebView page = activity.findViewById(R.id.webview);
        shadowOf(activity).clickMenuItem(R.id.menu_loban);
        clickPositive();
        waitFor(() -> page.getVisibility() == View.VISIBLE);
        File ruler = new File(Device.getStorageDirectory(), "TLB.htm");
        assertTrue(new String(Files.readAllBytes(ruler.toPath()), StandardCharsets.UTF_8).contains("Thước Lỗ Ban"));
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith(Device.getStorageDirectory() + "/TLB.htm"));
        assertFalse(shadowOf(sensors).hasListener(CompassActivity.compassController));

        activity.onBackPressed();
        assertEquals(View.GONE, page.getVisibility());
        assertTrue(shadowOf(sensors).hasListener(CompassActivity.compassController));
        assertFalse(activity.isFinishing());

        // Once on storage, the ruler shows at once, with no dialog and no server.
        server.stop();
        // Set to null so tearDown does not stop the server a second time.
        server = null;
        Dialog confirm = ShadowDialog.getLatestDialog();
        shadowOf(activity).clickMenuItem(R.id.menu_loban);
        idle();
        assertEquals(View.VISIBLE, page.getVisibility());
        // The latest dialog being the very same object shows that no new confirm dialog was
        // opened.
        assertTrue(confirm == ShadowDialog.getLatestDialog());
    }

    @Test
    public void settingsOpenThePreferences() {
        CompassActivity activity = open(CompassActivity.class);
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        assertEquals(PreferencesActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachCompassScreenShowsOnlyTheMenuItemsItAnswers() {
        // Each screen fills its own RoboMenu. Only the second screen is kept in controller.
        android.view.Menu first = new org.robolectric.fakes.RoboMenu(RuntimeEnvironment.getApplication());
        open(CompassActivity.class).onCreateOptionsMenu(first);
        android.view.Menu second = new org.robolectric.fakes.RoboMenu(RuntimeEnvironment.getApplication());
        open(CompassActivity2.class).onCreateOptionsMenu(second);

        assertNull(first.findItem(R.id.menu_select));
        assertNull(first.findItem(R.id.menu_help));
        assertNotNull(first.findItem(R.id.menu_settings));
        assertNull(second.findItem(R.id.menu_settings));
        assertNotNull(second.findItem(R.id.menu_help));
    }

    @Test
    public void bannerPlaceholderShowsOnSomeTaps() {
        CompassActivity activity = open(CompassActivity.class);
        View banner = activity.findViewById(R.id.adView);
        // The banner starts hidden and is shown once the up button has been tapped three times.
        assertEquals(View.GONE, banner.getVisibility());
        for (int tap = 1; tap <= 3; tap++) activity.findViewById(R.id.btn_up).performClick();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    // CompassActivity2

    /** Magnetic north along the device's -x axis, flat: the heading is 90°. */
    private void faceEast() {
        // The same magnetic reading is sent five times.
        for (int i = 0; i < 5; i++) sense(Sensor.TYPE_MAGNETIC_FIELD, -30f, 0f, -40f);
    }

    @Test
    public void dialAzimuthGoesToTheDegreeTextAndTheDialSpinsToIt() throws Exception {
        CompassActivity2 activity = open(CompassActivity2.class);
        faceEast();
        waitFor(() -> text(activity, R.id.compass_deg).equals("90°"));
        activity.findViewById(R.id.lakinh_deg).performClick();
        SpinZoomView dial = activity.findViewById(R.id.jogView);
        // Rounding the dial angle lets an animation that stops a fraction short of 90 still pass.
        waitFor(() -> Math.round(dial.getRotationAngle()) == 90);
    }

    @Test
    public void lockTurnsTheDialWithTheCompassAndUnlockFreesIt() throws Exception {
        CompassActivity2 activity = open(CompassActivity2.class);
        ImageButton lock = activity.findViewById(R.id.btn_lock);
        lock.performClick();
        // Locking shows this toast, swaps the icon and sets the dial's locked field; the locked
        // dial's degree text then follows the compass to 90.
        assertEquals("Xoay tự động", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_lock, shadowOf(lock.getDrawable()).getCreatedFromResId());
        assertTrue((Boolean) ReflectionHelpers.getField(activity.jogView, "locked"));
        faceEast();
        waitFor(() -> text(activity, R.id.lakinh_deg).equals("90°"));
        lock.performClick();
        assertEquals(R.drawable.ic_jog_dial_unlock, shadowOf(lock.getDrawable()).getCreatedFromResId());
        assertFalse((Boolean) ReflectionHelpers.getField(activity.jogView, "locked"));
    }

    @Test
    public void cameraThenNoCameraThenWhiteBackground() {
        CompassActivity2 activity = open(CompassActivity2.class);
        // The button cycles three states: camera preview with bgColor 0, the camera released, then
        // bgColor −1, which is Color.WHITE (0xFFFFFFFF). The camera field keeps the released
        // object throughout.
        View button = activity.findViewById(R.id.viewCamera);
        button.performClick();
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(0, (int) ReflectionHelpers.getField(activity.jogView, "bgColor"));
        button.performClick();
        assertTrue(shadowOf(camera).isReleased());
        button.performClick();
        assertEquals(-1, (int) ReflectionHelpers.getField(activity.jogView, "bgColor"));
        assertTrue(camera == ReflectionHelpers.getField(activity, "camera"));
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void aCameraHeldElsewhereLeavesTheReleasedOneAlone() {
        // After the three taps the screen is in its white state. A failed open on the fourth tap
        // must not restart the old camera or mark the camera as on.
        CompassActivity2 activity = open(CompassActivity2.class);
        View button = activity.findViewById(R.id.viewCamera);
        for (int tap = 0; tap < 3; tap++) button.performClick(); // on, off, white
        Camera released = ReflectionHelpers.getField(activity, "camera");
        BusyCamera.held = true;
        button.performClick();
        assertFalse(shadowOf(released).isPreviewing());
        assertFalse((Boolean) ReflectionHelpers.getField(activity, "cameraOn"));
    }

    @Test
    public void tickThreadEndsWithTheScreen() throws Exception {
        // The screen's tick thread runs while the screen is open and must end once it is
        // destroyed.
        Thread tick = ReflectionHelpers.getField(open(CompassActivity2.class), "tickThread");
        assertTrue(tick.isAlive());
        controller.pause().stop().destroy();
        // Set to null because this test has already destroyed the screen, so tearDown must not do
        // it again.
        controller = null;
        waitFor(() -> !tick.isAlive());
    }

    /** A touch event with a finger (ids 0, 1, ...) at each (x, y) pair. */
    private static void touch(View view, int action, float... xy) {
        // One pointer per (x, y) pair; integer division ignores an odd trailing value.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        // Down and event times are 0, meta and button state 0, precision 1 and 1, device 0, edge
        // flags 0, source touchscreen and flags 0. Recycling after dispatch returns the event to
        // the pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, n, ids, at, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * POINTER_DOWN with pointer index 1 packed into the index bits, 5 | 1 << 8 = 261, meaning the
     * second finger touches down.
     */
    private static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

    /** A 480 x 800 dial; its 240-wide picture is centred at (240, 400). */
    private static SpinZoomView dial() {
        SpinZoomView dial = new SpinZoomView(RuntimeEnvironment.getApplication());
        dial.layout(0, 0, 480, 800);
        return dial;
    }

    @Test
    public void twoFingersDraggedTogetherMoveTheDial() {
        SpinZoomView dial = dial();
        float x = ReflectionHelpers.getField(dial, "offsetX");
        // Both fingers move by +60 in x and y, and offsetX is expected to grow by 60 / 2 = 30.
        touch(dial, MotionEvent.ACTION_DOWN, 200, 400);
        touch(dial, SECOND_DOWN, 200, 400, 280, 400);
        touch(dial, MotionEvent.ACTION_MOVE, 260, 460, 340, 460);
        assertEquals(x + 30, (Float) ReflectionHelpers.getField(dial, "offsetX"), 0.01f); // half the drag
    }

    /** Where the dial's vertical red line crosses row 100, as the view draws it. */
    private static float crossX(SpinZoomView dial) {
        // Averages the x of the pure red pixels in row 100. If none are found, n stays 0 and the
        // result is NaN, which fails the assert.
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        dial.onDraw(new Canvas(shot));
        float sum = 0, n = 0;
        for (int x = 0; x < 480; x++) {
            if (shot.getPixel(x, 100) == Color.RED) {
                sum += x;
                n++;
            }
        }
        return sum / n;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPinchAroundTheDialCentreKeepsItInPlace() {
        SpinZoomView dial = dial();
        assertEquals(240, crossX(dial), 3);
        // The fingers sit 200 px either side of the centre x of 240, and each move widens each
        // side by 20. After ten moves they run from −160 to 640, so the span grows from 400 to 800
        // around the same centre, and the red line must stay within 3 px of x = 240.
        touch(dial, MotionEvent.ACTION_DOWN, 40, 400);
        touch(dial, SECOND_DOWN, 40, 400, 440, 400);
        for (int k = 1; k <= 10; k++) touch(dial, MotionEvent.ACTION_MOVE, 40 - 20 * k, 400, 440 + 20 * k, 400);
        assertTrue((Float) ReflectionHelpers.getField(dial, "scale") > 1.5f);
        assertEquals(240, crossX(dial), 3);
    }

    @Test
    public void aDialFromAFileIsScaledOnceAndAFileThatIsNoPictureLeavesADial() throws Exception {
        File png = served.newFile("dial.png");
        // A blank 200 × 200 PNG. With invalid image data refused, the empty text file below fails
        // to decode as a picture.
        ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB), "png", png);
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        SpinZoomView dial = new SpinZoomView(RuntimeEnvironment.getApplication());
        dial.setScale(0.5f);
        dial.loadDialFromFile(png.getPath());
        // Laying out twice with swapped sizes must not scale the bitmap again: it stays 200 × 0.5
        // = 100 rather than becoming 50.
        dial.layout(0, 0, 480, 800);
        dial.layout(0, 0, 800, 480);
        assertEquals(100, ((Bitmap) ReflectionHelpers.getField(dial, "dialBitmap")).getWidth());
        dial.loadDialFromFile(served.newFile("notes.txt").getPath());
        // A file that does not decode leaves the previous dial bitmap in place.
        assertNotNull(ReflectionHelpers.getField(dial, "dialBitmap"));
    }

    @Test
    public void lobanRulerReplacesTheDial() throws Exception {
        // Same download as on the first screen. Here the dial itself is the sensor listener, and
        // it is hidden and unregistered while the ruler shows.
        serve("TLB.zip", zip("TLB.htm", "<html><body>Thước Lỗ Ban</body></html>"));
        CompassActivity2 activity = open(CompassActivity2.class);
        WebView page = activity.findViewById(R.id.webview);
        shadowOf(activity).clickMenuItem(R.id.menu_loban);
        clickPositive();
        waitFor(() -> page.getVisibility() == View.VISIBLE);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith(Device.getStorageDirectory() + "/TLB.htm"));
        assertTrue(new File(Device.getStorageDirectory(), "TLB.htm").isFile());
        assertEquals(View.INVISIBLE, activity.jogView.getVisibility());
        assertFalse(shadowOf(sensors).hasListener(activity.jogView));
    }

    @Test
    public void compassListIsDownloadedAndItsNamesListed() throws Exception {
        // The blank line between the names is not listed, so the adapter holds two items and item
        // 1 is the second name. Clicking it stores that name in pendingPath.
        serve("lakinh/cpl", "La kinh Tam Hợp\n\nLa kinh Tam Nguyên\n".getBytes(StandardCharsets.UTF_8));
        CompassActivity2 activity = open(CompassActivity2.class);
        shadowOf(activity).clickMenuItem(R.id.menu_select);
        // The list dialog follows the download's progress dialog.
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        assertTrue(new File(Device.getStorageDirectory(), "cpl").isFile());
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("La kinh Tam Nguyên", list.getAdapter().getItem(1));
        shadowOf(list).performItemClick(1);
        assertEquals("La kinh Tam Nguyên", activity.pendingPath);
    }

    @Test
    public void aListDownloadedLessThanThreeDaysAgoIsReadFromStorage() throws Exception {
        // The stored list was marked as downloaded one day (86400000 ms) ago. The screen therefore
        // reads it from storage, with no progress dialog, and ignores the newer list on the
        // server.
        Files.write(new File(Device.getStorageDirectory(), "cpl").toPath(),
                "La kinh cũ\n".getBytes(StandardCharsets.UTF_8));
        Device.getPreferences().edit().putLong("compass_up_date", System.currentTimeMillis() - 86400000L).commit();
        serve("lakinh/cpl", "La kinh mới\n".getBytes(StandardCharsets.UTF_8));
        CompassActivity2 activity = open(CompassActivity2.class);
        activity.findViewById(R.id.btn_select_lk).performClick();
        idle();
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        assertEquals("La kinh cũ", list.getAdapter().getItem(0));
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first, pre-order search; returns the first view of the type, or null if none is
        // found.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void helpShowsTheCompassHint() {
        CompassActivity2 activity = open(CompassActivity2.class);
        shadowOf(activity).clickMenuItem(R.id.menu_help);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertEquals(activity.getString(R.string.compass_use_hint),
                ((TextView) help.findViewById(R.id.hint_text)).getText().toString());
    }

    @Test
    public void backFinishesWithNoInterstitialFromTheAdsStandIn() {
        CompassActivity2 activity = open(CompassActivity2.class);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    // FengshuiActivity

    private FengshuiActivity openFengshui(int year, int month, int day, boolean male) {
        java.util.Calendar birth = java.util.Calendar.getInstance();
        // Calendar months start at 0, hence month − 1, and noon is used as the time. The birthday
        // and gender are stored before open so the screen reads them when it is created.
        birth.set(year, month - 1, day, 12, 0);
        Device.getPreferences().edit()
                .putLong(RuntimeEnvironment.getApplication().getString(R.string.key_user_birthday), birth.getTimeInMillis())
                .putBoolean(RuntimeEnvironment.getApplication().getString(R.string.key_user_gender), male).commit();
        return open(FengshuiActivity.class);
    }

    private static String page(FengshuiActivity activity) {
        // The HTML last passed to the result view's loadDataWithBaseURL.
        return shadowOf(activity.resultView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void birthDateAndGenderGiveTheYearAndItsReading() {
        FengshuiActivity activity = openFengshui(1990, 6, 15, true);
        assertTrue(page(activity), page(activity).contains("Canh Ngọ Nam"));
        assertTrue(page(activity).contains("Khảm (Thủy)"));

        activity.findViewById(R.id.btn_date_picker).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate also counts months from 0, so 2 is March: 10 March 1985. The gender spinner's
        // index 0 selects the female reading.
        picker.updateDate(1985, 2, 10);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(page(activity), page(activity).contains("Ất Sửu Nam"));
        assertTrue(page(activity).contains("Càn (Kim)"));

        activity.genderSpinner.setSelection(0);
        idle();
        assertTrue(page(activity), page(activity).contains("Ất Sửu Nữ"));
        assertTrue(page(activity).contains("Ly (Hỏa)"));
    }

    @Test
    @Config(qualifiers = "small")
    public void fengshuiShowsNoTitleBarOnASmallScreen() {
        FengshuiActivity activity = openFengshui(1990, 6, 15, true);
        assertTrue(page(activity), page(activity).contains("Canh Ngọ Nam"));
        // With the small qualifier the screen still loads its reading but has no support action
        // bar.
        assertNull(activity.getSupportActionBar());
    }

    @Test
    public void aBirthDateBeforeTetCountsInTheLunarYearBefore() {
        FengshuiActivity activity = openFengshui(1990, 1, 20, true);
        // 20 January 1990 falls in the lunar year named Kỷ Tị, not Canh Ngọ, as the test name
        // states.
        assertTrue(page(activity), page(activity).contains("Kỷ Tị Nam"));
    }

    @Test
    public void simReadingChangesWithTheNumber() {
        FengshuiActivity activity = openFengshui(1990, 6, 15, true);
        EditText sim = activity.findViewById(R.id.sim);
        // Spaces in the number are allowed. The action_sim menu item reads the field again each
        // time and rewrites the page.
        sim.setText("0912 345 678");
        shadowOf(activity).clickMenuItem(R.id.action_sim);
        String first = page(activity);
        assertTrue(first, first.contains("5 nút") && first.contains("Số thuộc hành Thổ, cùng hành với mệnh"));
        sim.setText("0988888888");
        shadowOf(activity).clickMenuItem(R.id.action_sim);
        assertNotEquals(first, page(activity));
        assertTrue(page(activity), page(activity).contains("3 nút") && page(activity).contains("Số thuộc hành Mộc, khắc mệnh"));
    }

    @Test
    public void compassMenuShowsAndHidesTheTurningArrow() {
        FengshuiActivity activity = openFengshui(1990, 6, 15, true);
        View arrow = activity.findViewById(R.id.main_image_arrow);
        // The arrow starts hidden; each action_compass click toggles it, and while shown it turns
        // by the negative of the azimuth, 30 giving −30.
        assertEquals(View.GONE, arrow.getVisibility());
        shadowOf(activity).clickMenuItem(R.id.action_compass);
        assertEquals(View.VISIBLE, arrow.getVisibility());
        sense(Sensor.TYPE_ORIENTATION, 30f, 0f, 0f);
        assertEquals(-30f, arrow.getRotation(), 0.01f);
        shadowOf(activity).clickMenuItem(R.id.action_compass);
        assertEquals(View.GONE, arrow.getVisibility());
        shadowOf(activity).clickMenuItem(R.id.action_compass);
        assertEquals(View.VISIBLE, arrow.getVisibility());
        assertNotNull(activity.findViewById(R.id.webview));
    }
}
