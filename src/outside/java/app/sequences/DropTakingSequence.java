/*
 * Marks sequences that can answer drop(n) with a cheaper sequence of their own.
 */
package app.sequences;

public interface DropTakingSequence extends Sequence {
    Sequence drop(int n);
}
