/*
 * Provides a lookahead iterator for two modes. It pulls from the source iterator only when hasNext
 * or next needs an item, holds one item ready in nextItem, and tracks progress in state. Kind 0
 * skips items until the FilterSequence predicate result equals sendWhen. Kind 1 uses the
 * TransformSequence transformer as a Boolean test and stops at the first item that fails.
 */
package app.sequences;

import app.markers.MappedMarker;

import java.util.Iterator;
import java.util.NoSuchElementException;

// kind 0 filters a FilterSequence; kind 1 yields items only while the predicate holds
public final class FilterIterator implements Iterator, MappedMarker {
    /**
     * Holds the item found by fillNext between a hasNext call and the matching next call.
     */
    public Object nextItem;
    public final int kind;
    public final Sequence source;
    /**
     * Kind 1 reads this iterator only for a Sequence source, so a TransformSequence built from an
     * s0_2 can't be used here.
     */
    public final Iterator iterator;
    // -1: not computed yet, 0: no more items, 1: nextItem is ready
    public int state;

    public FilterIterator(FilterSequence filterSequence) {
        this.kind = 0;
        this.source = filterSequence;
        this.iterator = filterSequence.sequence.iterator();
        this.state = -1;
    }

    public FilterIterator(TransformSequence transformSequence) {
        this.kind = 1;
        this.source = transformSequence;
        this.iterator = ((Sequence) transformSequence.sequence).iterator();
        this.state = -1;
    }

    /**
     * Sets state to 1 with an item ready, or to 0 when nothing is left.
     */
    public final void fillNext() {
        switch (this.kind) {
            case 0:
                Iterator it = this.iterator;
                while (it.hasNext()) {
                    Object next = it.next();
                    // Because the result is compared with sendWhen, sendWhen false keeps the items
                    // for which the predicate returns false.
                    if (((Boolean) ((FilterSequence) this.source).predicate.invoke(next)).booleanValue() == ((FilterSequence) this.source).sendWhen) {
                        this.nextItem = next;
                        this.state = 1;
                        return;
                    }
                }
                this.state = 0;
                return;
            default:
                // Only one item is checked. For 1, 2, 3 with the test x < 2, the iterator yields
                // 1. It then reads 2, sets state 0 and never reads 3, because state 0 is never
                // reset to -1.
                if (this.iterator.hasNext()) {
                    Object next2 = this.iterator.next();
                    if (((Boolean) ((TransformSequence) this.source).transformer.invoke(next2)).booleanValue()) {
                        this.nextItem = next2;
                        this.state = 1;
                        return;
                    }
                }
                this.state = 0;
                return;
        }
    }

    public void remove() {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }

    /**
     * Calling hasNext repeatedly reads at most one item, since fillNext runs only while state is
     * -1.
     */
    public boolean hasNext() {
        switch (this.kind) {
            case 0:
                if (this.state == -1) {
                    fillNext();
                }
                return this.state == 1;
            default:
                if (this.state == -1) {
                    fillNext();
                }
                return this.state == 1;
        }
    }

    public Object next() {
        switch (this.kind) {
            case 0:
                if (this.state == -1) {
                    fillNext();
                }
                if (this.state == 0) {
                    throw new NoSuchElementException();
                }
                Object obj = this.nextItem;
                // Clearing the slot and resetting state to -1 makes the next hasNext or next fetch
                // a new item.
                this.nextItem = null;
                this.state = -1;
                return obj;
            default:
                if (this.state == -1) {
                    fillNext();
                }
                if (this.state == 0) {
                    throw new NoSuchElementException();
                }
                Object obj2 = this.nextItem;
                this.nextItem = null;
                this.state = -1;
                return obj2;
        }
    }

}
