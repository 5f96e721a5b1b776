/*
 * Runs a compass screen whose needle image and QuayTayView jog are driven by a CompassController,
 * with an optional rear camera preview behind them and a Loban mode that covers the compass with a
 * ruler page in a WebView. The static isLobanMode flag decides what most controls do: outside it,
 * the up and down buttons move the compass views and the camera button toggles the preview; inside
 * it, they scroll and zoom the web view. Entering Loban mode either downloads the ruler first or
 * sends message 0 to lobanHandler, and every mode change stops or restarts the controller.
 * Lifecycle callbacks stop the controller and camera on pause and restart the controller on start
 * or resume unless Loban mode is on. Each button tap advances a counter that shows the banner ad
 * on most taps unless the LJ code is valid.
 */
package com.zensavo.android.tuvi;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import androidx.fragment.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zensavo.android.compass.CompassController;
import com.zensavo.android.device.Device;
import com.zensavo.android.download.ThemeDownloadTask;
import com.zensavo.android.tuvi.util.CodeValidator;
import com.zensavo.android.widget.InternetDialog;
import com.zensavo.android.widget.QuayTayView;

import java.io.IOException;

@Deprecated
@SuppressLint({"NewApi", "HandlerLeak"})
public class CompassActivity extends FragmentActivity {
    // Set in onCreate from CodeValidator; it selects the layout, fixes the jog scale at 1.0 and
    // stops advanceHintCounter from changing the ad's visibility.
    private static boolean isLjUnlocked;
    /**
     * UI-thread handler for LB compass
     */
    static final Handler uiHandler = new CompassUiHandler();
    /**
     * Whether the Loban ruler web view is shown instead of the compass
     */
    static boolean isLobanMode = false;
    // Static so handlers and listeners outside this class can update the degree readouts.
    static TextView degreeText, lakinhDegText;
    static CompassController compassController;
    // Started in onCreate and interrupted in onDestroy if it is still alive.
    private final Thread compassThread = new CompassThread(this);
    QuayTayView jogView;
    // Confirmation dialog shown before the ruler download.
    Dialog lobanDialog;
    WebView webView;
    // These params objects are kept and changed in place by moveup and movedown, so the offsets
    // add up over repeated taps.
    private RelativeLayout.LayoutParams arrowParams;
    private RelativeLayout.LayoutParams jogParams;
    /**
     * Whether the camera preview is running
     */
    private boolean cameraOn = false;
    private SurfaceHolder cameraHolder;
    /**
     * The SurfaceView that displays the preview of the camera
     */
    private SurfaceView cameraView;
    /**
     * The opened camera
     */
    private Camera camera;
    private AdView adView;
    /**
     * Zoom step of the Loban web view
     */
    private short zoomLevel;
    // Counts button taps modulo 8 for advanceHintCounter.
    private int hintCounter = 0;
    // Message 0 shows the ruler page; ThemeDownloadTask also reports to this handler.
    private Handler lobanHandler = new LobanHandler(this);

    /**
     * Stop the compass in Loban mode, start it otherwise
     */
    private static void updateCompassState() {
        // Called after every mode change so the compass stops updating while the ruler page covers
        // it.
        if (isLobanMode) {
            compassController.stop();
        } else {
            compassController.start();
        }
    }

    private void showNoCameraHint() {
        com.zensavo.android.tuvi.util.AppUtils.showToast(getLayoutInflater(), getString(R.string.no_camera_hint), 0, 1);
    }

    private void updateArrowLayout() {
        // With the preview on, the gradient moves onto the jog view and the arrow background
        // clears; with it off, the surface view is hidden and the small gradient returns behind
        // the arrow.
        if (cameraOn) {
            jogView.setBackgroundResource(R.drawable.circlegradient_center);
            findViewById(R.id.main_image_arrow).setBackgroundColor(Color.TRANSPARENT);
        } else {
            cameraView.setVisibility(View.INVISIBLE);
            jogView.setBackgroundColor(Color.TRANSPARENT);
            findViewById(R.id.main_image_arrow).setBackgroundResource(R.drawable.circlegradient_small);

        }
    }

    /**
     * Advance the counter and show the ad on some of the taps
     */
    private void advanceHintCounter() {
        // Pre-increment then modulo makes the counter run 1 to 7 and then 0; the ad shows for 3 to
        // 7, that is on 5 of every 8 taps, and hides on the other 3.
        hintCounter = ++hintCounter % 8;
        // When offline or unlocked, the ad keeps whatever visibility it had.
        if (Device.isNetworkConnected() && !isLjUnlocked) {
            if (hintCounter > 2)
                adView.setVisibility(View.VISIBLE);
            else adView.setVisibility(View.GONE);
        }
    }

    // When AppUtils.hasRulerPage() returns false, entering Loban mode starts a ThemeDownloadTask reporting to
    // lobanHandler. Otherwise lobanHandler gets message 0 directly.
    final void toggleLoban() {
        // The flag flips first, so the branch below reads the new mode.
        isLobanMode = !isLobanMode;
        if (isLobanMode) {
            if (!com.zensavo.android.tuvi.util.AppUtils.hasRulerPage()) {
                final String source = "https://files.example/TLB.zip?dl=1";
                new ThemeDownloadTask(this, lobanHandler).execute(source);
            } else {
                // Large screens switch to landscape for the ruler and back to portrait when
                // leaving it.
                if (Device.isLargeScreen())
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                lobanHandler.sendEmptyMessage(0);
            }
        } else {
            if (Device.isLargeScreen())
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Leaving only hides the web view; its page stays loaded for the next time.
            findViewById(R.id.webview).setVisibility(View.GONE);
        }

        updateCompassState();
    }

    @Override
    public void onBackPressed() {
        // In Loban mode, back leaves the mode instead of closing the screen, repeating
        // toggleLoban's exit steps.
        if (isLobanMode) {
            webView.setVisibility(View.GONE);
            isLobanMode = !isLobanMode;
            updateCompassState();
            if (Device.isLargeScreen())
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else super.onBackPressed();
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isLjUnlocked = CodeValidator.isValid(getResources().getString(R.string.key_code_lj));

        if (Device.isSmallScreen()) {
            // requestWindowFeature must run before setContentView, which comes below; small
            // screens go full screen without a title bar.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setTheme(android.R.style.Theme_Light);
        }

        // Both layouts must contain every view looked up below, since the lookups do not check for
        // null.
        if (isLjUnlocked)
            setContentView(R.layout.activity_compass);
        else setContentView(R.layout.activity_compass_ure);

        adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        cameraView = findViewById(R.id.cameraView);
        cameraHolder = cameraView.getHolder();
        cameraHolder.setFormat(PixelFormat.TRANSPARENT);
        // Before API 11, a camera preview surface needed push buffers.
        if (android.os.Build.VERSION.SDK_INT < 11)
            cameraHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        findViewById(R.id.compass_layout);

        // Layout params of the arrow and the jog view
        final ImageView arrow = findViewById(R.id.main_image_arrow);
        arrowParams = (RelativeLayout.LayoutParams) arrow.getLayoutParams();
        jogView = findViewById(R.id.jogView);
        jogParams = (RelativeLayout.LayoutParams) jogView.getLayoutParams();
        degreeText = findViewById(R.id.compass_deg);
        lakinhDegText = findViewById(R.id.lakinh_deg);
        lakinhDegText.setOnClickListener(new DegreeClickListener(this));

        compassController = new CompassController(this);
        // The controller rotates this arrow image.
        compassController.arrowView = arrow;
        if (isLjUnlocked) jogView.setScale(1.0f);

        jogView.setListener(new JogChangeListener(this));

        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new LobanWebViewClient(this));
        // Screens under 600 pixels high load pages zoomed out to fit.
        if (Device.getScreenSize().height < 600)
            webView.getSettings().setLoadWithOverviewMode(true);

        // Start the thread
        compassThread.start();

        try {
            // On first creation savedInstanceState is null, getBoolean throws, and the static flag
            // keeps its previous value; a restored Loban mode shows the ruler again through
            // message 0.
            isLobanMode = savedInstanceState.getBoolean("LOBANMOD");
            if (isLobanMode)
                lobanHandler.sendEmptyMessage(0);
        } catch (NullPointerException e) {
            // No saved state
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.activity_compass, menu);
        // The select and help items are dropped from the shared menu resource.
        menu.removeItem(R.id.menu_select);
        menu.removeItem(R.id.menu_help);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        if (compassThread.isAlive())
            compassThread.interrupt();
        super.onDestroy();
    }

    /**
     * Handle menu click
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_settings:
                startActivity(new Intent(this, PreferencesActivity.class));
                break;
            case R.id.menu_loban:
                // When AppUtils.hasRulerPage() returns false, the user confirms the download first. Otherwise the
                // ruler toggles at once.
                if (!com.zensavo.android.tuvi.util.AppUtils.hasRulerPage()) {
                    lobanDialog = InternetDialog.confirmDialog(this, "Lỗ Ban Xích", "LTV cần Internet để tải phần mở rộng, dung lượng nhỏ và chỉ cần tải 1 lần. Nếu bạn muốn thử Lỗ Ban Xích. Chọn OK.", new LobanDialogListener(this));
                    lobanDialog.show();
                } else toggleLoban();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * release camera when application is paused
     */
    @Override
    protected void onPause() {
        // showCamera(null) stops and releases the camera, in Loban mode too. It also advances the
        // hint counter.
        super.onPause();
        compassController.stop();
        if (cameraOn) {
            showCamera(null);
        }
        System.gc();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Restarts the compass stopped in onPause, except in Loban mode, where the ruler covers
        // it.
        if (!isLobanMode)
            compassController.start();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // Saved so onCreate can restore Loban mode after the activity is recreated.
        outState.putBoolean("LOBANMOD", isLobanMode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isLobanMode) {
            compassController.start();
            // Turns the jog view to the controller's current degree so it matches the needle when
            // the screen returns.
            jogView.spin(compassController.getDegree());
        }
        try {
            final int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            // Once per installed version code, the full hint dialog shows and the stored TLB.htm
            // is deleted under both path forms; after that only a toast appears. commit writes the
            // preference synchronously.
            if (preferences.getInt("hint_lakinh_", 1) != versionCode) {
                preferences.edit().putInt("hint_lakinh_", versionCode).commit();
                final Dialog dialog = InternetDialog.messageDialog(this, getString(R.string.lakinh), getString(R.string.compass_use_hint));
                dialog.show();
                com.zensavo.android.tuvi.util.AppUtils.delete("file:///" + Device.getStorageDirectory() + "/TLB.htm");
                com.zensavo.android.tuvi.util.AppUtils.delete(Device.getStorageDirectory() + "/TLB.htm");
            } else {
                com.zensavo.android.tuvi.util.AppUtils.showToast(getLayoutInflater(), R.string.compass_use_hint, 1, 0);
            }
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint({"InlinedApi", "Wakelock"})
    @SuppressWarnings("deprecation")
    public void showCamera(final View view) {
        // Outside Loban mode, and from onPause (no view), this toggles the camera. In Loban mode a
        // tap cycles the web view zoom.
        advanceHintCounter();
        // The else after this inner chain pairs with this outer if, so the zoom branch runs only
        // in Loban mode with a tapped view.
        if (!isLobanMode || view == null)
            if (cameraOn) {
                // Stopping and releasing frees the camera for other apps; updateArrowLayout then
                // restores the non-preview look.
                camera.stopPreview();
                camera.release();
                cameraOn = false;
                updateArrowLayout();
            } else
                if (Device.hasCamera()) {
                    cameraView.setVisibility(View.VISIBLE);
                    if (!cameraOn) {
                        // Camera.open() before API 9, then open(0) for the first camera. A null
                        // result, or a camera another app holds (open throws), shows the
                        // no-camera hint.
                        try {
                            if (Build.VERSION.SDK_INT < 9)
                                camera = Camera.open();
                            else camera = Camera.open(0);
                        } catch (final RuntimeException e) {
                            camera = null;
                        }
                        if (camera != null) {
                            try {
                                camera.setPreviewDisplay(cameraHolder);
                                // Rotates the preview by 90 degrees before it starts.
                                camera.setDisplayOrientation(90);
                                camera.startPreview();
                                cameraOn = true;
                                updateArrowLayout();
                                com.zensavo.android.tuvi.util.AppUtils.showToast(getLayoutInflater(), getString(R.string.camera_hint), 0, 1);
                            } catch (final IOException e) {
                                e.printStackTrace();
                                // If the display cannot be attached, the camera is released and
                                // cameraOn stays false.
                                camera.release();
                            }
                        } else
                            showNoCameraHint();
                    }
                } else
                    showNoCameraHint();
        else {
            if (zoomLevel == 0)
                webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
            else if (zoomLevel == 1)
                webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
            else
                webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
            // Step 0 sets FAR, 1 sets MEDIUM and 2 sets CLOSE, and the step then wraps, so
            // repeated taps cycle FAR, MEDIUM, CLOSE.
            zoomLevel = (short) ((zoomLevel + 1) % 3);
        }
    }

    public void movedown(final View view) {
        advanceHintCounter();
        if (!isLobanMode) {
            // Lowering bottomMargin by 30 moves both views 30 pixels down; the controller is
            // stopped while the layout params change and started again afterwards.
            arrowParams.bottomMargin -= 30;
            jogParams.bottomMargin -= 30;
            final ImageView image = findViewById(R.id.main_image_arrow);
            image.setLayoutParams(arrowParams);
            jogView.setLayoutParams(jogParams);
            compassController.stop();
            // Create offset translations
            final int deltaYFrom = -30;
            final int deltaYTo = 0;
            final float deltaXFrom = 0;
            final float deltaXTo = 0;
            final TranslateAnimation panAction = new TranslateAnimation(deltaXFrom,
                    deltaXTo, deltaYFrom, deltaYTo);
            // Make animation persist
            panAction.setFillAfter(true);
            panAction.setDuration(1000);
            // Start animation
            jogView.startAnimation(panAction);
            image.startAnimation(panAction);
            compassController.start();
        } else {
            // In Loban mode this button scrolls the ruler page 20 pixels toward its top instead.
            webView.scrollBy(0,-20);
        }
    }

    public void moveup(final View view) {
        advanceHintCounter();
        if (!isLobanMode) {
            // Mirror of movedown: the views move 30 pixels up, and the animation below starts 30
            // pixels lower.
            arrowParams.bottomMargin += 30;
            jogParams.bottomMargin += 30;
            jogView.setLayoutParams(jogParams);
            final ImageView image = findViewById(R.id.main_image_arrow);
            image.setLayoutParams(arrowParams);
            compassController.stop();
            // Create offset translations
            final int deltaYFrom = 30;
            final int deltaYTo = 0;
            final float deltaXFrom = 0;
            final float deltaXTo = 0;
            final TranslateAnimation panAction = new TranslateAnimation(deltaXFrom, deltaXTo, deltaYFrom, deltaYTo);
            // Make animation persist
            panAction.setFillAfter(true);
            panAction.setDuration(1000);
            // Start animation
            jogView.startAnimation(panAction);
            image.startAnimation(panAction);
            compassController.start();
        } else {
            // Scrolls the ruler page 20 pixels further down.
            webView.scrollBy(0,20);
        }
    }
}
