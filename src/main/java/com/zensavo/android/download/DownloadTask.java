package com.zensavo.android.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zensavo.android.device.Device;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads a file into Device.getStorageDirectory(), under the last part of its URL's path,
 * while a progress dialog shows the given message. Then the handler gets a message (its what is
 * the given int) whose data holds the local path under "STRING"; after a failure, no path.
 */
public class DownloadTask extends AsyncTask<String, Void, String> {
	private final Handler handler;
	private final int what;
	private final ProgressDialog progressDialog;

	public DownloadTask(Context context, Handler handler, int what, String message) {
		this.handler = handler;
		this.what = what;
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
	}

	@Override
	protected void onPreExecute() {
		progressDialog.show();
	}

	@Override
	protected String doInBackground(String... urls) {
		try {
			URL url = new URL(Device.local(urls[0]));
			String name = url.getPath().substring(url.getPath().lastIndexOf('/') + 1);
			File file = new File(Device.getStorageDirectory(), name);
			// Written beside the old copy first, so that a failed download leaves the old one.
			File part = new File(file.getPath() + ".part");
			try (InputStream in = url.openStream(); OutputStream out = new FileOutputStream(part)) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
				}
			}
			return part.renameTo(file) ? file.getPath() : null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String path) {
		progressDialog.dismiss();
		Message msg = handler.obtainMessage(what);
		if (path != null) {
			Bundle data = new Bundle();
			data.putString("STRING", path);
			msg.setData(data);
		}
		handler.sendMessage(msg);
	}
}
