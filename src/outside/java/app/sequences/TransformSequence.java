/*
 * Represents a sequence whose iterator is chosen by kind. Kind 0 gives a FilterIterator that uses
 * the transformer as a Boolean test. Kind 1 gives a TransformIterator that maps items. Every other
 * kind, including the kind 2 set by the s0_2 constructor, gives a GeneratingIterator.
 */
package app.sequences;

import androidx.lifecycle.s0_2;

import app.functions.UnaryFunction;
import app.lambdas.SharedLambdas;

import java.util.Iterator;

public final class TransformSequence implements Sequence {
    public final int kind;
    /**
     * Typed as Object because it holds either a Sequence or an s0_2. The kind 0 and 1 iterators
     * cast it to Sequence.
     */
    public final Object sequence;
    /**
     * For kind 0 it must return a Boolean, because FilterIterator casts its result.
     */
    public final UnaryFunction transformer;

    public TransformSequence(s0_2 source, SharedLambdas lambda) {
        this.kind = 2;
        this.sequence = source;
        this.transformer = lambda;
    }

    public TransformSequence(Sequence sequence, UnaryFunction transformer, int kind) {
        this.kind = kind;
        if (kind != 1) {
            this.sequence = sequence;
            this.transformer = transformer;
            return;
        }
        this.sequence = sequence;
        this.transformer = transformer;
    }

    @Override // app.sequences.Sequence
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                return new FilterIterator(this);
            case 1:
                return new TransformIterator(this);
            default:
                return new GeneratingIterator(this);
        }
    }
}
