/*
 * Implementation of UnlockListener that captures the features and name holders, the activity and a
 * Prefs instance; it declares no methods of its own, only the fields set by its constructor.
 */
package app.ui;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import holder.StateHolder;

import lunar.almanac.UnlockListener;

import prefs.Prefs;

public final class UnlockListenerImpl implements UnlockListener {
    public final Activity $activity;
    public final StateHolder $features;
    public final StateHolder $name;
    public final Prefs $prefs;

    public UnlockListenerImpl(StateHolder features, AppCompatActivity activity, StateHolder name, Prefs prefs) {
        this.$features = features;
        this.$activity = activity;
        this.$name = name;
        this.$prefs = prefs;
    }
}
