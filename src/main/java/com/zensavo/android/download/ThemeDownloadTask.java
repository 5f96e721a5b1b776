package com.zensavo.android.download;

import android.os.AsyncTask;

import com.zensavo.android.device.Device;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a zip (its address through Device.local) and unpacks it into the storage directory,
 * where the splash finds the season image it holds.
 */
public class ThemeDownloadTask extends AsyncTask<String, Void, Boolean> {
    @Override
    protected Boolean doInBackground(String... urls) {
        File root = new File(Device.getStorageDirectory());
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(Device.local(urls[0])).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (ZipInputStream zip = new ZipInputStream(connection.getInputStream())) {
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                    File file = new File(root, entry.getName());
                    if (!file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    if (entry.isDirectory()) {
                        file.mkdirs();
                    } else {
                        file.getParentFile().mkdirs();
                        copy(zip, file);
                    }
                }
            } finally {
                connection.disconnect();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void copy(InputStream in, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
