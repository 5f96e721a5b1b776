/*
 * Runs the launch screen: it prepares per-install data, chooses a background image and keeps
 * worker threads going while it shows. onCreate starts this activity's own run on a new thread,
 * which refreshes databases when the version code changes and schedules a first alarm if none is
 * pending. It then calls loadStartupData on the main thread and starts SplashTimerThread.
 * onTouchEvent wakes that thread, while onBackPressed, onPause and onDestroy interrupt it.
 * onResume starts a SplashRunnable and, from API 23, requests storage and camera permissions.
 * loadBackground fills the shared background field and then messages the handler.
 */
package com.zensavo.android.tuvi;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.zensavo.android.download.ThemeDownloadTask;
import com.zensavo.android.device.Device;
import com.zensavo.android.tuvi.util.CodeValidator;
import com.zensavo.android.tuvi.util.LunarDate;
import com.zensavo.android.tuvi.service.MyAlarmReceiver;

import java.util.Calendar;

public class SplashActivity extends AppCompatActivity implements Runnable {
	/**
	 * The permission request's code, which onRequestPermissionsResult answers.
	 */
	private static final int permissionRequestCode = 111;
	/**
	 * This class checks only permissions[0]; the camera permission is requested together with it.
	 */
	private static String[] permissions = new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
			android.Manifest.permission.CAMERA };

	/**
	 * loadBackground stores only BitmapDrawable objects here, which the cast in onDestroy relies
	 * on.
	 */
	Drawable background;
	/**
	 * Read from settings in loadStartupData (default true) and cleared by loadBackground when no
	 * season image file exists. It stays false on a launch without a stored device id, because
	 * loadStartupData sets it only after an id exists.
	 */
	boolean seasonEnabled;

	@SuppressLint("HandlerLeak")
	final Handler handler = new SplashHandler(this);
	/**
	 * Created in onCreate. onTouchEvent synchronizes on it to wake it, and the lifecycle methods
	 * interrupt it.
	 */
	Thread timerThread;

	private void loadStartupData() {
		SharedPreferences prefs = Device.getPreferences();
		String deviceIdKey = getString(R.string.key_device_id);
		String deviceId = prefs.getString(deviceIdKey, null);
		// With no stored device id, only the registration thread starts; code validation, the
		// decoration and season handling wait for a launch that finds an id.
		if (deviceId == null) {
			new DeviceIdRegisterThread(this, prefs, deviceIdKey).start();
		} else {
			new CodeValidator(this).execute(deviceId);

			Calendar calendar = Calendar.getInstance();

			// MMdd is compared as text, so January 1 to 3 always show the decoration (for example
			// "0102" sorts before "0104"). From "0104" on, the decoration shows only for the lunar
			// values tested below.
			if (((String) DateFormat.format("MMdd", calendar.getTime())).compareTo("0104") < 0) {
				findViewById(R.id.deco).setVisibility(View.VISIBLE);
			} else {
				int[] lunarDate = LunarDate.toLunar(calendar.getTime());
				if (lunarDate[0] < 7 && lunarDate[1] == 1) {
					findViewById(R.id.deco).setVisibility(View.VISIBLE);
				}
			}

			seasonEnabled = prefs.getBoolean(getString(R.string.key_season), true);

			if (seasonEnabled) {
				String season = LunarDate.getCurrentSeason();

				final String[] seasons = new String[] { "spring", "summer", "autumn", "winter" };
				String root = Device.getStorageDirectory() + "/";

				// Clear other seasons
				for (int i = 0; i < 4; i++) {
					String s = seasons[i];
					if (!s.equals(season)) {
						com.zensavo.android.tuvi.util.AppUtils.delete(root + s);
					}
				}

				// Download current season if missing
				if (!com.zensavo.android.tuvi.util.AppUtils.exists(root + season)) {
					// The download runs as an async task, so the file may not exist yet the next
					// time the background is loaded.
					new ThemeDownloadTask().execute("https://themes.example/tv/Theme/" + season
							+ ".zip");
				}
			}
		}
	}

	// Loads the seasonal background if present, else the bundled splash image, then notifies the handler
	static void loadBackground(SplashActivity activity) {
		if (activity.seasonEnabled) {
			String path = Device.getStorageDirectory() + "/" + LunarDate.getCurrentSeason();
			if (com.zensavo.android.tuvi.util.AppUtils.exists(path)) {
				int width = (int) (Device.getScreenSize().width / 1.25F);
				int height = (int) (Device.getScreenSize().height / 1.25F);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes twice: first only the bounds, to let calculateInSampleSize pick a
				// reduction, then the pixels at that sample size. The target is the screen size
				// divided by 1.25; for example, 1080x1920 gives 864x1536.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				options.inSampleSize = com.zensavo.android.tuvi.util.AppUtils.calculateInSampleSize(options, width, height);
				options.inJustDecodeBounds = false;
				Bitmap seasonBitmap = BitmapFactory.decodeFile(path, options);
				activity.background = new BitmapDrawable(seasonBitmap);
			} else {
				// A missing file switches to the bundled splash image below.
				activity.seasonEnabled = false;
			}
		}
		if (!activity.seasonEnabled) {
			Resources resources = activity.getResources();
			Bitmap bitmap = com.zensavo.android.tuvi.util.AppUtils.decodeSampledBitmap(activity.getResources(), R.drawable.bg_splash,
					(int) (Device.getScreenSize().width / 1.25F), (int) (Device.getScreenSize().height / 1.25F));
			activity.background = new BitmapDrawable(resources, bitmap);
		}
		// The message is sent only after background is assigned, so the handler can use it.
		activity.handler.sendEmptyMessage(0);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		timerThread.interrupt();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);

		// run executes on this new thread, so its database work and alarm setup stay off the main
		// thread. loadStartupData touches views, so it has to follow setContentView.
		new Thread(this).start();
		loadStartupData();


		timerThread = new SplashTimerThread(this);
		timerThread.start();
	}

	@Override
	protected void onDestroy() {
		if (timerThread.isAlive()) {
			timerThread.interrupt();
		}

		((BitmapDrawable) background).getBitmap().recycle();
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		super.onPause();

		if (timerThread.isAlive())
			timerThread.interrupt();

		// The view lets go of the background here, before onDestroy recycles its bitmap.
		findViewById(R.id.splash_layout).setBackgroundDrawable(null);
		findViewById(R.id.btn_main).clearAnimation();

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case permissionRequestCode: {
			// Asks again when the user denied the first permission, unless it was "don't ask again"
			// (the request would come back denied at once) or the request was cancelled (no
			// results). The splash goes on to the next screen either way. requestPermissions exists
			// only from API 23.
			if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED
					&& Build.VERSION.SDK_INT >= 23 && shouldShowRequestPermissionRationale(permissions[0])) {
				requestPermissions(SplashActivity.permissions, permissionRequestCode);
			}
			break;
		}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		// The animation, the SplashRunnable and the permission check run again on every resume,
		// not only on the first one.
		findViewById(R.id.btn_main).setAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate));

		new Thread(new SplashRunnable(this)).start();

		if (Build.VERSION.SDK_INT >= 23) {
			if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(permissions, permissionRequestCode);
			}
		}

		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.gc();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN wakes threads waiting on timerThread's monitor. notifyAll must be
		// called while holding that monitor, or it throws IllegalMonitorStateException. Returning
		// true consumes every touch.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			synchronized (timerThread) {
				timerThread.notifyAll();
			}
		}

		return true;
	}

	@Override
	public void run() {
		try {
			int dbVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;

			// The versionCode serves as the database version. For example, a stored 0 (first
			// launch) and a versionCode of 42 run initDatabases and store 42; the next launch with
			// 42 skips it.
			if (Device.getPreferences().getInt("dbver", 0) != dbVersion) {
				Device.initDatabases();
				Device.getPreferences().edit().putInt("dbver", dbVersion).apply();
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// FLAG_NO_CREATE returns null instead of creating, so a non-null result means a broadcast
		// for MyAlarmReceiver with the same request code as below is already pending.
		boolean alarmUp = (PendingIntent.getBroadcast(getApplicationContext(), 19283787, new Intent(
				getApplicationContext(), MyAlarmReceiver.class), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null);
		if (alarmUp) {
			Log.d("alarm", "Alarm is already");
		} else {
			Log.d("alarm", "create new alarm");

			Calendar calendar = Calendar.getInstance();

			// commit writes synchronously, which is acceptable on this worker thread.
			Device.getPreferences().edit().putString("today_alarm", DateFormat.format("yyyyMMdd", calendar).toString())
					.commit();

			// The one-shot alarm is set for one minute from now.
			calendar.add(Calendar.MINUTE, 1);

			Intent alarmIntent = new Intent(getApplicationContext(), MyAlarmReceiver.class);
			alarmIntent.putExtra("alarm_message", "New lauch");
			PendingIntent broadcast = PendingIntent.getBroadcast(getApplicationContext(), 19283787, alarmIntent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			AlarmManager am = (AlarmManager) getApplication().getSystemService(Context.ALARM_SERVICE);
			am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), broadcast);
		}

	}
}
