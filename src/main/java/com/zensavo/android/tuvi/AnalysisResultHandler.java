/*
 * The handler runs on the main looper, so a worker can post the finished analysis here. The
 * progress dialog closes first, then the result dialog's WebView renders the HTML.
 */
package com.zensavo.android.tuvi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

/** Shows the analysis text (the message's obj, HTML) in LstvActivity's result dialog. */
final class AnalysisResultHandler extends Handler {
	AnalysisResultHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		if (LstvActivity.progressDialog != null && LstvActivity.progressDialog.isShowing())
			LstvActivity.progressDialog.dismiss();
		// With no dialog or no text, the message only closes the progress dialog.
		if (LstvActivity.resultDialog == null || msg.obj == null)
			return;
		LstvActivity.resultDialog.setMessage(null);
		if (!LstvActivity.resultDialog.isShowing())
			LstvActivity.resultDialog.show();
		WebView page = LstvActivity.resultDialog.findViewById(R.id.webview);
		// The base URL is null, so the HTML has no base for relative links.
		page.loadDataWithBaseURL(null, (String) msg.obj, "text/html", "UTF-8", null);
	}
}
