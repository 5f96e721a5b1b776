/*
 * Click handler that IntroDialog installs twice: with action 0 on its container and with action 1
 * on its button; both paths dismiss the dialog.
 */
package app.ui;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import prefs.Prefs;

public final class DialogDismissListener implements View.OnClickListener {
    public final int action;
    public final IntroDialog dialog;

    public DialogDismissListener(IntroDialog introDialog, int action) {
        this.action = action;
        this.dialog = introDialog;
    }

    @Override
    public final void onClick(View view) {
        IntroDialog introDialog = this.dialog;
        // 0 only dismisses; any other value also stores the dialog title before dismissing.
        switch (this.action) {
            case 0:
                Intrinsics.checkNotNullParameter(introDialog, "this$0");
                // Dismisses without storing anything, so clicks on the container leave Prefs
                // unchanged.
                introDialog.dismiss();
                return;
            default:
                Intrinsics.checkNotNullParameter(introDialog, "this$0");
                String title = introDialog.title;
                // The dialog title is passed to Prefs.put as both the key and the value.
                Prefs.put(title, title);
                introDialog.dismiss();
                return;
        }
    }
}
