/*
 * Builds the same confirmation dialog as ConfirmDialogFragment, but on l0_2 and through gm0.
 * Theme, button labels and message come from a DialogParams made from the Bundle in H, and one
 * p0_2 listener serves both buttons.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.widget.p0_2;

import com.google.android.gms.internal.ads.gm0;

import config.DialogParams;

import app.shared.l0_2;

public class SupportConfirmDialog extends l0_2 {
    @Override
    public final void J(Context context) {
        super.J(context);
    }

    @Override
    public final void P() {
        super.P();
    }

    @Override
    public final Dialog n0() {
        this.F0 = false;
        Dialog dialog = this.K0;
        // K0 may still be null at this point, so setCancelable is applied only to a dialog that
        // already exists.
        if (dialog != null) {
            dialog.setCancelable(false);
        }
        Bundle arguments = this.H;
        DialogParams dialogParams = new DialogParams(arguments);
        p0_2 clickListener = new p0_2(this, dialogParams);
        Context context = u();
        int themeResId = dialogParams.theme;
        gm0 builder = themeResId > 0 ? new gm0(context, themeResId) : new gm0(context);
        builder.o();
        builder.s((String) dialogParams.positiveButton, clickListener);
        builder.r((String) dialogParams.negativeButton, clickListener);
        builder.p((String) dialogParams.message);
        return builder.l();
    }
}
