/*
 * Row holder for the history list, whose whole row is a single TextView.
 */
package app.astrology.chart;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class PersonViewHolder
extends RecyclerView.ViewHolder {
    public final TextView textView;

    public PersonViewHolder(TextView textView) {
        super(textView);
        this.textView = textView;
    }
}
