/*
 * Registers a result callback with an ActivityResultRegistry once the owner reaches ON_CREATE, and
 * applies a returned HistoryEntry to the owning input fragment. The owner passed to onStateChanged
 * must be an LSTVInputFragment, because the callback casts it.
 */
package app.astrology.chart;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.zensavo.android.tuvi.ui.astrology.LSTVInputFragment;

import person.HistoryEntry;

public final class ActivityResultObserver implements LifecycleEventObserver {
    /**
     * Stays null until ON_CREATE has been seen, so anything launching through it must wait for
     * that event.
     */
    public ActivityResultLauncher<Integer> getContent;
    public final ActivityResultRegistry registry;

    public ActivityResultObserver(ActivityResultRegistry registry) {
        this.registry = registry;
    }

    @Override
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        if (event != Lifecycle.Event.ON_CREATE) {
            return;
        }
        HistoryResultContract historyResultContract = new HistoryResultContract();
        // Registering under the fixed key "key" ties the callback to the owner's lifecycle; later
        // events are ignored by the early return above.
        this.getContent = registry.register("key", owner, historyResultContract, result -> {
            // The picked person fills the form. A cancelled pick gives an empty entry (no row id),
            // which leaves the form as it is.
            HistoryEntry person = (HistoryEntry) result;
            if (person.id != 0) {
                ((LSTVInputFragment) owner).setPerson(person);
            }
        });
    }
}
