/*
 * Wraps a TransformSequence so that iteration keeps only the items for which
 * SharedLambdas.FILTER_PREDICATE returns false. The filtering itself is done by FilterIterator
 * kind 0.
 */
package app.sequences;

import app.functions.UnaryFunction;
import app.lambdas.SharedLambdas;

import java.util.Iterator;

public final class FilterSequence implements Sequence {
    public final Sequence sequence;
    public final boolean sendWhen;
    public final UnaryFunction predicate;

    public FilterSequence(TransformSequence transformSequence) {
        SharedLambdas filterPredicate = SharedLambdas.FILTER_PREDICATE;
        this.sequence = transformSequence;
        // With sendWhen false, FilterIterator keeps items whose predicate result is false.
        this.sendWhen = false;
        this.predicate = filterPredicate;
    }

    @Override
    public Iterator iterator() {
        return new FilterIterator(this);
    }
}
