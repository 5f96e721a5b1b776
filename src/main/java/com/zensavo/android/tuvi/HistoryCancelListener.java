/*
 * Cancels the clicked dialog, which, unlike dismiss, also runs any cancel listener the dialog has.
 */
package com.zensavo.android.tuvi;

import android.content.DialogInterface;

/** Closes the history dialog. */
final class HistoryCancelListener implements DialogInterface.OnClickListener {

	HistoryCancelListener(InputActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
