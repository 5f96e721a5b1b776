package com.zensavo.android.tuvi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zensavo.android.tuvi.chart.ChartPagerAdapter;

/** The pages of LstvActivity2's chart are drawn: puts them in the pager and closes the progress. */
final class InteractiveChartHandler extends Handler {
	InteractiveChartHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		// The calculator is dropped when the screen is left before its pages are drawn.
		if (LstvActivity2.calculator == null)
			return;
		LstvActivity2.imagePath = LstvActivity2.calculator.pagePaths[0];
		LstvActivity2.pagerAdapter = new ChartPagerAdapter(LstvActivity2.context, LstvActivity2.calculator.pagePaths);
		LstvActivity2.viewPager.setAdapter(LstvActivity2.pagerAdapter);
		if (LstvActivity2.progressDialog != null && LstvActivity2.progressDialog.isShowing())
			LstvActivity2.progressDialog.dismiss();
	}
}
