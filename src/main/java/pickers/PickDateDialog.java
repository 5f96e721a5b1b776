/*
 * Builds the date dialog from the dialog_pick_date layout. It keeps the picker and both switches
 * in public fields so the OK handler, which is given this fragment, can read them. The fields are
 * filled only once onCreateDialog has run.
 */
package pickers;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.book2.DialogClickHandler;

import com.zensavo.android.tuvi.R;

/**
 * Solar/lunar date picker. OK (DialogClickHandler kind 1) hands the picker to onDateChangedListener
 * as onDateChanged(picker, lunar ? 1 : 0, leap ? 1 : 0, 7), the last value being the time zone.
 */
public final class PickDateDialog extends DialogFragment {
    public final DatePicker.OnDateChangedListener onDateChangedListener;
    /**
     * Null until onCreateDialog inflates the layout, as are both switches below.
     */
    public DatePicker datePicker;
    public CompoundButton lunarSwitch;
    public CompoundButton leapSwitch;

    public PickDateDialog(DatePicker.OnDateChangedListener onDateChangedListener) {
        this.onDateChangedListener = onDateChangedListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The parent is null because AlertDialog supplies the container through setView.
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_pick_date, null);
        datePicker = view.findViewById(R.id.date_picker);
        lunarSwitch = view.findViewById(R.id.lunar_switch);
        leapSwitch = view.findViewById(R.id.leap_switch);
        // Cancel has no listener, so it only closes the dialog and reports no date.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.pick_date_title)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogClickHandler(1, this))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
