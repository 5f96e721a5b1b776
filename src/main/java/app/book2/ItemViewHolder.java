/*
 * Row holder that looks up the title_text view once, at creation. Intrinsics throws
 * NullPointerException if the inflated row lacks that id, and the cast needs the view to be a
 * TextView.
 */
package app.book2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensavo.android.tuvi.R;

import kotlin.jvm.internal.Intrinsics;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;

    public ItemViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.title_text);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.titleView = (TextView) findViewById;
    }
}
