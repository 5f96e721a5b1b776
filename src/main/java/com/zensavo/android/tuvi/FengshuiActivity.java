/*
 * Reads a birth date and gender, converts the date to a lunar year and shows a FengshuiDatabase
 * description as HTML in a WebView. Picking a date or a gender redraws the result; a menu item
 * instead runs SimAnalyzer on the birth date and the typed number. Another menu item adds a
 * compass arrow whose CompassController starts on first use and is then stopped and restarted with
 * onPause and onResume. A texture background is decoded at a third of the screen size on each
 * resume and removed on pause.
 */
package com.zensavo.android.tuvi;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.zensavo.android.compass.CompassController;
import com.zensavo.android.device.Device;
import com.zensavo.android.tuvi.content.FengshuiDatabase;
import lunar.almanac.LunarAlmanac;
import com.zensavo.android.tuvi.util.AppUtils;
import com.zensavo.android.tuvi.util.SimAnalyzer;

import java.util.Calendar;

public class FengshuiActivity extends AppCompatActivity implements OnClickListener {

	Button dateButton;
	/**
	 * Starts at the current time, then takes the stored birthday in onCreate and each date picked
	 * later.
	 */
	public final Calendar birthday = Calendar.getInstance();
	/**
	 * Updates the calendar fields, the button text in dd/MM/yyyy (E) form and the result together.
	 */
	private final OnDateSetListener dateListener = new OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			birthday.set(Calendar.YEAR, year);
			birthday.set(Calendar.MONTH, monthOfYear);
			birthday.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			dateButton.setText(DateFormat.format(
					"dd/MM/yyyy (E)", birthday));
			showFengshui();
		}
	};

	private EditText simInput;

	WebView resultView;

	Spinner genderSpinner;

	private CompassController compassOverlay;

	/**
	 * Opens a new database for each call and closes it once the HTML is built. The lunar year
	 * index comes from element 2 of AppUtils.lunarDate's result.
	 */
	private void showFengshui() {
		FengshuiDatabase db = new FengshuiDatabase(this);
		int year = AppUtils.lunarDate(birthday.getTime(), 7.0)[2];
		// Joins the lunar year's name with the text of the selected gender item, while the
		// database lookup uses the gender's position.
		String yearName = LunarAlmanac.getYearCanChi(year) + " " + genderSpinner.getSelectedItem();
		String html = "<html><body><strong>Năm sinh âm lịch: </strong>" + yearName + "<br/>"
				+ db.describe(genderSpinner.getSelectedItemPosition(), year) + "<em>"
				+ getResources().getString(R.string.aboutfengshui) + "</em></body></html>";
		// The page is built in memory and passed with empty base and history URLs.
		resultView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
		db.close();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_date_picker:
			// Opens the picker on the current birthday; Calendar.DATE is the same field as
			// DAY_OF_MONTH.
			new DatePickerDialog(this, dateListener, birthday.get(Calendar.YEAR),
					birthday.get(Calendar.MONTH),
					birthday.get(Calendar.DATE)).show();
			break;
		}
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Title removal must happen before content is set, so small-screen window setup runs ahead
		// of super.onCreate.
		if (Device.isSmallScreen()) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setTheme(R.style.Theme_AppCompat_NoActionBar);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fengshui);

		Typeface.createFromAsset( getAssets(),
				 "font_uvn_dungdan.ttf" );

		// DatePicker
		dateButton = (Button) findViewById(R.id.btn_date_picker);
		// Uses the current time when no birthday has been stored.
		birthday.setTimeInMillis(Device.getPreferences().getLong(
				getString(R.string.key_user_birthday),
				System.currentTimeMillis()));
		dateButton.setText(DateFormat.format("dd/MM/yyyy (E)",
				birthday));
		dateButton.setOnClickListener(this);

		// SpinerView
		genderSpinner = (Spinner) findViewById(R.id.spinner_gender);
		simInput = (EditText) findViewById(R.id.sim);
		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
				this, R.array.gender, R.layout.spinner_layout);
		adapter2.setDropDownViewResource(R.layout.spinner_layout);
		genderSpinner.setAdapter(adapter2);
		// A stored gender flag of true selects item 1, and false selects item 0.
		genderSpinner.setSelection(
			Device.getPreferences().getBoolean(
						getString(R.string.key_user_gender), false) ? 1 : 0);
		// A Spinner normally reports its initial selection once laid out, which draws the first
		// result without user input.
		genderSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						showFengshui();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		resultView = (WebView) findViewById(R.id.webview);
		resultView.setBackgroundColor(Color.TRANSPARENT);

		resultView.getSettings().setBuiltInZoomControls(true);
		// Above API 11 the view uses software layering and hides the on-screen zoom buttons, while
		// pinch zoom stays on through setBuiltInZoomControls.
		if (Build.VERSION.SDK_INT > 11) {
			resultView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			resultView.getSettings().setDisplayZoomControls(false);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.fengshui, menu);
		menu.findItem(R.id.action_sim).setVisible(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

		case R.id.action_compass:
			// The first tap creates and starts the controller and shows the arrow; later taps only
			// switch the arrow between VISIBLE and GONE, leaving the controller running.
			if (compassOverlay == null) {
				compassOverlay = new CompassController(this);
				findViewById(R.id.main_image_arrow).setVisibility(
						View.VISIBLE);
				compassOverlay.arrowView = (ImageView) findViewById(R.id.main_image_arrow);
				compassOverlay.start();
			} else {
				if (findViewById(R.id.main_image_arrow).getVisibility() == View.VISIBLE) {
					findViewById(R.id.main_image_arrow).setVisibility(
							View.GONE);
				} else {
					findViewById(R.id.main_image_arrow).setVisibility(
							View.VISIBLE);
				}
			}
			break;
		case R.id.action_sim:
			
			// The SIM result depends only on the birthday and the typed number.
			SimAnalyzer s = new SimAnalyzer();
			genderSpinner.getSelectedItemPosition();
			String html = s.analyze(
						birthday,
						simInput.getText().toString());

			resultView.loadDataWithBaseURL("", html, "text/html", "utf-8", "");

			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		// Drops the texture while paused; onResume decodes a fresh one.
		findViewById(R.id.input_layout).setBackgroundDrawable(null);

		if (compassOverlay != null)
			compassOverlay.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (compassOverlay != null)
			compassOverlay.start();
		// setBackground exists from API 16; older releases use setBackgroundDrawable. Both decode
		// bg_texture at a third of the screen, so 1080 × 1920 gives 360 × 640.
		if (android.os.Build.VERSION.SDK_INT < 16) 
			findViewById(R.id.input_layout).setBackgroundDrawable(
					new BitmapDrawable(getResources(), AppUtils
							.decodeSampledBitmap(getResources(), R.drawable.bg_texture,
									Device.screenSize.width / 3, Device.screenSize.height / 3))
							.getCurrent()); 
		else
			findViewById(R.id.input_layout).setBackground(
					new BitmapDrawable(getResources(), AppUtils
							.decodeSampledBitmap(getResources(), R.drawable.bg_texture,
									Device.screenSize.width / 3, Device.screenSize.height / 3))
							.getCurrent());
		System.gc();
	}

}
