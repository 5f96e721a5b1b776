/*
 * Provides helpers for building and collecting sequences.
 */
package app.sequences;

import app.functions.UnaryFunction;
import app.stdlib.ArrayUtils;
import app.stdlib.EmptyList;
import app.utils.CloseUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class SequenceUtilsKt extends ArrayUtils {
    public static final TransformSequence map(Sequence sequence, UnaryFunction transform) {
        // Kind 1 makes the sequence apply transform to each item through TransformIterator.
        return new TransformSequence(sequence, transform, 1);
    }

    /**
     * Consumes the whole sequence once. Empty input returns the shared EmptyList.INSTANCE, one
     * item goes to CloseUtils.listOf, and two or more fill a new ArrayList. For a, b, c: a is
     * read, hasNext is true, so all three are added in order.
     */
    public static final List toList(Sequence sequence) {
        Iterator it = sequence.iterator();
        if (!it.hasNext()) {
            return EmptyList.INSTANCE;
        }
        Object next = it.next();
        if (!it.hasNext()) {
            return CloseUtils.listOf(next);
        }
        ArrayList arrayList = new ArrayList();
        while (true) {
            arrayList.add(next);
            if (it.hasNext()) {
                next = it.next();
            } else {
                return arrayList;
            }
        }
    }
}
