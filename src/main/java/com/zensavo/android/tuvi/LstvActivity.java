/*
 * Shows a chart of 13 pages, worked out in the background and stored as cached image files, inside
 * a WebView. The next and back buttons step through the pages in a loop. onCreate reads the
 * person's details from the intent extras and builds a ChartCalculator. It then points the static
 * ChartCalculator.handler at the batch or the single handler, shows a progress dialog that cannot
 * be cancelled, and runs the calculator on a worker thread. The WebView, the dialogs, the page
 * paths and the calculator are static, so each new onCreate overwrites them for the whole class.
 */
package com.zensavo.android.tuvi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.zensavo.android.device.AdConfig;
import com.zensavo.android.device.Device;
import com.zensavo.android.tuvi.chart.ChartCalculator;
import com.zensavo.android.tuvi.util.AnalysisTask;
import com.zensavo.android.tuvi.util.AppRater;
import com.zensavo.android.tuvi.util.AppUtils;
import com.zensavo.android.widget.DirectoryChooserActivity;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

@Deprecated
public class LstvActivity extends Activity implements View.OnClickListener {	
	static AlertDialog resultDialog;
	static WebView webView;
	/**
	 * Stays in 0..12, because the button handlers wrap it modulo 13. It picks both the file that
	 * is loaded and the zoom settings that are applied.
	 */
	static int pageIndex = 0;
	@SuppressWarnings("deprecation")
	private void applyWebSettings() {
		if (pageIndex == 0) {
			webView.setInitialScale(47);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setBuiltInZoomControls(true);
		} else if (!batch) {			
			webView.getSettings().setLoadWithOverviewMode(false);
			webView.getSettings().setUseWideViewPort(false);
			webView.getSettings().setBuiltInZoomControls(false);
			webView.setInitialScale(192);

		}
	}
	private Calendar cal;
    private Thread workerThread;	
	static Context activityContext;
	/**
	 * onCreate fills each entry as cacheDir/i.png, so entry i is the image for pageIndex i.
	 */
	static String[] pagePaths = new String[13];
    private static Handler batchHandler = new BatchChartHandler();
    private static Handler singleHandler = new SingleChartHandler();
    /**
     * Set from the BATCH extra. It switches the progress dialog to a horizontal bar with a maximum
     * of 13 and picks batchHandler.
     */
    private boolean batch = false;
    private int sex;
    static ProgressDialog progressDialog;
    static String extraInfo = "";
    static ChartCalculator calculator = null;
    /**
     * Set by the share menu item and deleted when the share chooser (request code 1) returns.
     */
    private String shareFilePath;
    

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 comes from the directory chooser started by menu_save. Code 1 comes from
        // the share chooser.
        if (requestCode == 0) {
        	Log.i("DirChooserSample", String.format(
                    "Return from DirChooser with result %d", resultCode));	
			if (resultCode == 1) {
				try {
					// Only page 0 is saved, and it is always written as lstv.jpg in the chosen
					// directory.
					AppUtils.copyFile(pagePaths[0], data
							.getStringExtra("selected_dir")
							+ "/lstv.jpg");
					AppUtils.showToast(getLayoutInflater(),
							R.string.save_success, Toast.LENGTH_SHORT, 1);

				} catch (IOException e) {
					// A failed copy is only logged, and the user sees no message.
					e.printStackTrace();
				}
			}  
		} else
			// requestCode == 1
			Device.deleteFiles(new String[]{shareFilePath});
       
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
    	// interrupt() only sets the thread's interrupt flag. Whether the calculation stops depends
    	// on the calculator noticing that flag.
    	if(workerThread.isAlive())	
    		workerThread.interrupt();
    	AppUtils.deleteFiles(pagePaths);
    	calculator = null;
    	webView = null;    	
    	super.onBackPressed();
    }
        
    @Override
    public void onClick(View v) {
    	// This test runs before the index changes, so it uses the page that was showing when the
    	// button was pressed.
    	if(pageIndex == 3 && !InputActivity.lstvCodeValid)
			adView.setVisibility(AdView.VISIBLE);
    	switch (v.getId()) {
		case R.id.next_btn:
				// Wraps forward: from page 12, the increment gives 13, and 13 % 13 is 0, the first
				// page.
				pageIndex = ++pageIndex % 13;			
				webView.loadUrl("file:///" +  pagePaths[pageIndex]);
			
			break;
		case R.id.back_btn:
				// Adding 13 keeps the value from going negative: from page 0, -1 + 13 = 12, and 12
				// % 13 is 12, the last page.
				pageIndex = (--pageIndex + 13) % 13;			
				webView.loadUrl("file:///" +  pagePaths[pageIndex]);
			
			break;
		}
    	// Only pages 0, 1 and 12 reapply the settings. Page 0 needs the overview, and 1 and 12 are
    	// the two pages reached when leaving page 0. The other pages keep the settings already in
    	// place.
    	if(pageIndex < 2 || pageIndex == 12)  
    		applyWebSettings();
    }
    private AdView adView;
	
	@SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {

    	super.onCreate(savedInstanceState);   
    	Bundle data = getIntent().getExtras();
        activityContext = this;
		String name = data.getString("NAME");
		cal = Calendar.getInstance();
		cal.setTimeInMillis(data.getLong("DOB")) ;
		sex = data.getInt("SEX");
		batch = data.getBoolean("BATCH");
		pageIndex = 0;
		int viewYear = data.getInt("PHITINH");		
		//	Alert dialog initialization
		resultDialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_menu_view).setTitle(getString(R.string.kqpt))
					.setView(getLayoutInflater().inflate(R.layout.webview, null))
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();						

						}
					}).create();
			
    	// Requesting to turn the title OFF on small screens
    	if (!Device.isLargeScreen()) {	                            	
        	// requestWindowFeature must be called before setContentView, or Android throws an
        	// exception.
        	requestWindowFeature(Window.FEATURE_NO_TITLE);
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
        			 WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	}
    	setContentView(R.layout.lstv_webview);
    	webView = (WebView) findViewById(R.id.webview);    	
    	webView.setBackgroundColor(Color.TRANSPARENT);    	
    	applyWebSettings();    	
    	if (Build.VERSION.SDK_INT > 11) {
    		// Software layering turns off hardware acceleration for this WebView.
    		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    		webView.getSettings().setDisplayZoomControls(false);
    	}    
		findViewById(R.id.next_btn).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		// cache file paths of the chart pages
		String cacheDir = getCacheDir().getAbsolutePath();		
    	for (int i = 0; i < pagePaths.length; i++)
    		pagePaths[i] = cacheDir + "/" + i + ".png";
    	// The PHITINH extra is passed through as the calculator's last argument.
    	calculator = new ChartCalculator(this, cal.getTime(), sex, name, viewYear);

    	progressDialog = new ProgressDialog(this);
    	progressDialog.setTitle(getResources().getString(R.string.wait));
    	progressDialog.setMessage(getResources().getString(R.string.creating));
    	
    	if (batch)
    	{        		
    		calculator.batchMode = batch;
    		progressDialog.setIndeterminate(false);	    
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(13);
            progressDialog.setProgress(0);
    		// The handler is a static field of ChartCalculator, so the activity created last
    		// decides where the calculator's messages go.
    		ChartCalculator.handler = batchHandler; 
    	} else 
    		ChartCalculator.handler = singleHandler;  
    	
		progressDialog.setCancelable(false);
		progressDialog.show();
		// calculate() runs first on the UI thread. After that, the same calculator is run as a
		// Runnable on a new worker thread.
		calculator.calculate();
		workerThread = new Thread(calculator);
		workerThread.start();
		// Ads configuration
		adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(AdConfig.getAdRequest());
    }
    
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.lstv_webview, menu);
		// The menu resource is shared, so the item this activity does not offer is removed after
		// inflating.
		menu.removeItem(R.id.menu_luocgiai);
		return true;
	}
    
    @Override
    protected void onDestroy() {
    	System.gc();
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		AppUtils.deleteFiles(pagePaths);
    	super.onDestroy();    
    }
    
    
	@SuppressLint("DefaultLocale")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_settings:
			startActivity(new Intent(getApplicationContext(), PreferencesActivity.class));
			break;
		case R.id.menu_rate:
			AppRater.rateApp(this);
			break;
		case R.id.menu_binhgiai:
			if (InputActivity.lstvCodeValid) {
				// The progress dialog is shown again while the AnalysisTask runs on its own thread
				// and reports to resultHandler.
				progressDialog.show();
			    final AnalysisTask analysis= new AnalysisTask(calculator, this, resultHandler);
			    resultDialog.setMessage(getString(R.string.analyzing));
			    new Thread(analysis).start();
			} else {				
				AppUtils.showToast(getLayoutInflater(), getResources().getString(R.string.limit_msg), Toast.LENGTH_LONG, 0);
			}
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
			  final String fileImage = Environment.getExternalStoragePublicDirectory(
		                Environment.DIRECTORY_DCIM)
		                + "/tmp/";
		        new File(fileImage).mkdirs();
		        shareFilePath = fileImage + "lstv.jpg";
		        try {
					AppUtils.copyFile(pagePaths[0], shareFilePath);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
		        final Intent share = Device.createShareIntent();
		        if (share != null) {
		        	share.setType("image/jpg");
		        	share.putExtra(Intent.EXTRA_STREAM,Uri.parse("file:///" + shareFilePath));
		        	startActivityForResult(Intent.createChooser(share, "Share Image"), 1);
		        } else {
		        	AppUtils.showToast(getLayoutInflater(), getResources().getString(R.string.no_social), Toast.LENGTH_SHORT, 2);
		        	// Returns early, but the result is the same as the super call at the end of
		        	// the method.
		        	return super.onOptionsItemSelected(item);
		        }
			break;
		}
		return super.onOptionsItemSelected(item);
	}
    
	@Override
	protected void onPause() {
		super.onPause();
		// The background bitmap is dropped on pause and rebuilt in onResume.
		findViewById(R.id.lstv_Layout_Webview).setBackgroundDrawable(null);			
		if (resultDialog.isShowing())
			resultDialog.dismiss();
		System.gc();
			
	}
    
    @SuppressWarnings("deprecation")
	@Override
    protected void onResume() {
    	// this is the size that scale for optimal use of memory
    	if (Build.VERSION.SDK_INT < 16)
    		findViewById(R.id.lstv_Layout_Webview).setBackgroundDrawable(new BitmapDrawable(Device.resources, AppUtils.decodeSampledBitmap(Device.resources, R.drawable.bg_texture, Device.screenSize.width / 3, Device.screenSize.height / 3)) .getCurrent());
    	else
    		findViewById(R.id.lstv_Layout_Webview).setBackground(new BitmapDrawable(Device.resources, AppUtils.decodeSampledBitmap(Device.resources, R.drawable.bg_texture, Device.screenSize.width / 3, Device.screenSize.height / 3)).getCurrent());
		super.onResume();
		System.gc();		
    }
   
    // for handling message
	private static final Handler resultHandler = new AnalysisResultHandler();
}
