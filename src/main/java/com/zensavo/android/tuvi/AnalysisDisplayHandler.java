package com.zensavo.android.tuvi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.zensavo.android.widget.InternetDialog;

/**
 * LstvActivity2's pages past the palaces (messages 1 and 3): the ad gives way to a button back
 * to the whole chart; message 2 shows the analysis text already loaded.
 */
final class AnalysisDisplayHandler extends Handler {
	AnalysisDisplayHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		Activity activity = (Activity) LstvActivity2.context;
		if (msg.what == 2) {
			InternetDialog.create(activity, activity.getString(R.string.kqpt), LstvActivity2.analysisText, true).show();
			return;
		}
		activity.findViewById(R.id.adView).setVisibility(View.GONE);
		View back = activity.findViewById(R.id.btnBack);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(v -> LstvActivity2.singleHandler.sendEmptyMessage(0));
	}
}
