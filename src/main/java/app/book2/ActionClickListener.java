/*
 * Shows a long snackbar on the clicked view with a placeholder message and an "Action" button that
 * has no listener attached.
 */
package app.book2;

import android.view.View;

import com.zensavo.android.tuvi.ui.book.ItemDetailActivity;

import com.google.android.material.snackbar.Snackbar;

public final class ActionClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        int i = ItemDetailActivity.DEFAULT_OPTION;
        Snackbar bar = Snackbar.make(view, "Replace with your own detail action", Snackbar.LENGTH_LONG);
        bar.setAction("Action", null);
        bar.show();
    }
}
