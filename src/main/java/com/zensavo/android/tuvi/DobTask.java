package com.zensavo.android.tuvi;

import android.os.AsyncTask;
import android.view.View;

import com.zensavo.android.device.Device;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Asks the four-pillars service for the reading of the birth data (name URL-encoded, day, month,
 * year, hour, sex 1 male / 0 female), posted as a form, and shows the HTML page it answers, which is
 * also the analysis the Bình giải menu shows. The setting Device.FILE_SERVER_SETTING
 * points the request at another server.
 */
final class DobTask extends AsyncTask<String, Void, String> {
	static final String SERVICE = "https://tutru.example/tutru/laso";
	private static final String[] FIELDS = { "name", "day", "month", "year", "hour", "sex" };
	private final TuTruActivity activity;

	DobTask(TuTruActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... data) {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < FIELDS.length; i++)
			form.append(i == 0 ? "" : "&").append(FIELDS[i]).append('=').append(data[i]);
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(Device.local(SERVICE)).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			try (InputStream in = connection.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String page) {
		activity.progressBar.setVisibility(View.GONE);
		if (page == null) {
			page = activity.getString(R.string.no_internet);
		} else {
			activity.analysis = page;
			activity.loadAd(true);
		}
		activity.webView.loadDataWithBaseURL(null, page, "text/html", "UTF-8", null);
	}
}
