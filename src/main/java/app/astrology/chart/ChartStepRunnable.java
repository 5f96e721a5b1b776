/*
 * Runs one of two steps for the chart screen. Kind 0 builds the chart from the intent's person and
 * year extras into LSTVActivity.lastDetail, then sends message 0 to the activity's handler. Any
 * other kind advances the pager one page and captures the page just shown into the activity's
 * bitmaps. It holds the activity's lock while it works and signals its condition, so a thread
 * waiting on that condition can post this step again page by page. Capture and paging share
 * nextBitmapIndex, which cycles through 0 to 12.
 */
package app.astrology.chart;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import androidx.core.view.ViewKt;
import androidx.fragment.app.Fragment;

import com.zensavo.android.tuvi.ui.astrology.LSTVActivity;

import java.time.LocalDate;
import java.util.concurrent.locks.ReentrantLock;

import app.melvaro.TuViChart;

import person.HistoryEntry;

public final class ChartStepRunnable implements Runnable {
    public final int kind;
    public final LSTVActivity activity;

    public ChartStepRunnable(LSTVActivity lSTVActivity, int n5) {
        this.kind = n5;
        this.activity = lSTVActivity;
    }

    @Override
    public final void run() {
        int n5 = this.kind;
        LSTVActivity lSTVActivity = this.activity;
        switch (n5) {
            default: {
                TuViChart tuViChart = LSTVActivity.lastDetail;
                ReentrantLock lock = lSTVActivity.lock;
                lock.lock();
                try {
                    int n6 = lSTVActivity.nextBitmapIndex;
                    // Page 0 is the whole chart, so nothing is captured there. Page n fills slot
                    // (n - 1 + startIndex) % 12, the same mapping ChartPagerAdapter uses, so slots
                    // line up with palaces.
                    if (n6 != 0) {
                        Bitmap[] bitmapArray = lSTVActivity.bitmaps;
                        n6--;
                        int index = (n6 + tuViChart.startIndex) % 12;
                        // ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its
                        // item id, which is the position by default.
                        Fragment fragment = lSTVActivity.getSupportFragmentManager().findFragmentByTag("f" + lSTVActivity.nextBitmapIndex);
                        View view;
                        Bitmap bitmap;
                        if (fragment != null && (view = fragment.getView()) != null) {
                            bitmap = ViewKt.drawToBitmap(view, Bitmap.Config.ARGB_8888);
                        } else {
                            // If the page's view is not created yet, its slot is set to null.
                            bitmap = null;
                        }
                        bitmapArray[index] = bitmap;
                    }
                    // Wraps from page 12 back to page 0.
                    int n7 = (lSTVActivity.nextBitmapIndex + 1) % 13;
                    lSTVActivity.nextBitmapIndex = n7;
                    ViewPager2 viewPager = lSTVActivity.viewPager;
                    // Passing false jumps without animation, so the next page's view can be
                    // captured on the next step.
                    viewPager.setCurrentItem(n7, false);
                    // Signal is called while the lock is still held, as Condition requires.
                    lSTVActivity.condition.signal();
                }
                finally {
                    lock.unlock();
                }
                return;
            }
            case 0: {
                if (lSTVActivity.getIntent() != null) {
                    Object object;
                    // From API 33 the typed getter is used; earlier versions use the untyped one.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        object = lSTVActivity.getIntent().getParcelableExtra("person", HistoryEntry.class);
                    } else {
                        object = lSTVActivity.getIntent().getParcelableExtra("person");
                    }
                    HistoryEntry historyEntry = (HistoryEntry)object;
                    Log.d("person", historyEntry.toString());
                    // With no "foryear" extra, the chart is for the current year.
                    int forYear = lSTVActivity.getIntent().getIntExtra("foryear", LocalDate.now().getYear());
                    LSTVActivity.lastDetail = new TuViChart(lSTVActivity, historyEntry, forYear);
                    lSTVActivity.handler.sendEmptyMessage(0);
                }
                return;
            }
        }
    }
}
