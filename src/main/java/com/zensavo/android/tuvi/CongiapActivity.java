/*
 * Shows a zodiac ViewPager backed by ZodiacPagerAdapter and tied to a LinePageIndicator. A large
 * background bitmap is decoded off the main thread and applied to the indicator layout through
 * redrawHandler. onResume starts the decode only while no background exists, otherwise it just
 * reposts the redraw; onPause detaches the drawable and onDestroy recycles its bitmap. onStart
 * compares stored hint keys with the app's version code, showing a welcome dialog once per version
 * and a search hint on a later start.
 */
package com.zensavo.android.tuvi;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.app.NavUtils;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.zensavo.android.device.Device;
import com.zensavo.android.device.DeviceUtils;
import com.zensavo.android.tuvi.content.ZodiacPagerAdapter;
import com.zensavo.android.widget.InternetDialog;
import com.viewpagerindicator.LinePageIndicator;

public class CongiapActivity extends AppCompatActivity {

	private ViewPager pager;
	View indicatorLayout;
	Drawable background;
	// Applies the loaded background to the indicator layout
	@SuppressLint("HandlerLeak")
	final Handler redrawHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			indicatorLayout.setBackgroundDrawable(background);
		}
	};
	
	// Shows the swipe-to-search hint
	private void showSearchDialog(final int versionCode) {
		AlertDialog searchDialog = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_menu_search)
				.setTitle(R.string.search)
				.setMessage(getString(R.string.swipe_to_search_detail))
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) { 
								Editor e = Device
										.getPreferences().edit();
								if (versionCode >= 0)
									e.putInt(getString(R.string.hint_zodiac_2), versionCode);
								e.apply();
							}
						}).create();
		searchDialog.show();
	}

	/**
	 * Runs on the worker thread. It decodes bg_burned sampled to the screen size divided by 1.25
	 * (1080 pixels wide gives 864), rebuilding the drawable when none exists or its bitmap was
	 * recycled, then posts the redraw.
	 */
	private void loadBackground() {
		if (indicatorLayout == null) {
			indicatorLayout = findViewById(R.id.viewpager_Indicator_layout);
		}
		if (background == null || ((BitmapDrawable) background).getBitmap().isRecycled()) {
			background = new BitmapDrawable(getResources(),
					com.zensavo.android.tuvi.util.AppUtils.decodeSampledBitmap(getResources(), R.drawable.bg_burned,
							(int) (Device.getScreenSize().width / 1.25F),
							(int) (Device.getScreenSize().height / 1.25F)));
		}
		redrawHandler.sendEmptyMessage(0);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes ahead of
		// super.onCreate and setContentView.
		if (!Device.isLargeScreen()) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager_indicator_layout);
		pager = (ViewPager) findViewById(R.id.viewPager);
		ZodiacPagerAdapter adapter = new ZodiacPagerAdapter(
				getSupportFragmentManager());
		pager.setAdapter(adapter);
		LinePageIndicator indicator = (LinePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_congiap, menu);
		return true;
	}
 
	@Override
	protected void onDestroy() {
		// Recycles the bitmap; loadBackground treats a recycled bitmap as missing and decodes a
		// new one.
		if (background != null) {
			((BitmapDrawable)background).getBitmap().recycle();
		}
		super.onDestroy();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			return true;
		case R.id.menu_settings:
			startActivity(new Intent(getApplicationContext(), PreferencesActivity.class));
			return true;
		case R.id.menu_search:
			showSearchDialog(-1);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		// The drawable is detached while paused; onResume reattaches it by reposting the redraw.
		if (indicatorLayout != null) {
			indicatorLayout.setBackgroundDrawable(null);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (null == background) { 
			// nextInt(6) returns 0 to 5, so the swipe hint toast appears on about one in six
			// resumes, and only while no background has been loaded.
			if (DeviceUtils.random
					.nextInt(6) == 0) 
				Toast.makeText(this,
						getString(R.string.swipe_to_search),
						Toast.LENGTH_SHORT).show();
			new Thread(new Runnable() { 
				@Override
				public void run() {
					loadBackground();
				}
			}).start();
		} else {
			redrawHandler.sendEmptyMessage(0);
		}
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		try {
			int versionCode = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionCode; 
			// The welcome check comes first. The search hint is checked only when the welcome key
			// already matches, so a new version shows the welcome first and the search hint on a
			// following start.
			if (Device.getPreferences().getInt(
							getString(R.string.hint_zodiac), 1) != versionCode) {
				Device.getPreferences().edit()
						.putInt(getString(R.string.hint_zodiac), versionCode)
						.apply();
				InternetDialog.createWelcomeDialog(this, true).show();
			} else if (Device.getPreferences().getInt(
					getString(R.string.hint_zodiac_2), 1) != versionCode) {
				showSearchDialog(versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

}
