/*
 * Application subclass whose onCreate fills the static context, resources, screenSize and
 * preferences fields, which the static helpers then read. The helpers need onCreate to have run
 * first, or context is null and they throw. They query the package manager, connectivity, display
 * configuration and storage. They also build hashed device identifiers, recreate the app's
 * databases and pick a share target.
 */
package com.zensavo.android.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import androidx.multidex.MultiDexApplication;
import android.view.Display;
import android.view.WindowManager;

import database.DatabaseHelper;
import com.zensavo.android.tuvi.model.ScreenSize;
import com.zensavo.android.tuvi.util.AppUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class Device extends MultiDexApplication {
	public static ScreenSize screenSize;
	public static Context context;
	public static SharedPreferences preferences;
	public static Resources resources;
	public static boolean enabled;

	/**
	 * The setting (a system property) that points the older screens' download hosts at another
	 * server, e.g. "http://127.0.0.1:8080"; unset, the code's own addresses are used.
	 */
	public static final String FILE_SERVER_SETTING = "tuvi.file.server";

	/** url with its scheme and host replaced by the server the setting names, if it names one. */
	public static String local(String url) {
		String server = System.getProperty(FILE_SERVER_SETTING);
		if (server == null)
			return url;
		// If the url has no "//", indexOf gives -1 and the search for the path starts at index 1.
		int path = url.indexOf('/', url.indexOf("//") + 2);
		// Trailing slashes on the server are stripped so they don't double up; a url with no path
		// gets a single "/".
		return server.replaceAll("/+$", "") + (path < 0 ? "/" : url.substring(path));
	}

	public static int countInstalledApps(final String pattern) {
		int count = 0;
		// Package names match when they contain pattern anywhere, not only as a prefix.
		for (ApplicationInfo packageInfo : context.getPackageManager()
				.getInstalledApplications(PackageManager.GET_META_DATA))
			if (packageInfo.packageName.contains(pattern))
				count++;
		return count;
	}

	public static Context getContext() {
		return context;
	}

	// Only the first path is deleted
	public static void deleteFiles(String[] names) {
		for (int i = 0; i <= 0; i++) {
			// An empty array throws ArrayIndexOutOfBoundsException here.
			String name = names[0];
			File file = new File(name);
			if (file.isFile() && file.exists())
				file.delete();
		}
	}

	public static String getUserPhotoPath() {
		// The File's string form is joined with the file name, so the photo lives in the app cache
		// directory.
		return context.getCacheDir() + "/user_photo.png";
	}

	public static final ScreenSize getScreenSize() {
		return screenSize;
	}

	public static boolean hasCamera() {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	public static boolean isNetworkConnected() {
		boolean HaveConnectedWifi = false;
		boolean HaveConnectedMobile = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo netInfo2 = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// Wifi is checked first, then mobile, then a CONNECTED state on either. A null Wi-Fi
			// NetworkInfo counts as not connected; any other null throws into the empty catch and
			// the result is false.
			if (netInfo != null && netInfo.isConnected())
				HaveConnectedWifi = true;
			else if (netInfo2.isConnected())
				HaveConnectedMobile = true;
			else if (netInfo2.getState() == NetworkInfo.State.CONNECTED
					|| netInfo.getState() == NetworkInfo.State.CONNECTED)
				HaveConnectedMobile = true;
			else if (netInfo2.getState() == NetworkInfo.State.DISCONNECTED
					|| netInfo.getState() == NetworkInfo.State.DISCONNECTED)
				;
		} catch (NullPointerException e) {
		}
		return HaveConnectedWifi || HaveConnectedMobile;
	}


	public static SharedPreferences getPreferences() {
		return preferences;
	}

	public static String getWifiMacHash() {
		String wlanMac = AppUtils.normalizeHardwareAddress(((WifiManager) context.getSystemService(WIFI_SERVICE)).getConnectionInfo().getMacAddress());
		int hash = wlanMac.hashCode();
		// A negative hash is negated so the string is digits only, e.g. -123 gives "123".
		return hash < 0 ? "" + -hash : "" + hash;
	}

	public static String getAndroidIdHash() {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Same hashing as the MAC version, applied to the platform ANDROID_ID string.
		int hash = androidId.hashCode();
		return hash < 0 ? "" + -hash : "" + hash;
	}

	@SuppressLint("SdCardPath") public static void initDatabases() {
		// The databases directory is deleted first so createDatabase starts without the earlier
		// files; the helper is closed once creation finishes.
		AppUtils.delete("/data/data/" + context.getPackageName() + "/databases/");
		DatabaseHelper helper = new DatabaseHelper(context);
		DatabaseHelper.prepare();
		helper.createDatabase();
		helper.close();
	}

	public static boolean isLargeScreen() {
		// Because of the >= test, extra-large layouts count as large too.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static final String getStorageDirectory() {
		File path;
		// When external storage is mounted, a public directory named "system" on it is used;
		// otherwise the app's internal files directory is used. Either way it is created if
		// missing.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			path = Environment.getExternalStoragePublicDirectory("system");
		else
			path = context.getFilesDir();
		if (!path.exists())
			path.mkdirs();
		return path.getAbsolutePath();
	}

	public static final boolean isLandscape() {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isSmallScreen() {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;
	}

	public static final Intent createShareIntent() {
		final String[] preferred = new String[] { "com.facebook.katana", "com.google.android.apps.plus",
				"com.twitter.android", "com.twidroid", "com.handmark.tweetcaster", "com.thedeck.android" };
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(sharingIntent, PackageManager.MATCH_DEFAULT_ONLY);
		// The order of preferred sets priority: each prefix is checked against every resolver
		// before the next prefix is tried, and the first startsWith match wins. If nothing
		// matches, null is returned.
		for (String app : preferred) {
			for (Iterator iterator = resInfo.iterator(); iterator.hasNext();) {
				ResolveInfo currentInfo = (ResolveInfo) iterator.next();
				String packageName = currentInfo.activityInfo.packageName;
				if (packageName != null && packageName.startsWith(app)) {
					sharingIntent.setPackage(packageName);
					return sharingIntent;
				}
			}
		}
		return null;
	}

	@Override public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		resources = getResources();
		Display display = ((WindowManager) context.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		// Older releases store the display size in its current orientation. Newer ones store
		// (short side, long side), so 1920×1080 in landscape becomes (1080, 1920).
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2)
			screenSize = new ScreenSize(display.getWidth(), display.getHeight());
		else {
			Point size = new Point();
			display.getSize(size);
			screenSize = new ScreenSize(Math.min(size.x, size.y), Math.max(size.x, size.y));
		}
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}
}
