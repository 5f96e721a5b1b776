package app.book2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.o1_2;

import com.zensavo.android.tuvi.R;

import runtime.Intrinsics;

public final class ItemViewHolder extends o1_2 {
    public final TextView titleView;

    public ItemViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.title_text);
        // Checked here so a layout without title_text is reported when the holder is built, not on
        // bind.
        Intrinsics.checkExpression("findViewById(...)", findViewById);
        this.titleView = (TextView) findViewById;
    }
}
