package com.zensavo.android.tuvi;

import android.view.View;

/** Consumes long clicks on ChapterContent's WebView, so no text selection or context menu opens. */
final class WebViewLongClickListener implements View.OnLongClickListener {
    private final ChapterContent content;

    WebViewLongClickListener(ChapterContent content) {
        this.content = content;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
