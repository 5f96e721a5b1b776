/*
 * Provides a single shared empty sequence. Dropping any number of items returns that same
 * instance, and iteration uses the shared EmptyIterator.
 */
package app.sequences;

import app.stdlib.EmptyIterator;

import java.util.Iterator;

public final class EmptySequence implements Sequence, DropTakingSequence {
    public static final EmptySequence EMPTY;

    static {
        EmptySequence emptySequence = new EmptySequence();
        EMPTY = emptySequence;
    }

    @Override
    public Sequence drop(int n) {
        return EMPTY;
    }

    @Override
    public Iterator iterator() {
        return EmptyIterator.INSTANCE;
    }
}
