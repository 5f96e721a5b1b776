/*
 * Represents a sequence with its first count items skipped, handing iteration to a DropIterator
 * built on this object. Dropping again merges the counts into a single layer where possible.
 */
package app.sequences;

import app.stdlib.DropIterator;
import app.stdlib.Intrinsics;

import java.util.Iterator;

public final class DropSequence implements Sequence, DropTakingSequence {
    public final int count;
    public final Sequence source;

    public DropSequence(Sequence sequence, int count) {
        Intrinsics.checkParameterNotNull("sequence", sequence);
        this.source = sequence;
        this.count = count;
        // The count is stored before this check, but a negative value still ends construction with
        // an exception.
        if (!(count >= 0)) {
            throw new IllegalArgumentException(("count must be non-negative, but was " + count + '.').toString());
        }
    }

    @Override // app.sequences.DropTakingSequence
    public final Sequence drop(int n) {
        // Example: a drop of 3 followed by drop(2) becomes a single drop of 5 from the same
        // source.
        int total = this.count + n;
        // On overflow, wrap this sequence instead of merging the counts
        if (total < 0) {
            // If count is Integer.MAX_VALUE and n is 1, the sum wraps to a negative number, so a
            // second layer is added instead.
            return new DropSequence(this, n);
        }
        return new DropSequence(this.source, total);
    }

    @Override // app.sequences.Sequence
    public final Iterator iterator() {
        return new DropIterator(this);
    }
}
