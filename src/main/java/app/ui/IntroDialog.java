/*
 * Full-screen transparent intro dialog whose texts depend on the title it is given. onCreate
 * inflates the layout, keeps the container view and puts a DialogDismissListener on the container
 * and on the button. It then matches the title against four string resources. Calendar and tuvi
 * set both text views, while book list and fengshui set only the second one and hide the
 * container's views tagged "0". Any other title keeps the layout's own texts.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zensavo.android.tuvi.MainActivity;
import com.zensavo.android.tuvi.R;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.view.ViewGroupKt;

import java.util.Iterator;

import kotlin.sequences.Sequence;

public final class IntroDialog extends AppCompatDialog {
    /**
     * Set only in onCreate; stays null if the layout has no R.id.view.
     */
    public ViewGroup container;
    public final String title;

    public IntroDialog(MainActivity mainActivity, String title) {
        super(mainActivity, R.style.IntroDialog);
        this.title = title;
    }

    // Hides the children of the container that are tagged "0".
    public final void hideUnusedViews() {
        ViewGroup viewGroup = this.container;
        Sequence<View> children;
        if (viewGroup != null) {
            children = ViewGroupKt.getChildren(viewGroup);
        } else {
            children = null;
        }
        // Throws if container is null, which happens before onCreate has run or when the layout
        // lacks R.id.view.
        Intrinsics.checkNotNull(children);
        Iterator<View> it = children.iterator();
        while (it.hasNext()) {
            View view = it.next();
            if (Intrinsics.areEqual(view.getTag(), "0")) {
                // 4 is View.INVISIBLE: hidden views keep their layout space, so the remaining
                // views do not shift.
                view.setVisibility(4);
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.intro_layout);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // -1 is MATCH_PARENT for both width and height, so the dialog window fills the screen.
            window.setLayout(-1, -1);
        }
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.view);
        if (viewGroup != null) {
            viewGroup.setOnClickListener(new DialogDismissListener(this, 0));
        } else {
            viewGroup = null;
        }
        this.container = viewGroup;
        View button = findViewById(R.id.button);
        if (button != null) {
            button.setOnClickListener(new DialogDismissListener(this, 1));
        }
        TextView textView = (TextView) findViewById(R.id.text0);
        TextView textView2 = (TextView) findViewById(R.id.text1);
        // Titles are compared with localized strings read at run time, so a match needs the caller
        // to pass exactly the same resource text.
        String calendarTitle = getContext().getString(R.string.title_calendar);
        String currentTitle = this.title;
        int textRes;
        if (Intrinsics.areEqual(currentTitle, calendarTitle)) {
            if (textView != null) {
                textView.setText(R.string.expand_collapse_month);
            }
            if (textView2 == null) {
                return;
            }
            // Shared with the tuvi branch: both end by setting the second text view from textRes
            // below.
            textRes = R.string.select_date;
        } else {
            if (!Intrinsics.areEqual(currentTitle, getContext().getString(R.string.title_tuvi))) {
                if (Intrinsics.areEqual(currentTitle, getContext().getString(R.string.title_book_list))) {
                    if (textView2 != null) {
                        textView2.setText(R.string.title_book_list);
                    }
                } else {
                    if (!Intrinsics.areEqual(currentTitle, getContext().getString(R.string.title_fengshui))) {
                        return;
                    }
                    if (textView2 != null) {
                        textView2.setText(R.string.show_compass);
                    }
                }
                hideUnusedViews();
                return;
            }
            if (textView != null) {
                textView.setText(R.string.history);
            }
            if (textView2 == null) {
                return;
            }
            textRes = R.string.get_star_arrangement;
        }
        textView2.setText(textRes);
    }
}
