/*
 * Collects a person's name, gender, birth date and time, a lunar year and an optional photo, and
 * launches the LSTV, Tu Tru and related screens with these values as intent extras. The shared
 * Calendar holds the chosen date. The date and time pickers and name edits update it and redraw
 * the summary, whose look-up count comes from the row count of the usage table. Static counters
 * and flags gate free lookups until a valid key code is present, and each launch starts background
 * tasks that hold this activity. A textured background is decoded in a worker thread on resume,
 * handed to a Handler, and dropped on pause.
 */
package com.zensavo.android.tuvi;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.zensavo.android.device.Device;
import com.zensavo.android.tuvi.database.AlarmDatabase;
import com.zensavo.android.tuvi.data.HistoryAdapter;
import com.zensavo.android.tuvi.util.AppUtils;
import com.zensavo.android.tuvi.util.CodeValidator;
import com.zensavo.android.tuvi.util.Fonts;
import com.zensavo.android.tuvi.util.LunarDate;
import com.zensavo.android.widget.InternetDialog;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Main user input activity.
 */
@SuppressLint("SimpleDateFormat")
public class InputActivity extends AppCompatActivity implements TextWatcher, OnClickListener
{
	/**
	 * Cached by loadBackground on first use.
	 */
	View inputLayout;
	EditText nameInput;
	private Spinner yearSpinner;
	/**
	 * Position 1 is read as the saved gender flag true. Its position is sent as SEX.
	 */
	Spinner genderSpinner;
	Button dateButton;
	Button timeButton;
	/** Input date, can be changed by user selection */
	public final Calendar calendar = Calendar.getInstance();

		
	/**
	 * Set only after a camera shot has been scaled and saved. When non-null it is sent to
	 * LstvActivity as PHOTO.
	 */
	private Uri photoUri;
	private ImageView photoView;
	
	/**
	 * Reset by every name edit. While false, each LSTV launch also starts adTask.
	 */
	public boolean interstitialShown;
	
	/** Whether the LSTV code is valid */
	protected static boolean lstvCodeValid;
	
	/**
	 * These are volatile so that writes made on other threads are seen by the menu and launch
	 * checks. Either flag set blocks its free feature.
	 */
	static volatile boolean adShown, tuTruAdShown;
	
	/** Number of LSTV used so far */
	private static short lstvCount, tuTruCount;
	
	/** Number of stars/LSTV the user may look up */
	public static int starCount;
	
	private Dialog internetDialog;
	
	/**
	 * Both tasks receive this activity and each one runs on a new Thread after every accepted
	 * launch.
	 */
	private Runnable tuTruTask = new TuTruUsageTask(this),
			 usageTask = new LstvUsageTask(this);

	/** Refreshes the lunar date and quota. */
	final void refreshSummary() {

		// Every row of usage counts, whatever its category.
		AlarmDatabase db = AlarmDatabase.getInstance(this);
		Cursor c = db.getReadableDatabase()
				.rawQuery("SELECT category FROM usage", null);
		// The count is taken modulo 111, so usages stays in 0..110 and starCount in 5..27. For
		// example, 23 rows give 5 + 4 = 9, while 120 rows wrap to 9 and give 5 + 1 = 6.
		int usages = c.getCount()%111;
		c.close();
		
		// 1 lstv/5 usages (magic number)
		starCount = 5 + usages/5;
		
		db.close();
		
		// The lunar date text, formatted with the licence flag, comes first, followed by the
		// look-up count. The whole string is rendered as HTML.
		summaryView.setText(
				Html.fromHtml(
						LunarDate.formatLunarDate(
								calendar.getTime(), lstvCodeValid) + 
						"B\u1ea1n c\u00f3 th\u1ec3 tra c\u1ee9u " + starCount
						+ " sao/LSTV. S\u1ed1 n\u00e0y s\u1ebd t\u0103ng "
						+ "d\u1ea7n theo th\u1eddi gian!"));
	}
	
	/**
	 * Day/month/year followed by the weekday name. This is used for the date button label.
	 */
	final DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy (E)");
	final DateFormat timeFormat = DateFormat.getTimeInstance();
	
	private TextView summaryView;
	
	private final OnClickListener wifiListener = new WifiClickListener(this);
	private final OnClickListener mobileListener = new MobileClickListener(this);
	private boolean interactive;
	/**
	 * The user's saved name, birthday, gender and photo are read from Device.getPreferences(). The
	 * interactive flag and hint_batch come from PreferenceManager's default preferences instead.
	 */
	private SharedPreferences preferences = Device.getPreferences();

	
	/** Called when user selects a date.
	 * Updates date button label and summary. */
	private final DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Only the date fields change, so the hour and minute chosen earlier are kept.
			calendar.set(year, monthOfYear, dayOfMonth);
			Date d = calendar.getTime();
			dateButton.setText(dateFormat.format(d));
			refreshSummary();
		}
	};
	
	private final TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {		
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Seconds and the date are left as they were.
			calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
			calendar.set(Calendar.MINUTE, minute);
			Date d = calendar.getTime();
			timeButton.setText(timeFormat.format(d));
			refreshSummary();
		}
	};
		
	Drawable background;
	private Runnable adTask = new AdLoadTask(this);

	/** Shows the loaded background on the input layout. */
	@SuppressLint("HandlerLeak")
	final Handler backgroundHandler = new BackgroundHandler(this);

	@Override
	protected void onPause()
	{
		// Remove the background to free some memory.
		findViewById(R.id.input_layout).setBackgroundDrawable(null);
		// Clearing the cache makes the next loadBackground decode the texture again.
		background = null;
		super.onPause();
	}
	
	/**
	 * Reloads the settings and the background after viewing LSTV.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		// Re-read on each resume so that a change made in the settings screen affects the next
		// LSTV launch. It defaults to true.
		interactive = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean(getString(R.string.key_interactive), true);
		// The texture is decoded off the UI thread. BackgroundLoadTask receives this activity.
		Thread t = new Thread(new BackgroundLoadTask(this)); 
		t.start();
		new StartupTask(this).start();
		// If the dialog is still up, for example on return from the network settings, it is closed
		// without rechecking. It is shown only when no network is found and it was not already
		// showing.
		if (internetDialog.isShowing()) internetDialog.dismiss();
		else if (!Device.isNetworkConnected())
			internetDialog.show();

	}

	/** Loads the background texture and lets the handler show it. */
	void loadBackground() {
		// Both fields are filled lazily, so repeated calls within one resume reuse the decoded
		// bitmap.
		if (inputLayout == null)
			inputLayout = findViewById(R.id.input_layout);
		// The texture is sampled to a third of the screen size, so a 1080x1920 screen asks for
		// about 360x640.
		if (background == null)
			background = new BitmapDrawable(getResources(),
					AppUtils.decodeSampledBitmap(getResources(), R.drawable.bg_texture,
							Device.getScreenSize().width / 3, Device.getScreenSize().height / 3));
		// Message 0 goes to BackgroundHandler.
		backgroundHandler.sendEmptyMessage(0);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The summary is redrawn on every start, since the usage table may have grown while
		// another screen was open.
		refreshSummary();
		try {
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
			
			// The what's-new dialog appears whenever the stored value differs from the installed
			// versionCode. With nothing stored the default of 1 is used, so a build whose
			// versionCode is 1 shows no dialog.
			if (pref.getInt("hint_batch", 1) != versionCode){
				
				AlertDialog.Builder b = new AlertDialog.Builder(this);

				b.setPositiveButton(R.string.ok_button, 
						new HintDialogListener(this, pref, versionCode))
					.setMessage(R.string.input_hint)
					.setTitle(R.string.whatsnew)
					.setIcon(R.drawable.ic_action_lstv)
					.show();			
			}
			
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
	}

	/** Called when user starts typing his name */
	@Override
	public void afterTextChanged(Editable s) {	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) { }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1010 is the camera launch in onClick. The thumbnail arrives as the data extra.
		if (resultCode == RESULT_OK && requestCode == 1010) {
			Bitmap photo = (Bitmap) data.getExtras().get("data");
			// The image is scaled to 50 px wide with its aspect kept, using integer division. For
			// example, 160x120 becomes 50x37.
			Bitmap newPhoto = Bitmap.createScaledBitmap(photo, 50, photo.getHeight()*50/photo.getWidth(), true);
			photoView.setImageBitmap(newPhoto);
			
			File photoFile = null;
			try {
				String timeStamp =
				        new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
				String imageFileName = "LTV_" + timeStamp;
				// The temp file goes into the public Pictures directory with the prefix LTV_ and a
				// timestamp. If creation fails, the IOException leaves photoUri as it was.
				photoFile = File.createTempFile(imageFileName,  ".png", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
				String currentPhotoPath = "file:" + photoFile.getAbsolutePath();
				
				// Save the scaled photo and keep its uri
				photoUri = AppUtils.saveAsPng(newPhoto, photoFile.getAbsolutePath());
				
			} catch (IOException e) {
				// Error occurred while creating the File
			}
			
		} else if (requestCode == 1012) {
			System.out.println(photoUri);
			// This branch needs photoUri to be already set.
			photoView.setImageDrawable(Drawable.createFromPath(photoUri.getPath()));
		}
		
	}	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish() is called even after the default back handling.
		finish();
	}

	/** Handles onClick() for dateButton and lstvButton. */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_lstv:
			// The button always starts a single lookup, never a batch.
			startLstvActivity(false);
			break;
		case R.id.btn_date_picker:
			// The pickers open on the values currently held in calendar.
			new DatePickerDialog(
					this, 
					dateListener, 
					calendar.get(Calendar.YEAR), 
					calendar.get(Calendar.MONTH), 
					calendar.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.btn_time_picker:
			// The final argument selects the 24-hour clock.
			new TimePickerDialog(
					this, 
					timeListener, 
					calendar.get(Calendar.HOUR_OF_DAY), 
					calendar.get(Calendar.MINUTE), 
					true).show();
			break;
		case R.id.btn_camera:
			try {
				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// If no camera app resolves, nothing happens and no toast is shown. The catch
				// covers a launch that fails anyway.
				if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
					 startActivityForResult(takePictureIntent, 1010);
				}
				
			} catch (ActivityNotFoundException anfe) {
		        //display an error message
		        String errorMessage = "Whoops - your device doesn't support capturing images!";
		        Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
		        toast.show();
		    }
			break;
		default:
			break;
		}		
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, and here they are also set
		// before super.onCreate.
		if (Device.isSmallScreen()) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input);
		
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Font for lunar year
		Typeface typeface = Fonts.typeface;

		((TextView) findViewById(R.id.input_year)).setTypeface(typeface);
		yearSpinner = (Spinner) findViewById(R.id.spinner_year);
		
		List<String> yearList = new ArrayList<>();
		// The list has 100 entries, from 50 years before the current year to 49 after. Index 50,
		// selected below, is the current year. The year is read before calendar is loaded from the
		// intent, so the list stays centred on today.
		for (int i = calendar.get(Calendar.YEAR) - 50; 
				i < calendar.get(Calendar.YEAR) + 50; i++)
			yearList.add(i + " - " + LunarDate.getCanChi(i));
		
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
				R.layout.spinner_layout, yearList);
		adapter.setDropDownViewResource(R.layout.spinner_layout);
		yearSpinner.setAdapter(adapter);
		yearSpinner.setSelection(50);		
		
		// Load the date from the intent, or from preferences if there is none
		try {
			Bundle data = getIntent().getExtras();
			// With no extras, the NullPointerException falls back to the saved birthday, or the
			// current time if none is saved.
			calendar.setTimeInMillis(data.getLong("CALENDAR"));
		} catch (NullPointerException npe) {
			 calendar.setTimeInMillis(preferences.getLong(getString(R.string.key_user_birthday),
						System.currentTimeMillis()));
		}
		
		((TextView) findViewById(R.id.txtViewHoTen)).setTypeface(typeface);
		
		photoView = (ImageView) findViewById(R.id.btn_camera);
		photoView.setOnClickListener(this);
		
		String pic = preferences.getString(getString(R.string.key_user_photo), null);
		if (pic != null) {
			photoView.setImageURI(Uri.parse(pic));
		}	
		
		nameInput = (EditText) findViewById(R.id.editText_name);
		nameInput.addTextChangedListener(this);
		// Setting the text fires onTextChanged once while the buttons are still null.
		nameInput.setText(preferences.getString(getString(R.string.key_user_name), ""));
		
		((TextView) findViewById(R.id.txtViewChonNgay)).setTypeface(typeface);
		((TextView) findViewById(R.id.txtViewChonGio)).setTypeface(typeface);
		((TextView) findViewById(R.id.txtView_Gender)).setTypeface(typeface);
		
		// Date button
		dateButton = (Button) findViewById(R.id.btn_date_picker);
		dateButton.setText(dateFormat.format(calendar.getTime()));
		dateButton.setOnClickListener(this);
		
		// Time button
		timeButton = (Button) findViewById(R.id.btn_time_picker);
		timeButton.setText(timeFormat.format(calendar.getTime()));
		timeButton.setOnClickListener(this);
		
		// Summary text view
		summaryView = (TextView) findViewById(R.id.summary);
		summaryView.setTypeface(typeface);
		summaryView.setMovementMethod(new ScrollingMovementMethod());
		
		// Gender input spinner
		genderSpinner = (Spinner) findViewById(R.id.spinner_gender);
		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter
				.createFromResource(this, R.array.gender,
						R.layout.spinner_layout);
		adapter2.setDropDownViewResource(R.layout.spinner_layout);
		genderSpinner.setAdapter(adapter2);
		// The saved flag true selects index 1.
		genderSpinner.setSelection(preferences.getBoolean(getString(R.string.key_user_gender), false) ? 1 : 0);
		
		// Validate LSTV key code
		try {
			getResources().getString(R.string.key_code_lstv);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		// The result is static, so it also governs the history size and the lookup limits for
		// every instance.
		lstvCodeValid = (CodeValidator.isValid(getResources().getString(R.string.key_code_lstv)));
		
		// Only licensed users can select year
		yearSpinner.setEnabled(lstvCodeValid);

		View lstvButton = findViewById(R.id.btn_get_lstv);
		
		lstvButton.setOnClickListener(this);
		
		Dialog dialog = InternetDialog
				.create(this,
						getResources().getString(
								R.string.dialog_enable_internet_title),
						getResources()
								.getString(
										R.string.dialog_enable_internet_message),
						wifiListener);
		
		// The positive button's label is set twice, so it ends up as WIFI.
		Button wifiButton = (Button) dialog.findViewById(R.id.dialog_button_possitive);
		wifiButton.setText(R.string.ok_button); // WiFi settings
		wifiButton.setOnClickListener(wifiListener);		
		
		((Button) dialog.findViewById(R.id.dialog_button_possitive))
				.setText("WIFI");
		
		// The secondary button is hidden by default and is made visible here for mobile data.
		Button mobileButton = (Button) dialog.findViewById(R.id.dialog_button_other);
		mobileButton.setVisibility(View.VISIBLE);
		mobileButton.setText("3G"); // 3G/edge
		mobileButton.setOnClickListener(mobileListener);
		
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));

		// The dialog is kept for onResume, startLstvActivity and onDestroy, which all assume it
		// exists.
		internetDialog = dialog;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_input, menu);
		return true;
	}

	@Override
	protected void onDestroy() {	
		super.onDestroy();
		if (internetDialog != null && internetDialog.isShowing())
			internetDialog.dismiss();		
	}
	
	@SuppressLint("DefaultLocale")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menu_get_lstv:
			startLstvActivity(false);
			break;
		case R.id.menu_tutru:
			
			// Tu Tru is free while no ad flag is set and fewer than 3 have been opened, or at any
			// time with a valid tb key code. SEX is sent here as a boolean, not as a position.
			if ((!tuTruAdShown && tuTruCount < 3)
					|| CodeValidator.isValid(getResources().getString(R.string.key_code_tb))) {
				
				Intent intent = new Intent(this, TuTruActivity.class);

				intent.putExtra("NAME", nameInput.getText().toString());
				intent.putExtra("DOB", calendar.getTimeInMillis());
				intent.putExtra("SEX", genderSpinner.getSelectedItemPosition() == 1);
				startActivity(intent);

				Thread t2 = new Thread(tuTruTask); 
				t2.start();
				
				tuTruCount++;
			} else {
				showLimitMessage(2);
			}			
			break;
		case R.id.menu_luocgiai:
			// Element 2 of the returned array is used as the lunar year. The title is that year's
			// can chi plus the gender label, lowercased, and it looks up a chapter of the Congiap
			// book.
			final int[] sc = AppUtils.lunarDate(calendar.getTime(), 7.0);
			Intent intent = new Intent(this,
					ChapterContent.class);
			intent.putExtra(
					"TIT",
					(LunarDate.getCanChi(sc[2]) + " " + genderSpinner
							.getSelectedItem()).toLowerCase());
			intent.putExtra("BOOK",
					"Congiap");
			startActivity(intent);
			break;
		case R.id.menu_settings:
			startActivity(new Intent(Device.getContext(), PreferencesActivity.class));
			break;
		case R.id.menu_get_many_lstv:
			startLstvActivity(true);
			break;
		case R.id.menu_history: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("LSTV ĐÃ TRA")
				   .setIcon(android.R.drawable.star_on)				   
				   .setNeutralButton(R.string.cancel_label, new HistoryCancelListener(this));
			
			ListView list = new ListView(this);
			
			AlarmDatabase db = AlarmDatabase.getInstance(this);
			String[] l;
			// Licensed users see up to 50 past lookups, others up to 30.
			if (lstvCodeValid)
					l = db.getHistory(50, "history");
				else 
					l = db.getHistory(30, "history");
			
			db.close();

			list.setAdapter(
					new HistoryAdapter(this, l));
			
			builder.setView(list);
			AlertDialog d = builder.create();
			// The listener receives the entries and the dialog it belongs to.
			list.setOnItemClickListener(new HistoryItemClickListener(this, l, d));
			d.show();
			break;
		}
		default:		
		}
		
		// Every case, handled or not, also passes through the superclass result.
		return super.onOptionsItemSelected(item);
	}
	
	private void showLimitMessage(int code) {
		String message = null;
		// Any other code leaves message null, and no toast is shown.
		switch (code){
		case 1: // LSTV quota surpassed
			message = getResources().getString(R.string.limit_lstv);
			break;
		case 2: // Tu Tru quota surpassed
			message = getResources().getString(R.string.limit_lstb);
			break;
		}
		
		if (message != null) 
			AppUtils.showToast(getLayoutInflater(), message, Toast.LENGTH_LONG, 0);
	}

	/**
	 * Starts the LSTV activity when the network is available and the free
	 * quota or a valid key code allows it. Otherwise shows the limit message
	 * or the internet dialog.
	 * 
	 * @param batch
	 *            Whether to look up many LSTV at once
	 */
	private void startLstvActivity(boolean batch) {
		if (Device.isNetworkConnected()) {
			// Without a valid LSTV key, the fourth lookup, or any lookup after an ad flag is set,
			// is refused. The counter rises only after a launch.
			if ((adShown || lstvCount >= 3)
					&& !CodeValidator.isValid(getResources().getString(R.string.key_code_lstv))) {
				showLimitMessage(1);
				return;
			}
			
			Intent intent;
			// LstvActivity2 is used only for single lookups in interactive mode while
			// Device.enabled is false. Every other case uses LstvActivity with the BATCH flag.
			if (interactive && !Device.enabled
					&& !batch) {
				intent = new Intent(getApplicationContext(), 
									LstvActivity2.class);
			} else {
				intent = new Intent(getApplicationContext(),
						LstvActivity.class);
				intent.putExtra("BATCH", batch);
			}

			intent.putExtra("NAME", nameInput.getText().toString());
			intent.putExtra("SEX", genderSpinner.getSelectedItemPosition());
			intent.putExtra("DOB", calendar.getTimeInMillis());
			// The first four characters of the spinner entry give the year, so this relies on
			// four-digit years.
			intent.putExtra("PHITINH", Integer.parseInt(((String) yearSpinner
					.getSelectedItem()).substring(0, 4)));

			if (photoUri != null)
				intent.putExtra("PHOTO", photoUri.toString());
			
			startActivity(intent);
			overridePendingTransition(R.anim.incoming, R.anim.outgoing);
			
			if (!interstitialShown)
				new Thread(adTask).start();
			
			new Thread(usageTask).start();
			// Both background threads start before the counter rises, and the usage task runs on
			// every launch.
			lstvCount++;
		} else if (!internetDialog.isShowing()) {
			internetDialog.show();
		}
	
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// On small screens and before API 11, any name edit reveals the lookup button.
		if (Device.isSmallScreen() || Build.VERSION.SDK_INT < 11)
			findViewById(R.id.btn_get_lstv).setVisibility(View.VISIBLE);
		// Clearing the flag lets the next lookup start adTask again.
		interstitialShown = false;
		// A name edit keeps the picked date. The first change, from onCreate restoring the saved
		// name, comes before the buttons exist.
		if (summaryView != null) {
			dateButton.setText(dateFormat.format(calendar.getTime()));
			timeButton.setText(timeFormat.format(calendar.getTime()));
			refreshSummary();
		}
	}

	
}
