/*
 * Feeds a ViewPager one ZodiacPageFragment per entry of CanChiNames.CHI and uses that entry as the
 * tab title, so the count, pages and titles share one index.
 */
package com.zensavo.android.tuvi.content;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import names.CanChiNames;

/** The twelve zodiac animals' pages, Tý to Hợi. */
public class ZodiacPagerAdapter extends FragmentPagerAdapter {

    public ZodiacPagerAdapter(FragmentManager fm) {
        // Only the visible page is resumed; the others stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        return ZodiacPageFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return CanChiNames.CHI.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return CanChiNames.CHI[position];
    }
}
