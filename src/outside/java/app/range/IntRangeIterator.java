/*
 * Iterates first, first+step, and so on up to last; a() returns each value and then advances.
 */
package app.range;

import a9.v;

import java.util.NoSuchElementException;

public final class IntRangeIterator extends v {
    public final int last;
    public boolean hasNext;
    public int next;
    public final int step;

    public IntRangeIterator(int first, int last, int step) {
        this.step = step;
        this.last = last;
        boolean hasNext = true;
        // A positive step with first > last, or a non-positive step with first < last, yields no
        // values, and next is parked at last.
        if (step > 0) {
            if (first > last) {
                hasNext = false;
            }
        } else if (first < last) {
            hasNext = false;
        }
        this.hasNext = hasNext;
        this.next = hasNext ? first : last;
    }

    @Override
    public final int a() {
        int value = this.next;
        // Iteration stops only when the value equals last exactly; for 1,5,2 the calls return 1, 3
        // and 5, then throw NoSuchElementException.
        if (value == this.last) {
            if (!this.hasNext) {
                throw new NoSuchElementException();
            }
            this.hasNext = false;
        } else {
            this.next = this.step + value;
        }
        return value;
    }

    @Override
    public final boolean hasNext() {
        return this.hasNext;
    }
}
