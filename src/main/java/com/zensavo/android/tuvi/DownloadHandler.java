package com.zensavo.android.tuvi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Shows, in ChapterContent's WebView, the cached page whose file URL the download thread sends.
 */
final class DownloadHandler extends Handler {
    private final ChapterContent content;

    DownloadHandler(ChapterContent content) {
        super(Looper.getMainLooper());
        this.content = content;
    }

    @Override
    public void handleMessage(Message msg) {
        // The page is a file in the cache directory: file access is off by default from API 30.
        content.webView.getSettings().setAllowFileAccess(true);
        content.webView.loadUrl((String) msg.obj);
    }
}
