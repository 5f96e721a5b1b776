/*
 * Closed integer range first..last with step 1, empty whenever first exceeds last.
 */
package app.range;

public final class IntRange extends IntProgression {
    public static final IntRange EMPTY = new IntRange(1, 0);

    public IntRange(int first, int last) {
        super(first, last, 1);
    }

    public final boolean contains(int value) {
        return this.first <= value && value <= this.last;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof IntRange) {
            // All empty ranges are equal, so 5..2 equals EMPTY (1..0), while non-empty ranges
            // compare both ends.
            if (!isEmpty() || !((IntRange) other).isEmpty()) {
                IntRange intRange = (IntRange) other;
                if (this.first != intRange.first || this.last != intRange.last) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        if (isEmpty()) {
            // One shared hash for every empty range keeps hashCode consistent with equals; a
            // non-empty range such as 2..5 hashes to 2*31+5 = 67.
            return -1;
        }
        return (this.first * 31) + this.last;
    }

    @Override
    public final boolean isEmpty() {
        return this.first > this.last;
    }

    @Override
    public final String toString() {
        // Prints the bounds even when the range is empty, for example 1..0.
        return this.first + ".." + this.last;
    }
}
