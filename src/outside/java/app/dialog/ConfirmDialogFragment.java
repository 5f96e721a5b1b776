/*
 * Shows a non-cancelable confirmation dialog on the framework DialogFragment. Its theme, message
 * and button labels come from a DialogParams built from the fragment arguments, and both buttons
 * report to a single p0_2 listener that holds this fragment and those params.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.widget.p0_2;

import config.DialogParams;

public final class ConfirmDialogFragment extends DialogFragment {
    public boolean stateSaved = false;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() != null) {
            getParentFragment();
            getParentFragment();
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        DialogParams dialogParams = new DialogParams(getArguments());
        p0_2 clickListener = new p0_2(this, dialogParams);
        Activity activity = getActivity();
        int themeResId = dialogParams.theme;
        // A theme of 0 or less falls back to the builder's default theme.
        return (themeResId > 0 ? new AlertDialog.Builder(activity, themeResId) : new AlertDialog.Builder(activity)).setCancelable(false).setPositiveButton((String) dialogParams.positiveButton, clickListener).setNegativeButton((String) dialogParams.negativeButton, clickListener).setMessage((String) dialogParams.message).create();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Set before super saves the state and never reset here, so it stays true for the rest of
        // this instance's life.
        this.stateSaved = true;
        super.onSaveInstanceState(outState);
    }
}
