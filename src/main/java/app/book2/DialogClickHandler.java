/*
 * One dialog click listener serves three dialogs, and kind, fixed at construction, picks which
 * one. Kind 0 treats target as an ItemListFragment and switches its book to the tapped choice.
 * Kind 1 treats target as a PickDateDialog and reports the picked date with lunar and leap flags.
 * Any other kind treats target as an Activity and opens a link. The target must match the kind, or
 * the cast throws ClassCastException.
 */
package app.book2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.CompoundButton;
import android.widget.DatePicker;

import app.book.HexagramBook;
import app.book.SourceBook;

import com.zensavo.android.tuvi.R;
import com.zensavo.android.tuvi.ui.book.ItemListFragment;

import config.Constants;

import java.io.IOException;
import java.io.UncheckedIOException;

import pickers.PickDateDialog;

import prefs.Prefs;

import kotlin.jvm.internal.Intrinsics;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                ItemListFragment itemListFragment = (ItemListFragment) target;
                Intrinsics.checkNotNullParameter(itemListFragment, "this$0");
                // Choice 0 builds SourceBook variant 0, choice 1 builds a HexagramBook, and any
                // higher choice builds SourceBook variant 1. The choice is kept as the current book
                // and the list is refreshed afterwards.
                try {
                    itemListFragment.book = i != 0 ? i != 1 ? new SourceBook(itemListFragment.requireContext(), 1) : new HexagramBook(itemListFragment.requireContext()) : new SourceBook(itemListFragment.requireContext(), 0);
                } catch (IOException e) {
                    // onClick cannot declare IOException, so a failing book load is rethrown
                    // unchecked; the assignment never happens, so the fragment's book and the
                    // saved pref stay as they were.
                    throw new UncheckedIOException(e);
                }
                // The new book is saved under Constants.BOOK before the list is refreshed.
                Prefs.put(Constants.BOOK, itemListFragment.book);
                itemListFragment.refreshChapters();
                return;
            case 1:
                PickDateDialog pickDateDialog = (PickDateDialog) target;
                Intrinsics.checkNotNullParameter(pickDateDialog, "this$0");
                dialogInterface.dismiss();
                DatePicker datePicker = pickDateDialog.datePicker;
                // A null picker or switch means that late-initialized field was never set;
                // Intrinsics throws UninitializedPropertyAccessException naming the field, so the
                // following throw is never reached.
                if (datePicker == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("datePicker");
                    throw null;
                }
                CompoundButton lunarSwitch = pickDateDialog.lunarSwitch;
                if (lunarSwitch == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("lunarSwitch");
                    throw null;
                }
                // Switch states are passed as ints, 1 when checked and 0 otherwise; for example,
                // lunar on and leap off gives onDateChanged(datePicker, 1, 0, 7).
                int lunar = lunarSwitch.isChecked() ? 1 : 0;
                CompoundButton leapSwitch = pickDateDialog.leapSwitch;
                if (leapSwitch == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("leapSwitch");
                    throw null;
                }
                int leap = leapSwitch.isChecked() ? 1 : 0;
                pickDateDialog.onDateChangedListener.onDateChanged(datePicker, lunar, leap, 7);
                return;
            default:
                Activity activity = (Activity) target;
                Intrinsics.checkNotNullParameter(activity, "$this_showDialog");
                dialogInterface.dismiss();
                // The ios_link string resource is opened with an ACTION_VIEW intent; startActivity
                // throws ActivityNotFoundException if no installed app can handle that URI.
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(activity.getString(R.string.ios_link)));
                activity.startActivity(intent);
                return;
        }
    }

    public DialogClickHandler(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }
}
