/*
 * Dismisses the dialog whose button was tapped. The kind number only tells instances apart;
 * ChartDialogClickListener creates kinds 2 and 3 for its cancel buttons.
 */
package app.astrology.chart;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DialogDismissListener(int n5) {
        this.kind = n5;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n5) {
        // Every case and the default do the same thing, so any kind, known or not, just dismisses
        // the dialog.
        switch (this.kind) {
            default: {
                dialogInterface.dismiss();
                break;
            }
            case 8: {
                dialogInterface.dismiss();
                break;
            }
            case 7: {
                dialogInterface.dismiss();
                break;
            }
            case 6: {
                dialogInterface.dismiss();
                break;
            }
            case 5: {
                dialogInterface.dismiss();
                break;
            }
            case 4: {
                dialogInterface.dismiss();
                break;
            }
            case 3: {
                dialogInterface.dismiss();
                break;
            }
            case 2: {
                dialogInterface.dismiss();
                break;
            }
            case 1: {
                dialogInterface.dismiss();
                break;
            }
            case 0: {
                dialogInterface.dismiss();
            }
        }
    }
}
