/*
 * Fragment showing one Entry. onCreate takes the entry from the "item" argument and puts its text
 * in the host activity's collapsing toolbar title. onCreateView then inflates the detail layout
 * and shows the same text. onCreateView depends on onCreate having set detail first, an order the
 * fragment lifecycle guarantees.
 */
package app.book2;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.book.Entry;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zensavo.android.tuvi.R;

import androidx.fragment.app.Fragment;

import java.util.Objects;

public final class ItemDetailFragment extends Fragment {
    public Entry detail;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // detail is the Entry of the "item" argument. Without it, it stays null and onCreateView
        // leaves the text unset.
        if (getArguments() != null && getArguments().containsKey("item")) {
            detail = getArguments().getParcelable("item");

            // The title is set only when the fragment has an activity whose layout contains
            // toolbar_layout; otherwise this step is skipped without error.
            Activity activity = this.getActivity();
            CollapsingToolbarLayout layout = null;
            if (activity != null) {
                layout = activity.findViewById(R.id.toolbar_layout);
            }
            if (layout != null) {
                layout.setTitle(detail != null ? detail.text : null);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Objects.requireNonNull(layoutInflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = layoutInflater.inflate(R.layout.book_detail, viewGroup, false);

        Entry entry = detail;
        if (entry != null) {
            ((TextView) view.findViewById(R.id.book_detail)).setText(entry.text);
        }
        return view;
    }
}
