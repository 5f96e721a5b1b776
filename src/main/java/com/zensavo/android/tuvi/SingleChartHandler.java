package com.zensavo.android.tuvi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** The pages of LstvActivity's chart are drawn: closes the progress and shows the current page. */
final class SingleChartHandler extends Handler {
	SingleChartHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		showPage();
	}

	static void showPage() {
		if (LstvActivity.progressDialog != null && LstvActivity.progressDialog.isShowing())
			LstvActivity.progressDialog.dismiss();
		if (LstvActivity.webView != null)
			LstvActivity.webView.loadUrl("file:///" + LstvActivity.pagePaths[LstvActivity.pageIndex]);
	}
}
