package com.zensavo.android.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zensavo.android.device.Device;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a zip (an extension such as the Lỗ Ban ruler pages) and unzips it into
 * Device.getStorageDirectory(). When all went well, the handler, if any, gets message 0.
 */
public class ThemeDownloadTask extends AsyncTask<String, Void, Boolean> {
	private final Handler handler;

	public ThemeDownloadTask() {
		this(null, null);
	}

	public ThemeDownloadTask(Context context, Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Boolean doInBackground(String... urls) {
		File dir = new File(Device.getStorageDirectory());
		try (InputStream in = new URL(Device.local(urls[0])).openStream();
				ZipInputStream zip = new ZipInputStream(new BufferedInputStream(in))) {
			String root = dir.getCanonicalPath() + File.separator;
			byte[] buffer = new byte[8192];
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				File file = new File(dir, entry.getName());
				// An entry whose name leads out of the folder is not written.
				if (!file.getCanonicalPath().startsWith(root)) {
					continue;
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(file)) {
					for (int n; (n = zip.read(buffer)) > 0; ) {
						out.write(buffer, 0, n);
					}
				}
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean unzipped) {
		if (unzipped && handler != null) {
			handler.sendEmptyMessage(0);
		}
	}
}
