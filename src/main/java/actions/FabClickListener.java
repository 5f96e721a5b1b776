/*
 * Shows the draw-pad dialog when the pad feature is unlocked, and otherwise only prompts to unlock
 * it. The stroke listener and the OK button listener get the same StateHolder instance for the
 * hexagram name. The OK listener is built with a message handler that runs on the main looper.
 */
package actions;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.zensavo.android.tuvi.R;
import com.zensavo.android.tuvi.ui.book.ItemListFragment;
import com.zensavo.android.tuvi.util.DrawView;

import app.shared.MessageHandler;
import app.ui.MessageOnClickListener;
import app.ui.UnlockListenerImpl;

import holder.StateHolder;

import messages.Snackbars;

import prefs.Prefs;

/**
 * The I Ching book's action button: opens the draw pad, where the six lines drawn find their
 * hexagram; OK puts its name into the list's search box. The pad is a feature bought with points.
 */
public final class FabClickListener implements View.OnClickListener {
    public final ItemListFragment fragment;

    public FabClickListener(ItemListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AppCompatActivity activity = (AppCompatActivity) fragment.requireActivity();
        // When the pad is locked, the snackbar names the draw-pad unlock key and the method
        // returns before anything is inflated.
        if (!Prefs.isDrawpadUnlocked()) {
            Snackbars.showUnlockFeature(activity, Prefs.KEY_UNLOCK_DRAWPAD);
            return;
        }
        View pad = activity.getLayoutInflater().inflate(R.layout.dialog_draw_pad, null);
        StateHolder hexName = new StateHolder();
        // The holder starts empty, so pressing OK before any strokes are drawn passes an empty
        // string.
        hexName.value = "";
        StateHolder resultView = new StateHolder();
        // The stroke listener gets the pad's result view through this holder.
        resultView.value = pad.findViewById(R.id.patternResult);
        DrawView drawView = pad.findViewById(R.id.drawview);
        drawView.setOnEnoughStroke(new UnlockListenerImpl(hexName, activity, resultView, Prefs.INSTANCE));
        // Cancel has no listener, so it only dismisses the dialog.
        new MaterialAlertDialogBuilder(activity)
                .setTitle(R.string.draw_pad_title)
                .setView(pad)
                .setPositiveButton(android.R.string.ok,
                        new MessageOnClickListener(new MessageHandler(fragment, Looper.getMainLooper(), 6), hexName))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
