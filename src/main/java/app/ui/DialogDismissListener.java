package app.ui;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import prefs.Prefs;

public final class DialogDismissListener implements View.OnClickListener {
    public final int $r8$classId;
    public final IntroDialog this$0;

    /**
     * IntroDialog passes 0 for the background view and 1 for the button.
     */
    public DialogDismissListener(IntroDialog introDialog, int action) {
        this.$r8$classId = action;
        this.this$0 = introDialog;
    }

    @Override
    public final void onClick(View view) {
        IntroDialog introDialog = this.this$0;
        // 0 only dismisses; any other value also stores the dialog title before dismissing.
        switch (this.$r8$classId) {
            case 0:
                Intrinsics.checkNotNullParameter(introDialog, "this$0");
                introDialog.dismiss();
                return;
            default:
                Intrinsics.checkNotNullParameter(introDialog, "this$0");
                String title = introDialog.title;
                // The title is stored as both the key and the value.
                Prefs.put(title, title);
                introDialog.dismiss();
                return;
        }
    }
}
