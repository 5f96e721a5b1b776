/*
 * Shows a compass dial (SpinZoomView) and prints its azimuth as whole degrees. A background thread
 * posts a tick to tickHandler every 300 ms; while locked the reading goes to lakinhDegView,
 * otherwise to compassDegView. Web mode swaps the dial for a WebView that loads the stored TLB.htm
 * page, fetching it first through ThemeDownloadTask when AppUtils.hasRulerPage() is false; while
 * it is on, the dial's sensors are off and ticks write nothing. The camera button cycles zoomStep
 * through 0, 1 and 2, setting the page zoom in web mode or opening a preview at step 1 otherwise.
 * A compass list read from a cpl file via downloadHandler is offered in a dialog, and an
 * interstitial ad may show on back press.
 */
package com.zensavo.android.tuvi;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zensavo.android.common.CompassListAdapter;
import com.zensavo.android.device.AdConfig;
import com.zensavo.android.device.Device;
import com.zensavo.android.download.DownloadTask;
import com.zensavo.android.download.ThemeDownloadTask;
import com.zensavo.android.tuvi.util.AppUtils;
import com.zensavo.android.tuvi.util.CodeValidator;
import com.zensavo.android.widget.InternetDialog;
import com.zensavo.android.widget.SpinZoomView;

import java.io.IOException;

@SuppressLint("HandlerLeak")
public class CompassActivity2 extends AppCompatActivity
		implements OnClickListener, Runnable {

	/**
	 * Surface of jogView, passed to setPreviewDisplay in showCamera, so the camera preview is
	 * drawn on the dial's own surface.
	 */
	private SurfaceHolder previewHolder;
	private Camera camera;
	/**
	 * Set only after startPreview succeeds. onPause and showCamera check it before calling
	 * stopPreview and release.
	 */
	private boolean cameraOn;

	/**
	 * locked picks which label the tick writes and is passed to jogView.setLocked; webMode makes
	 * the tick handler skip updates and keeps sensors off in onResume.
	 */
	boolean locked, webMode;
	TextView lakinhDegView, compassDegView;
	Dialog infoDialog;
	private Thread tickThread;
	/**
	 * Runs on the main thread for each tick posted by run(). The int cast truncates the azimuth,
	 * so 123.9 is shown as "123°".
	 */
	private Handler tickHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!webMode) {
				String deg = ((int) jogView.getAzimuth()) + "\u00b0";
				TextView t = locked ? lakinhDegView : compassDegView;
				t.setText(deg);
			}
		}
	};
	WebView webView;
	@SuppressLint("HandlerLeak")
	private Handler webHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			webView.loadUrl("file:///" + Device.getStorageDirectory() + "/TLB.htm");
			webView.setVisibility(View.VISIBLE);
		}
	};
	private InterstitialAd interstitialAd;
	String[] compassNames;
	/**
	 * Advanced modulo 3 on every showCamera call, so it runs 1, 2, 0, 1 and so on;
	 * applyDialBackground also reads it.
	 */
	private int zoomStep;
	/**
	 * Static, so the value computed in onCreate from key_code_lj is shared by every instance;
	 * showAdIfReady skips the ad while it is true.
	 */
	public static boolean proUnlocked;
	private DownloadTask downloadTask;
	/**
	 * Receives the cpl path in the message Bundle under "STRING". A missing path ends handling,
	 * and the list dialog opens only when CompassListAdapter.readNames returns non-null names.
	 */
	Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String path = msg.getData().getString("STRING");
			if (path == null) {
				return;
			}
			// Stored before the names are read, so it holds the file path even when reading fails;
			// a pick in the list dialog later overwrites it with the chosen item.
			pendingPath = path;
			compassNames = CompassListAdapter.readNames(path);
			if (compassNames != null) {
				showCompassListDialog();
			}
		}
	};
	String pendingPath;

	/**
	 * Only the positive button turns web mode on; every button press dismisses the dialog.
	 */
	private void showInternetDialog() {
		infoDialog = InternetDialog.createConfirmDialog(this, "Lỗ Ban Xích",
				"LTV cần Internet để tải phần mở rộng, dung lượng nhỏ và chỉ cần tải 1 lần. Nếu bạn muốn thử Lỗ Ban Xích. Chọn OK.",
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v.getId() == R.id.btn_positive) {
							toggleWebMode();
						}
						infoDialog.dismiss();
					}
				});
		infoDialog.show();
	}

	/**
	 * Flips webMode, then applies the new state. Entering loads or downloads the page; leaving
	 * hides the WebView and returns large screens to portrait. The dial's sensors and visibility
	 * then follow the new value.
	 */
	final void toggleWebMode() {
		webMode = !webMode;
		if (webMode) {
			// When AppUtils.hasRulerPage() is false the page is fetched by ThemeDownloadTask with webHandler.
			// Otherwise the stored page is shown at once, and large screens turn to landscape
			// first.
			if (!AppUtils.hasRulerPage()) {
				new ThemeDownloadTask(this, webHandler)
						.execute("https://downloads.example/TLB.zip?dl=1");
			} else {
				if (Device.isLargeScreen()) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				webHandler.sendEmptyMessage(0);
			}
		} else {
			if (Device.isLargeScreen()) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			findViewById(R.id.webview).setVisibility(View.GONE);
		}
		if (webMode) {
			jogView.unregisterSensors();
			jogView.setVisibility(View.INVISIBLE);
		} else {
			jogView.setVisibility(View.VISIBLE);
			jogView.registerSensors();
		}
	}

	/**
	 * Lists compassNames. Tapping a row stores that row's item as text in pendingPath and closes
	 * the dialog; the neutral button only dismisses it.
	 */
	private void showCompassListDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Chọn/Thêm La Bàn").setIcon(android.R.drawable.star_on)
				.setNeutralButton(R.string.cancel_label, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		ListView listView = new ListView(this);
		final CompassListAdapter adapter = new CompassListAdapter(this, compassNames);
		listView.setAdapter(adapter);
		builder.setView(listView);
		// The dialog is created before the row listener is attached, because the listener has to
		// close this dialog.
		final Dialog dialog = builder.create();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pendingPath = String.valueOf(adapter.getItem(position));
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	SpinZoomView jogView;
	private ImageButton lockButton;
	private ImageButton selectButton;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compass2);
		// Checked once per creation; showAdIfReady reads the stored static result rather than
		// validating this key again.
		proUnlocked = CodeValidator.isValid(getResources().getString(R.string.key_code_lj));
		jogView = (SpinZoomView) findViewById(R.id.jogView);

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// The page is a file: one, and file access is off by default from target SDK 30.
		webView.getSettings().setAllowFileAccess(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// This method is called when the page is rendered. Enable draw
				// cache.
				webView.setDrawingCacheEnabled(true);
			}
		});

		// Click listeners
		lockButton = (ImageButton) findViewById(R.id.btn_lock);
		findViewById(R.id.lakinh_deg).setOnClickListener(this);
		((ImageButton) findViewById(R.id.viewCamera)).setOnClickListener(this);
		selectButton = (ImageButton) findViewById(R.id.btn_select_lk);
		lockButton.setOnClickListener(this);
		selectButton.setOnClickListener(this);

		// Text views that display the degree
		compassDegView = (TextView) findViewById(R.id.compass_deg);
		lakinhDegView = (TextView) findViewById(R.id.lakinh_deg);
		// run() returns only once onDestroy interrupts the thread, so after its first start it stays
		// alive and onResume skips start(). A Thread cannot be started twice.
		tickThread = new Thread(this);
		// Kept for showCamera, which draws the camera preview on this holder.
		previewHolder = jogView.getHolder();
		previewHolder.setFormat(PixelFormat.TRANSPARENT);

		// ADS
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(AdConfig.getInterstitialUnitId());
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * Downloads a fresh list only when the device is online and the "compass_up_date" stamp is
	 * older than 3 × 86,400 × 1,000 = 259,200,000 ms. In every other case it reuses the stored cpl
	 * through sendPathMessage. The stamp is written as soon as the task starts, whatever the
	 * download's outcome.
	 */
	private void checkUpdate() {
		if (Device.isNetworkConnected()) {
			long nextUpdate = 3 * 86400 * 1000; // default: 3 days
			SharedPreferences options = Device.getPreferences();
			long lastUpdate = options.getLong("compass_up_date", 0);
			if ((System.currentTimeMillis() - lastUpdate) > nextUpdate) {
				downloadTask = new DownloadTask(this,
						downloadHandler, 0, "Wait...");
				downloadTask
						.execute(new String[] { "https://downloads.example/lakinh/cpl" });
				options.edit().putLong("compass_up_date", System.currentTimeMillis()).apply();
			} else {
				sendPathMessage();
			}
		} else {
			sendPathMessage();
		}
	}

	/**
	 * Builds the same Bundle shape downloadHandler expects, with the path under "STRING", so the
	 * stored list opens the dialog the same way.
	 */
	private void sendPathMessage() {
		String path = Device.getStorageDirectory() + "/cpl";
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("STRING", path);
		msg.setData(bundle);
		downloadHandler.sendMessage(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lakinh_deg:
			jogView.spin(jogView.getAzimuth()); // NOTE: azimuth may change when
			// tap!
			break;

		case R.id.btn_lock:
			// Besides the dial's lock, this decides which label tickHandler writes.
			locked = !locked;
			if (locked) {
				lockButton.setImageResource(R.drawable.ic_lock);
				Toast.makeText(this, "Xoay tự động", Toast.LENGTH_SHORT).show();
			} else {
				lockButton.setImageResource(R.drawable.ic_jog_dial_unlock);
			}
			jogView.setLocked(locked);
			break;

		// The label alternates between two strings. When it shows loban_text, it enters web mode
		// (asking first if the page is missing) and switches to lakinhtext. Otherwise it loads the
		// compass list and switches back.
		case R.id.textview:
			if (((TextView) v).getText().equals(getString(R.string.loban_text))) {
				if (!AppUtils.hasRulerPage()) {
					showInternetDialog();
				} else {
					toggleWebMode();
				}
				((TextView) v).setText(getString(R.string.lakinhtext));
			} else {
				checkUpdate();
				((TextView) v).setText(getString(R.string.loban_text));
			}
			break;

		case R.id.viewCamera:
			showCamera();
			break;

		case R.id.btn_select_lk:
			checkUpdate();
			break;

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_compass, menu);
		// The shared menu resource includes a settings item that this screen drops.
		menu.removeItem(R.id.menu_settings);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menu_select:
			checkUpdate();
			break;
		case R.id.menu_loban:
			if (!AppUtils.hasRulerPage()) {
				showInternetDialog();
			} else {
				toggleWebMode();
			}
			break;
		case R.id.menu_help:
			InternetDialog.createHintDialog(this, R.layout.hint_compass)
					.show();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Frees the sensors and any open camera. cameraOn is cleared before release, so a later
	 * showCamera call does not stop or release this camera again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Stop sensor listener to free some resource
		jogView.unregisterSensors();
		if (cameraOn) {
			cameraOn = false;
			camera.stopPreview();
			camera.release();
		}
		Thread.interrupted();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Mirrors toggleWebMode: sensors stay off while the page is shown.
		if (!webMode)
			jogView.registerSensors();

		if (!tickThread.isAlive()) {
			tickThread.start();
		}

		// On the first resume after the version code changes (1 is assumed when nothing is
		// stored), it stores the new code, shows the help dialog and deletes TLB.htm under both
		// path forms. Otherwise it shows the usage toast.
		try {
			int versionCode = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionCode;
			SharedPreferences options = PreferenceManager
					.getDefaultSharedPreferences(this);
			if (options.getInt("hint_lakinh_", 1) != versionCode) {
				options.edit().putInt("hint_lakinh_", versionCode).commit();
				InternetDialog.createHintDialog(this, R.layout.hint_compass).show();
				AppUtils.delete("file:///" + Device.getStorageDirectory() + "/TLB.htm");
				AppUtils.delete(Device
						.getStorageDirectory() + "/TLB.htm");
			} else {
				AppUtils.showToast(getLayoutInflater(),
						R.string.compass_use_hint, 1, 0);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// The interrupt makes wait() in run() throw, and run() then returns, ending the thread.
		tickThread.interrupt();
		super.onDestroy();
	}

	@Override
	public void run() {
		// Posts a tick every 300 ms, about three label refreshes a second, until onDestroy
		// interrupts the thread.
		while (true) {
			// wait() needs the monitor of this, hence the synchronized block. Nothing in this
			// class calls notify, so each wait lasts the full 300 ms unless the thread is
			// interrupted.
			synchronized (this) {
				try {
					wait(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
				tickHandler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * Each call advances zoomStep first. In web mode it only maps step 0, 1 or 2 to FAR, MEDIUM or
	 * CLOSE page zoom. Otherwise a running camera is closed, and a new preview opens only at step
	 * 1. From 0, the first call gives 1 and opens the preview; the second gives 2 and closes it;
	 * the third gives 0 and sets the dial white.
	 */
	@SuppressLint("NewApi")
	public void showCamera() {
		zoomStep = (zoomStep + 1) % 3;
		if (webMode) {
			if (zoomStep == 0) {
				webView.getSettings().setDefaultZoom(ZoomDensity.FAR);
			} else if (zoomStep == 1) {
				webView.getSettings().setDefaultZoom(ZoomDensity.MEDIUM);
			} else {
				webView.getSettings().setDefaultZoom(ZoomDensity.CLOSE);
			}
			return;
		}
		if (cameraOn) {
			camera.stopPreview();
			camera.release();
			cameraOn = false;
			applyDialBackground();
		} else if (!Device.hasCamera()) {
			showNoCameraHint();
		} else {
			if (!cameraOn && zoomStep == 1) {
				try {
					// Camera.open(int) appears only from API 9, so older releases use the
					// no-argument form.
					if (Build.VERSION.SDK_INT < 9) {
						camera = Camera.open();
					} else {
						camera = Camera.open(0);
					}
				} catch (Exception e) {
					camera = null;
					showNoCameraHint();
				}
				if (camera != null) {
					try {
						camera.setPreviewDisplay(previewHolder);
						// Rotates the preview image 90 degrees clockwise.
						camera.setDisplayOrientation(90);
						camera.startPreview();
						cameraOn = true;
						AppUtils.showToast(getLayoutInflater(),
								getString(R.string.camera_hint),
								0, 1);
					} catch (IOException e) {
						e.printStackTrace();
						camera.release();
					}
				} else {
					showNoCameraHint();
				}
			}
			// Also runs when no camera was opened, so step 0 turns the dial white, step 1 makes it
			// transparent and step 2 leaves the colour unchanged.
			applyDialBackground();
		}
	}

	private void showNoCameraHint() {
		AppUtils.showToast(getLayoutInflater(),
				getString(R.string.no_camera_hint), 0, 1);
	}

	/**
	 * Step 0 sets opaque white and step 1 sets fully transparent (so the
	 * preview shows through). Step 2 leaves the colour as it was.
	 */
	private void applyDialBackground() {
		if (!webMode) {
			webView.setVisibility(View.GONE);
			switch (zoomStep) {
			case 0:
				jogView.setBgColor(Color.WHITE);
				break;
			case 1:
				jogView.setBgColor(Color.TRANSPARENT);
				break;
			}
		}
	}

	public final void showAdIfReady() {
		// The ad is shown only when interstitialAd.isLoaded() is true, proUnlocked is false, and the
		// key_code_ads code does not validate.
		if (interstitialAd.isLoaded() && !proUnlocked
				&& !CodeValidator.isValid(getResources().getString(R.string.key_code_ads))) {
			interstitialAd.show();
		}
	}

	@Override
	public void onBackPressed() {
		// The ad check runs after super.onBackPressed(), which by default finishes the activity.
		super.onBackPressed();
		showAdIfReady();
	}
}
