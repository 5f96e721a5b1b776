package com.zensavo.android.tuvi;

import com.zensavo.android.device.Device;

import java.net.MalformedURLException;

/** Downloads a chapter page into ChapterContent's cache off the main thread. */
final class DownloadRunnable implements Runnable {
    private final ChapterContent content;
    private final String url;
    private final String fileName;

    DownloadRunnable(ChapterContent content, String url, String fileName) {
        this.content = content;
        this.url = url;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        try {
            // The file-server setting points the address at another server.
            ChapterContent.downloadToCache(content, Device.local(url), fileName);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }
}
