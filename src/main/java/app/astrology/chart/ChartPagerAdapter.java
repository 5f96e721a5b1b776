/*
 * Feeds 13 pages to a ViewPager2 from the static LSTVActivity.lastDetail chart, which must be
 * built before any page is created. Page 0 is the whole chart and pages 1 to 12 are one palace
 * each. Every page shares the activity's bitmaps array.
 */
package app.astrology.chart;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.zensavo.android.tuvi.ui.astrology.LSTVActivity;

import app.melvaro.TuViChart;

public final class ChartPagerAdapter
extends FragmentStateAdapter {
    public final LSTVActivity activity;

    public ChartPagerAdapter(LSTVActivity lSTVActivity, LSTVActivity lSTVActivity2) {
        super(lSTVActivity2);
        this.activity = lSTVActivity;
    }

    @Override
    public final int getItemCount() {
        return 13;
    }

    /**
     * Page 0 is the whole chart; page k shows the palace k-1 steps from Mệnh.
     */
    @Override
    public final Fragment createFragment(int position) {
        TuViChart chart = LSTVActivity.lastDetail;
        if (position == 0) {
            return new ChartFragment(chart, activity.bitmaps);
        }
        int cungIndex = position - 1;
        // Rotates the palace array by startIndex. With startIndex 5, position 10 gives cungIndex 9
        // and palace (9 + 5) % 12 = 2.
        return new PalaceFragment(position, chart.palaces[(cungIndex + chart.startIndex) % 12], activity.bitmaps, chart.startIndex);
    }
}
