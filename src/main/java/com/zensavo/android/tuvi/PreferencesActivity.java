/*
 * Shows the app's settings screen from an XML preference resource and reacts to taps and to
 * stored-value changes. onCreate loads the preferences and fills the summaries for the device id,
 * the product codes and the app version. It also sends clicks on the email, share, code and
 * device-id entries to onPreferenceClick. The activity listens to the default SharedPreferences
 * from onCreate or onResume until onPause, so a change to a key starting with "code" refreshes the
 * activated summaries while the screen is in front. Leaving through finish always reports
 * RESULT_OK to the caller.
 */
package com.zensavo.android.tuvi;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.zensavo.android.device.Device;
import com.zensavo.android.tuvi.util.CodeValidator;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PreferencesActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

	/**
	 * Registration help dialog from the last tap on a code entry; it is kept in a field so onPause
	 * can dismiss it while the activity window still exists.
	 */
	private AlertDialog dialog;
	/**
	 * Default shared preferences, set in onCreate; updateActivationSummaries, onPause and onResume
	 * read it, so none of them may run before onCreate.
	 */
	SharedPreferences preferences;

	/**
	 * Marks a product's code preference as activated when the licence server confirmed its code
	 * (CodeValidator) and its stored code is exactly 10 characters long, or the boolean under its
	 * key plus "gw" is true. A missing code reads as ""
	 * (length 0) and does not count. This method only ever sets the summary to "activated"; it
	 * never resets it.
	 */
	private void updateActivationSummaries() {
		// Each of the five blocks runs one test for a different product key, and
		// CodeValidator.isValid is asked about the key name itself, not the stored code. A new
		// product needs its own block here and its own click registration in onCreate. Example:
		// with isValid true, a stored code "ABCDE12345" (10 chars) marks the entry activated,
		// while a 9-char code with no "gw" flag leaves whatever summary the entry already shows.
		if (CodeValidator.isValid(getString(R.string.key_code_lstv)) && (preferences.getString(getString(R.string.key_code_lstv), "")
				.length() == 10
				|| preferences
						.getBoolean(getString(R.string.key_code_lstv) + "gw",
								false)))
			findPreference(getResources().getString(R.string.key_code_lstv))
					.setSummary(getResources().getString(R.string.activated));
		if (CodeValidator.isValid(getString(R.string.key_code_ttnh)) && (preferences.getString(getString(R.string.key_code_ttnh), "")
				.length() == 10
				|| preferences
						.getBoolean(getString(R.string.key_code_ttnh) + "gw",
								false)))
			findPreference(getResources().getString(R.string.key_code_ttnh))
					.setSummary(getResources().getString(R.string.activated));
		if (CodeValidator.isValid(getString(R.string.key_code_lvn)) && (preferences.getString(getString(R.string.key_code_lvn), "")
				.length() == 10
				|| preferences
						.getBoolean(getString(R.string.key_code_lvn) + "gw",
								false)))
			findPreference(getResources().getString(R.string.key_code_lvn))
					.setSummary(getResources().getString(R.string.activated));
		if (CodeValidator.isValid(getString(R.string.key_code_lj)) && (preferences.getString(getString(R.string.key_code_lj), "").length() == 10
				|| preferences.getBoolean(
						getString(R.string.key_code_lj) + "gw", false)))
			findPreference(getResources().getString(R.string.key_code_lj))
					.setSummary(getResources().getString(R.string.activated));
		if (CodeValidator.isValid(getString(R.string.key_code_tb)) && (preferences.getString(getString(R.string.key_code_tb), "").length() == 10
				|| preferences.getBoolean(
						getString(R.string.key_code_tb) + "gw", false)))
			findPreference(getResources().getString(R.string.key_code_tb))
					.setSummary(getResources().getString(R.string.activated));
	}

	/**
	 * RESULT_OK is set before every finish, so the starting activity sees OK whichever way the
	 * user leaves.
	 */
	@Override
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// This call also goes through the finish override above, so RESULT_OK is set on this path
		// as well.
		this.finish();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preference hierarchy must be loaded before any findPreference call below;
		// findPreference returns null for a key missing from the XML, and the chained setSummary
		// or setOnPreferenceClickListener call would then throw.
		addPreferencesFromResource(R.xml.preferences_activity);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Listening starts at creation; onPause stops it and onResume starts it again.
		preferences.registerOnSharedPreferenceChangeListener(this);

		// An absent device id shows as empty text. A click on this entry copies exactly this
		// summary to the clipboard.
		findPreference(getString(R.string.key_device_id)).setSummary(
				preferences.getString(getString(R.string.key_device_id), ""));

		// Sets the initial state once; later refreshes come from onSharedPreferenceChanged.
		updateActivationSummaries();

		(findPreference("email")).setOnPreferenceClickListener(this);
		(findPreference(getResources().getString(R.string.key_code_lstv)))
				.setOnPreferenceClickListener(this);
		(findPreference(getResources().getString(R.string.key_code_lvn)))
				.setOnPreferenceClickListener(this);
		(findPreference(getResources().getString(R.string.key_code_ttnh)))
				.setOnPreferenceClickListener(this);
		(findPreference(getResources().getString(R.string.key_code_lj)))
				.setOnPreferenceClickListener(this);
		(findPreference(getResources().getString(R.string.key_code_tb)))
				.setOnPreferenceClickListener(this);
		(findPreference(getResources().getString(R.string.key_device_id)))
				.setOnPreferenceClickListener(this);
		// The version name comes from the installed package info. If the package lookup fails, the
		// version summary keeps its XML value and the error is only printed.
		try {
			String currentVersion = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
			(findPreference(getResources().getString(R.string.pref_version)))
					.setSummary(currentVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// The entry is looked up by the literal key "share", which matches the startsWith("share")
		// test in onPreferenceClick.
		findPreference("share").setOnPreferenceClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops change callbacks while paused; onResume registers them again.
		preferences.unregisterOnSharedPreferenceChangeListener(this);

		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	@SuppressLint("ServiceCast")
	@TargetApi(11)
	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Branches are tried in order: email is matched by its title text, then share, "code_" and
		// "device_id" are matched by key. The method returns true only when one branch ran, which
		// leaves other clicks to the default handling.
		boolean handled = false;
		// Email friend link
		if (preference.getTitle().equals(getResources().getString(R.string.email_friend))) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			// "message/rfc822" narrows the chooser toward email apps. If no app can take the
			// intent, the catch below shows a toast instead of letting the exception escape.
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_SUBJECT, getResources()
					.getString(R.string.email_friend_subject));
			intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.email_friend_body));

			try {
				startActivity(Intent.createChooser(intent, "Send mail..."));
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT)
						.show();
			}
			handled = true;
		} else if (preference.getKey().startsWith("share")) {
			// Device.createShareIntent may return null; the no_social toast is then shown instead
			// of a chooser.
			Intent intent = Device.createShareIntent();

			if (intent != null) {
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT,
						getResources().getString(R.string.share_text));
				startActivity(Intent.createChooser(intent, "Share Lich Tu Vi"));
			} else {
				com.zensavo.android.tuvi.util.AppUtils.showToast(getLayoutInflater(),
						getResources().getString(R.string.no_social), 0, 2);
			}

			handled = true;
		} else if (preference.getKey().startsWith("code_")) {
			System.out.println(preference.getKey());

			// Every key starting with "code_" opens the same registration dialog.
			// RegisterButtonListener receives the clicked preference, so the product it registers
			// comes from that entry.
			dialog = new AlertDialog.Builder(this).setTitle("Cách đăng ký")
					.setIcon(R.drawable.ic_jog_dial_unlock)
					.setMessage("1. Gửi email cho LTV (miễn phí)\n"
							+ "2. Nhận email về cách thức thanh toán\n"
							+ "(Môt email duy nhất cho tất cả sản phẩm)\n"
							+ "Hotline: 0900 000 000")
					.setNeutralButton("Trợ giúp", new HelpButtonListener(this))
					.setPositiveButton("Gửi đăng ký", new RegisterButtonListener(this, preference))
					.show();

			handled = true;
		} else if (preference.getKey().equals("device_id")) {
			// Below API 11 only the older text clipboard exists. From 11 on, the content clipboard
			// takes a ClipData labelled "ID". Both copy the shown summary, which is the device id
			// set in onCreate.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				android.text.ClipboardManager clipboard = (ClipboardManager) this
						.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(preference.getSummary());
			} else {
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) this
						.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("ID", preference.getSummary());
				clipboard.setPrimaryClip(clip);
			}
			com.zensavo.android.tuvi.util.AppUtils.showToast(getLayoutInflater(),
					"Mã phần mềm: " + preference.getSummary() + " đã được COPY.", 1, 1);

			handled = true;
		}

		return handled;
	}

	@Override
	protected void onResume() {
		super.onResume();
		preferences.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Any key starting with "code" re-runs the check for all five products, not just the
		// changed one. The holiday-notify key is matched but needs nothing here.
		if (key.startsWith("code")) {
			updateActivationSummaries();
		} else if (key.equals(getResources().getString(R.string.key_holiday_notify))) {

		} else if (key.equals("gui")) {
			// A change to "gui" sets RESULT_OK right away, before finish is reached.
			setResult(RESULT_OK);
		}
	}

}
