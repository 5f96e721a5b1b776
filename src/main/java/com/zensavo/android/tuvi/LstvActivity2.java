/*
 * An interactive chart screen that shows pages in a ViewPager instead of separate WebView files.
 * onCreate reads the extras, records the current year before overwriting the Calendar with the
 * birth time, and sets up the toolbar and ads. It then runs a ChartCalculator on a worker thread,
 * reporting to resultHandler, and listens for page changes that send messages to analysisHandler.
 * Back needs two presses within two seconds to leave. A timer started in onPause simulates a back
 * press after an hour unless onResume cancels it first. The menu saves or shares the image at
 * imagePath, or opens ChapterContent with an address built from the current year, a lunar date
 * index and sex.
 */
package com.zensavo.android.tuvi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.zensavo.android.device.AdConfig;
import com.zensavo.android.device.Device;
import com.zensavo.android.tuvi.chart.ChartCalculator;
import com.zensavo.android.tuvi.chart.ChartPagerAdapter;
import com.zensavo.android.tuvi.util.AppUtils;
import com.zensavo.android.tuvi.util.CodeValidator;
import com.zensavo.android.widget.DirectoryChooserActivity;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class LstvActivity2 extends AppCompatActivity {
	/**
	 * The starting value is replaced in onCreate by the year from Calendar.getInstance().
	 */
	private short currentYear = 2015;
	
	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
        	Log.i("DirChooserSample", String.format(
                    "Return from DirChooser with result %d", resultCode));	
    		 if (resultCode == 1) {
    			 try {
    				 final String destDir = data.getStringExtra("selected_dir");
    				 // For example, a male born 1990-03-05 with the name "A B" gives
    				 // lstv_1990_03_05_nam_A_B.jpg. Sex 0 gives "_nu_", and any other value gives
    				 // "_nam_". Each whitespace character becomes one underscore.
    				 final String fileName = "lstv_" + DateFormat.format("yyyy_MM_dd", birthDate) 
    						 						+ (sex == 0 ? "_nu_" : "_nam_") 
    						 						+ personName.replaceAll("\\s", "_")
    						 						+ ".jpg";
					AppUtils.copyFile(imagePath, 
							destDir + "/" + fileName);
					new AlertDialog.Builder(LstvActivity2.this)
						.setTitle(getString(R.string.save_success))
						.setMessage("LSTV đã được lưu tại " + destDir)
						.setPositiveButton(getString(R.string.ok_button),
								new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The dialog's button opens the saved copy in an image
										// viewer, using an ACTION_VIEW intent with a file URI.
										Uri imageUri = Uri.fromFile(new File(destDir + "/" + fileName));
										final Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(imageUri, "image/*");
									    startActivity(intent);
									    dialog.cancel();
										
									}
								})
						.show();
				} catch (IOException e) {
					e.printStackTrace();
					AppUtils.showToast(getLayoutInflater(),
							"Lưu không thành công, có thể do máy không có thẻ nhớ...",
							Toast.LENGTH_LONG, 1);
				}
    		 }
        } else
        	// requestCode == 1
        	Device.deleteFiles(new String[]{shareImagePath});
	}

	public static String photoPath;
	
	/**
	 * True only during the two seconds after a first back press. The delayed Runnable clears it.
	 */
	boolean exitPending = false;
	@Override
	public void onBackPressed(){
		if (exitPending) {			
			super.onBackPressed();
			// The second press cleans up: it deletes the generated image, interrupts the worker
			// thread if it is still running, and clears the calculator.
			AppUtils.delete(imagePath);
	    	if(workerThread.isAlive())	
	    		workerThread.interrupt();	    
	    	finish();
	    	calculator = null;
	    	System.gc();
	    	return;
		}
		// The first press does not leave. It scrolls back to page 0, arms exitPending and shows a
		// hint.
		viewPager.setCurrentItem(0, true);
		exitPending = true;
		AppUtils.showToast(getLayoutInflater(), R.string.back2exit, Toast.LENGTH_SHORT, 1);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				exitPending = false;
				
			}
		}, 2000);
	}	

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activity = this;
		analysisText = "";
		context = this;

		Bundle data = getIntent().getExtras();		
		personName = data.getString("NAME");
		birthDate = Calendar.getInstance();
		// Read before the birth date is set: the Con Giáp pages are those of the current year.
		currentYear = (short) birthDate.get(Calendar.YEAR);
		birthDate.setTimeInMillis(getIntent().getExtras().getLong("DOB"));
		sex = getIntent().getExtras().getInt("SEX");
		int viewOption = getIntent().getExtras().getInt("PHITINH");
		photoPath = getIntent().getExtras().getString("PHOTO");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lstv_interactive);
		Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
		
		// When this preference is off, no action bar is set and the toolbar is hidden.
		if (Device.preferences.getBoolean(getString(R.string.key_always_menu), true))
		{
			if (myToolbar != null)
				myToolbar.setTitle("LTSV");
			setSupportActionBar(myToolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		else {
			myToolbar.setVisibility(View.GONE);
		}
		
		
		adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(AdConfig.getAdRequest());
		
		tamhopView = findViewById(R.id.tamhop);	
		// Sex is read from the extras again here. It is the same value already stored in sex.
		calculator = new ChartCalculator(this, birthDate.getTime(),
				getIntent().getExtras().getInt("SEX"), personName, viewOption);
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(getResources().getString(R.string.wait));
		progressDialog.setMessage(getResources().getString(R.string.creating));
		progressDialog.setCancelable(false);
		progressDialog.show();
		// The handler is assigned before calculate() and before the thread starts, so every
		// message the calculator sends reaches resultHandler.
		ChartCalculator.handler = resultHandler;
		calculator.calculate();
		workerThread = new Thread(calculator);
		workerThread.start();
        // Setup View pager
		viewPager = (ViewPager) findViewById(R.id.viewPagerCungso);
	    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Page 12 sends message 1 and page 14 sends message 3 to analysisHandler. Any
				// other page shows the ads and hides btnBack.
				if (position == 12) 
					analysisHandler.sendEmptyMessage(1);
				else if (position == 14)
					analysisHandler.sendEmptyMessage(3);
				else {
					showAds(true);
					findViewById(R.id.btnBack).setVisibility(View.GONE);
				}
					
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		fragmentManager = getSupportFragmentManager();
	}

	// shows the ad view, or hides it when ads are switched off by a valid code
	private void showAds(boolean show) {
		// Ads can appear only when neither the code flag in InputActivity nor the ads code checks
		// out. Otherwise the view is always set to GONE.
		if (!InputActivity.lstvCodeValid
				&& !CodeValidator.isValid(getResources().getString(R.string.key_code_ads))) {
			if (show) {
				try {
					if (adView.getVisibility() != View.VISIBLE)
						adView.setVisibility(View.VISIBLE);
				} catch (NullPointerException e) {
					// the ad view is not available
				}
			} else
				adView.setVisibility(View.GONE);
		} else
			adView.setVisibility(View.GONE);
	}

    private Thread workerThread;
	/**
	 * A java.util.Timer cannot schedule tasks after cancel(), so onPause replaces it with a new
	 * one each time.
	 */
	Timer exitTimer = new Timer();
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.lstv_webview, menu);
		// Removes the rate item from the shared menu resource.
		menu.removeItem(R.id.menu_rate);
		return true;
	}
	
	@Override
	protected void onDestroy() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		AppUtils.delete(imagePath);
		exitTimer.cancel();
		super.onDestroy();
		System.gc();
	}
	Activity activity;
	@SuppressLint("DefaultLocale")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_settings:
			startActivity(new Intent(getApplicationContext(),
					PreferencesActivity.class));
			break;
		case R.id.menu_binhgiai:
			if(InputActivity.lstvCodeValid) {
				// A non-empty analysisText sends message 2 to analysisHandler. Otherwise a
				// confirmation dialog offers to open the Con Giáp chapter.
				if (analysisText.length() > 0)
					analysisHandler.sendEmptyMessage(2);
				else {
					final DecimalFormat formatter = new DecimalFormat("00");
					AlertDialog dlg = new AlertDialog.Builder(this).setIcon(
							android.R.drawable.ic_menu_view)
							.setNegativeButton("Thoát", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();										
								}
							}).setPositiveButton("Đồng ý", new DialogInterface.OnClickListener() {							
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent i = new Intent(LstvActivity2.this, ChapterContent.class);
									dialog.cancel();
									// The chapter index is (date[2] - 4) % 60, written as two
									// digits. For example, date[2] = 10 gives 6, written as "06".
									// The address combines currentYear, this index and sex.
									int[] date = AppUtils.lunarDate(birthDate.getTime(), 7.0);
									i.putExtra("BOOK", "https://files.example/congiap" 
										+ currentYear + "/" + formatter.format((date[2] -4) % 60) 
										+ "_" + sex + ".html");
									i.putExtra("TIT", "Con Giap " + currentYear);
									startActivity(i);
								}
							}).setMessage(R.string.about_anal).create();
					dlg.show();
				}	
			} else
				AppUtils.showToast(getLayoutInflater(), getResources().getString(R.string.limit_msg), Toast.LENGTH_LONG, 0);
			break;
		case R.id.menu_luocgiai:
			// Unlike menu_binhgiai, this opens the same chapter address without checking the code
			// flag.
			Intent i = new Intent(this, ChapterContent.class);
			int[] date = AppUtils.lunarDate(birthDate.getTime(), 7.0);
			i.putExtra("BOOK", "https://files.example/congiap" 
			+ currentYear + "/" + new DecimalFormat("00").format((date[2] -4) % 60) + "_" + sex 
			+ ".html");
			i.putExtra("TIT", "Con Giap " + currentYear);
			startActivity(i);
			break;
		case R.id.menu_save:
			if (InputActivity.lstvCodeValid) {
				Intent intent = new Intent(this, DirectoryChooserActivity.class);
				intent.putExtra("directory_name", "DirChooserSample");
				startActivityForResult(intent, 0);
				} else {				
					AppUtils.showToast(getLayoutInflater(), getResources().getString(R.string.limit_msg), Toast.LENGTH_LONG, 0);
				}
			break;
		case R.id.menu_share:
        // Now proceed to sharing the generated file.
        final String fileImage = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM)
                + "/tmp/";
        new File(fileImage).mkdirs();
        // The share copy always goes to DCIM/tmp/lstv.jpg. It is deleted when request code 1
        // returns.
        shareImagePath = fileImage + "lstv.jpg";
        try {
			AppUtils.copyFile(imagePath, shareImagePath);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
        final Intent share = Device.createShareIntent();
        if (share != null) {
        	share.setType("image/jpg");
        	share.putExtra(Intent.EXTRA_STREAM,Uri.parse("file:///" + shareImagePath));
        	startActivityForResult(Intent.createChooser(share, "Share Image"), 1);
        } else 
        	AppUtils.showToast(getLayoutInflater(), getResources().getString(R.string.no_social), Toast.LENGTH_SHORT, 2);

			break;
		}
		return super.onOptionsItemSelected(item);
	}
	private String shareImagePath;

	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		super.onPause();
		findViewById(R.id.lstv_Layout_Webview).setBackgroundDrawable(null);
		exitTimer.cancel();
		exitTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// The back press moves the pager and makes a Handler, so it runs on the UI thread.
				runOnUiThread(LstvActivity2.this::onBackPressed);
			}
		};
		// 60 * 60 * 1000 = 3,600,000 ms, which is one hour after the pause.
		exitTimer.schedule(task, (60 * 60 * 1000));
	}
	
    @Override
    protected void onResume() {    	

		super.onResume();
		System.gc();
		// Cancelling here means the pending back press fires only if the activity stays paused for
		// the full hour.
		exitTimer.cancel();
    }
		
	
    private String personName;
    int sex;
    Calendar birthDate;

    static FragmentManager fragmentManager;
    static ProgressDialog progressDialog;
    /**
     * Path of the generated chart image. The save and share items copy it, and onBackPressed and
     * onDestroy delete it.
     */
    public static String imagePath;
    static ChartPagerAdapter pagerAdapter;
    static ChartCalculator calculator;
    static View tamhopView;
    static ViewPager viewPager;
    public static Context context;
    
	// for handling message
	private static Handler resultHandler = new InteractiveChartHandler();
	
	static short backPressCount = 0;
	public static Handler singleHandler = new LstvUiHandler();
	
	 
	 static Handler analysisHandler = new AnalysisDisplayHandler();
	
    /**
     * Reset to an empty string in each onCreate. A non-empty value makes the analysis menu item
     * skip its dialog.
     */
    static String analysisText;
    AdView adView;
	boolean adLoaded = false;

}
