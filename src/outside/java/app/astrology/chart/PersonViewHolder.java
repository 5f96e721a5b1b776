package app.astrology.chart;

import android.widget.TextView;

import androidx.recyclerview.widget.o1_2;

/**
 * View holder whose whole item view is one TextView, kept in a field for binding.
 */
public final class PersonViewHolder
extends o1_2 {
    public final TextView textView;

    public PersonViewHolder(TextView textView) {
        super(textView);
        this.textView = textView;
    }
}
