package app.astrology.chart;

import com.zensavo.android.tuvi.ui.astrology.LSTVActivity;

import i2.d_2;

public final class ChartPagerAdapter
extends d_2 {
    public final LSTVActivity activity;

    /**
     * The first activity is kept in a field. The second is passed to the superclass.
     */
    public ChartPagerAdapter(LSTVActivity lSTVActivity, LSTVActivity lSTVActivity2) {
        super(lSTVActivity2);
        this.activity = lSTVActivity;
    }

    @Override
    public final int a() {
        // The page count is fixed at 13: page 0 plus the 12 pages that ChartStepRunnable captures
        // in its modulo-13 cycle.
        return 13;
    }
}
