/*
 * Shows a birth-chart page in a WebView for the name, birth time and sex passed as intent extras.
 * onCreate reads those extras. onStart hands them to a DobTask as a string array, or shows a
 * no-internet message when offline. When the tb key code is invalid, onResume starts run() on a
 * worker thread, which picks a weekday from the stored device id. The analysis menu then shows the
 * analysis text only if the code is valid or that weekday is today; otherwise it names the
 * weekday.
 */
package com.zensavo.android.tuvi;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.zensavo.android.device.AdConfig;
import com.zensavo.android.device.Device;
import com.zensavo.android.tuvi.util.AppUtils;
import com.zensavo.android.tuvi.util.CodeValidator;
import com.zensavo.android.tuvi.util.LunarDate;
import com.zensavo.android.widget.InternetDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Implements Runnable so that run() can execute on the worker thread started in onResume.
 */
public class TuTruActivity extends AppCompatActivity implements Runnable{
	
	WebView webView;
	ProgressBar progressBar;
	private String encodedName;
	private long dob;
	private boolean sex;
	AdView adView;
	/**
	 * Set once in the constructor; when true, no worker thread starts and the menu always shows
	 * the analysis.
	 */
	private boolean keyCodeTbValid;
	String analysis;
	/**
	 * isToday and dayOfWeek are written by run() on the worker thread and read by the menu handler
	 * on the UI thread.
	 */
	private boolean isToday;
	private String dayOfWeek;
	
	public TuTruActivity() {
		// Uses Device.context because the activity has no base context of its own while it is
		// being constructed.
		String keyCodeTb = Device.context.getString(R.string.key_code_tb);
		this.keyCodeTbValid = CodeValidator.isValid(keyCodeTb);
	}

	// Shows a banner ad unless the ads key code is valid, otherwise hides the ad holder.
	void loadAd(boolean ignored) {
		if(!CodeValidator.isValid(getResources().getString(R.string.key_code_ads))) {
			this.adView = new AdView(this);
			this.adView.setAdSize(AdSize.BANNER);
			this.adView.setAdUnitId(AdConfig.getAdUnitId());
			((ViewGroup) findViewById(R.id.adViewHolder)).addView(this.adView);
			this.adView.loadAd(new AdRequest.Builder().build());
		} else {
			findViewById(R.id.adViewHolder).setVisibility(View.GONE);
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		webView = (WebView) findViewById(R.id.webview);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setBackgroundResource(android.R.color.transparent);
		webView.getSettings().setBuiltInZoomControls(true);
		// The check is strictly above 11, so API 11 itself keeps the default layer and zoom
		// controls.
		if(Build.VERSION.SDK_INT > 11) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			webView.getSettings().setDisplayZoomControls(false);
		}
		Bundle b = getIntent().getExtras();
		try {
			// The name is URL-encoded as UTF-8, so a space becomes "+"; if the exception were
			// thrown, encodedName would stay null.
			this.encodedName = URLEncoder.encode(b.getString("NAME"), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Missing extras fall back to the Bundle defaults, 0 millis and false.
		this.dob = b.getLong("DOB");
		this.sex = b.getBoolean("SEX");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.tu_tru, menu);
		return true;
	}
	
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
         switch (item.getItemId()) {
         case R.id.menu_binhgiai:
        	 // The analysis is shown when the key code is valid or run() found today matches the
        	 // trial weekday.
        	 if(this.keyCodeTbValid || this.isToday) {
        		 InternetDialog.create(this, "", this.analysis, true).show();
        	 } else {
        		 String msg = getString(R.string.tb_ana_testing) + " " + dayOfWeek;
        		 InternetDialog.create(this, "", msg, true).show();
        	 }
        	 break;
         }
		// Still defers to super, so other items such as home-up keep their default handling.
		return super.onOptionsItemSelected(item);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		super.onPause();
		// Drops the background while paused; onResume decodes a fresh bitmap each time it runs.
		findViewById(R.id.webview).setBackgroundDrawable(null);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		// Generate hint
		if(!this.keyCodeTbValid) {
			Thread t = new Thread(this);
			t.start();
		}
		// Asks for a bitmap sampled to a third of the screen, e.g. 1080x1920 requests 360x640.
		BitmapDrawable bd = new BitmapDrawable(Device.resources, AppUtils.decodeSampledBitmap(Device.resources, R.drawable.bg_texture, Device.screenSize.width/3, Device.screenSize.height/3));
		// setBackground only exists from Jelly Bean on, so older releases use the deprecated
		// setter.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			findViewById(R.id.webview).setBackgroundDrawable(bd.getCurrent());
		else
			findViewById(R.id.webview).setBackground(bd.getCurrent());
		System.gc();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(Device.isNetworkConnected()) {
			// assemble data
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(this.dob);
			// Order is name, day, month, year, hour, sex flag; MONTH is zero-based, so 5 March
			// 1990 14:30 for sex true gives {name, "5", "3", "1990", "14", "1"} in the device time
			// zone.
			String[] data = {this.encodedName, 
					"" + cal.get(Calendar.DAY_OF_MONTH),
					"" + (cal.get(Calendar.MONTH)+1),
					"" + cal.get(Calendar.YEAR),
					"" + cal.get(Calendar.HOUR_OF_DAY),
					(this.sex? "1" : "0")
					};
			System.out.println("DOB: " + Arrays.toString(data));
			// The task gets this activity, and the progress bar is shown while it runs.
			new DobTask(this).execute(data);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			String nic = getString(R.string.no_internet);
			webView.loadDataWithBaseURL("", nic, "text/html", "UTF-8", "a");
		}
	}
	
	// Derives the trial day of week from the stored device id.
	@Override
	public void run() {
		SharedPreferences sp = Device.getPreferences();
		String keyCode = sp.getString(getString(R.string.key_device_id), null);
		// Takes the sixth character of the device id, which parseInt requires to be a decimal
		// digit.
		String tb = keyCode.charAt(5) + "";
		int valOfTb = Integer.parseInt(tb);
		// Digit mod 7 gives an index from 0 to 6 into the day_of_week array, e.g. 9 gives 2.
		int day = valOfTb % 7;
		this.dayOfWeek = getResources().getStringArray(R.array.day_of_week)[day];
		Calendar calLunar = Calendar.getInstance();
		calLunar.setTimeInMillis(LunarDate.toMillis());
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so index 2 matches Tuesday (3);
		// isToday is only ever set true here.
		if(day+1 == Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
			this.isToday = true;
		}
	}
}
