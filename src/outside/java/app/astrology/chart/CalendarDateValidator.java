/*
 * Stores a kind number and the callback passed in; the class body declares nothing but these
 * fields and the constructor.
 */
package app.astrology.chart;

public final class CalendarDateValidator
implements com.google.android.material.datepicker.t_2 {
    public final int kind;
    public final k9.l_2 callback;

    public CalendarDateValidator(int kind, c1.q_2 callback) {
        this.kind = kind;
        this.callback = callback;
    }
}
