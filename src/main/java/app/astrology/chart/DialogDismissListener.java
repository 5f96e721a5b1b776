package app.astrology.chart;

import android.content.DialogInterface;

import app.melvaro.TuViChart;
import com.zensavo.android.tuvi.ui.astrology.LSTVActivity;
import com.zensavo.android.tuvi.ui.book.ItemListFragment;
import com.zensavo.android.tuvi.ui.calendar.CalendarFragment;

import dialog.PickDateDialog;

/**
 * Shared handler for dialog buttons. Each kind selects a branch, and every branch ends by
 * dismissing the dialog; the button index passed in is ignored.
 */
public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public final int kind;

    /**
     * Callers choose the kind, for example 2 and 3 from ChartDialogClickListener. Values outside 0
     * to 8 are allowed and take the default branch.
     */
    public DialogDismissListener(int n5) {
        this.kind = n5;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n5) {
        // Every path, including the default, closes the dialog, so no kind leaves it on screen.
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
                int n6 = PickDateDialog.FIXED_OPTION;
                dialogInterface.dismiss();
                break;
            }
            case 5: {
                int n7 = CalendarFragment.FIXED_OPTION;
                dialogInterface.dismiss();
                break;
            }
            case 4: {
                int n8 = ItemListFragment.FIXED_OPTION;
                dialogInterface.dismiss();
                break;
            }
            case 3: {
                TuViChart tuViChart = LSTVActivity.lastDetail;
                dialogInterface.dismiss();
                break;
            }
            case 2: {
                TuViChart tuViChart = LSTVActivity.lastDetail;
                dialogInterface.dismiss();
                break;
            }
            case 1: {
                TuViChart tuViChart = LSTVActivity.lastDetail;
                dialogInterface.dismiss();
                break;
            }
            case 0: {
                dialogInterface.dismiss();
            }
        }
    }
}
