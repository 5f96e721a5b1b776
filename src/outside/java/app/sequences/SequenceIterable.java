/*
 * Adapts a Sequence to Iterable so it can be used in a for-each loop. Each iterator call asks the
 * sequence for a new iterator.
 */
package app.sequences;

import app.markers.MappedMarker;
import app.sources.SourceSequence;

import java.util.Iterator;

public final class SequenceIterable implements Iterable, MappedMarker {
    public final Sequence sequence;

    public SequenceIterable(SourceSequence source) {
        this.sequence = source;
    }

    public Iterator iterator() {
        return this.sequence.iterator();
    }
}
