package com.zensavo.android.tuvi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.zensavo.android.tuvi.R;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import remote.LicenceServer;

/**
 * The older screens' purchase check. A product counts as bought only once the licence server
 * has confirmed the code stored under its preference key for this device: execute(deviceId)
 * asks it for every stored code. Confirmations live only in this process, so no stored key or
 * setting passes the check by itself.
 */
public class CodeValidator extends AsyncTask<String, Void, Void> {
	private static final int[] CODE_KEYS = { R.string.key_code_lstv, R.string.key_code_ttnh, R.string.key_code_lvn,
			R.string.key_code_lj, R.string.key_code_tb, R.string.key_code_ads };

	private static final Set<String> confirmed = Collections.synchronizedSet(new HashSet<String>());

	private final Context context;

	public CodeValidator(Context context) {
		this.context = context.getApplicationContext();
	}

	/** Whether the licence server confirmed the code stored under prefKey. */
	public static boolean isValid(String prefKey) {
		return confirmed.contains(prefKey);
	}

	@Override
	protected Void doInBackground(String... deviceIds) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		for (int id : CODE_KEYS) {
			String key = context.getString(id);
			String code = preferences.getString(key, "");
			if (code.length() > 0 && LicenceServer.confirm(deviceIds[0], key, code)) {
				confirmed.add(key);
			} else {
				confirmed.remove(key);
			}
		}
		return null;
	}
}
