package app.shared

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.viewpager2.widget.ViewPager2
import app.astrology.chart.ChartPagerAdapter
import app.astrology.chart.ChartStepRunnable
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator
import com.zensavo.android.tuvi.R
import com.zensavo.android.tuvi.ui.astrology.LSTVActivity
import com.zensavo.android.tuvi.ui.book.ItemDetailActivity
import com.zensavo.android.tuvi.ui.book.ItemListFragment
import java.util.concurrent.TimeUnit

/**
 * type selects how target and each message are read.
 */
class MessageHandler : Handler {

    @JvmField
    val type: Int
    @JvmField
    val target: Any?

    constructor(target: Any?, looper: Looper?, type: Int) : super(looper!!) {
        this.target = target; this.type = type
    }

    override fun handleMessage(message: Message) {
        when (this.type) {
            4 -> {
                val activity = target as LSTVActivity
                when (message.what) {
                    0 -> {
                        val pagerView: View = activity.findViewById(R.id.pager)
                        activity.viewPager = pagerView as ViewPager2
                        val adapter = ChartPagerAdapter(activity, activity)
                        activity.viewPager.adapter = adapter
                        // false jumps straight to the saved page without scroll animation.
                        activity.viewPager.setCurrentItem(activity.currentPage, false)
                        val indicatorView: View = activity.findViewById(R.id.pager_indicator)
                        val indicator = indicatorView as WormDotsIndicator
                        indicator.setViewPager2(activity.viewPager)
                        // Setup continues with code 1, which runs the chart step on a new thread.
                        // Any other code hides the progress bar.
                        activity.handler.sendEmptyMessage(1)
                    }

                    1 -> {
                        val stepRunnable = ChartStepRunnable(activity, 1)
                        // Each step snapshots the page on screen and turns to the next one; the
                        // 12th step lands back on page 0. Then code 2 hides the progress bar.
                        Thread {
                            for (step in 1..12) {
                                activity.lock.lock()
                                try {
                                    activity.runOnUiThread(stepRunnable)
                                    activity.condition.await(2, TimeUnit.SECONDS)
                                } finally {
                                    activity.lock.unlock()
                                }
                                // Gives the new page time to be laid out before its snapshot.
                                Thread.sleep(150)
                            }
                            activity.handler.sendEmptyMessage(2)
                        }.start()
                    }

                    else -> {
                        activity.progressBar.visibility = View.GONE
                    }
                }
            }
            5 -> if (message.what >= 0) {
                // The analysis is ready, or the web page joined it: show the analyzer's result.
                val activity = target as ItemDetailActivity
                activity.item = activity.getAnalyzer().result
                activity.updateContent()
            }
            // Types from 6 on: the books tab's search box gets the text sent (the hexagram the draw
            // pad found), and its listener narrows the list to it.
            else -> {
                val fragment = target as ItemListFragment
                val view = fragment.searchView
                val query = message.obj as String
                val complete: SearchView.SearchAutoComplete = view.findViewById(androidx.appcompat.R.id.search_src_text)
                complete.setText(query)
                // Puts the cursor after the restored query text.
                complete.setSelection(complete.length())
                fragment.searchView.isIconified = false
            }
        }
    }

}
