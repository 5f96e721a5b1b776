package com.zensavo.android.tuvi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.zensavo.android.device.Device;

/**
 * Shows the Lỗ Ban ruler page (TLB.htm, unzipped into the storage directory) in CompassActivity's
 * web view.
 */
final class LobanHandler extends Handler {
	private final CompassActivity activity;

	LobanHandler(CompassActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// A file: page needs file access, which is off by default from target SDK 30.
		activity.webView.getSettings().setAllowFileAccess(true);
		activity.webView.loadUrl("file:///" + Device.getStorageDirectory() + "/TLB.htm");
		activity.webView.setVisibility(View.VISIBLE);
	}
}
