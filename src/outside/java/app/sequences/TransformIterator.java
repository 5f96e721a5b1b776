/*
 * Maps each item of the parent's Sequence through its transformer as the item is read. hasNext
 * only forwards to the source, so the transformer runs once per next call.
 */
package app.sequences;

import app.markers.MappedMarker;

import java.util.Iterator;

public final class TransformIterator implements Iterator, MappedMarker {
    public final TransformSequence parent;
    public final Iterator iterator;

    public TransformIterator(TransformSequence transformSequence) {
        this.parent = transformSequence;
        this.iterator = ((Sequence) transformSequence.sequence).iterator();
    }

    public boolean hasNext() {
        return this.iterator.hasNext();
    }

    public Object next() {
        // A source with no items left makes the underlying next fail before the transformer is
        // called.
        return this.parent.transformer.invoke(this.iterator.next());
    }

    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
