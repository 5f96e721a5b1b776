package com.zensavo.android.tuvi;

import android.content.DialogInterface;

/** "Không" in the reset dialog: keeps the hexagram. */
final class ResetCancelListener implements DialogInterface.OnClickListener {
    ResetCancelListener(YiActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
