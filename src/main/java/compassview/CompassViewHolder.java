package compassview;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import compasslib.CompassListener;

/**
 * The views a compass writes its reading into: the degree and the direction name, formatted with
 * the strings of the screen that shows it.
 */
public final class CompassViewHolder implements CompassListener {
    public final TextView degreeView;
    public final Fragment fragment;
    public final TextView directionView;

    public CompassViewHolder(TextView degreeView, Fragment fragment, TextView directionView) {
        this.degreeView = degreeView;
        this.fragment = fragment;
        this.directionView = directionView;
    }
}
