package com.zensavo.android.tuvi;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the Lỗ Ban ruler's links inside CompassActivity's web view, and turns on its drawing
 * cache once a page is drawn, as CompassActivity2 does.
 */
final class LobanWebViewClient extends WebViewClient {
	private final CompassActivity activity;

	LobanWebViewClient(CompassActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.webView.setDrawingCacheEnabled(true);
	}
}
