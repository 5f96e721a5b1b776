package app.shared

import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.preference.PreferenceScreen
import androidx.viewpager2.widget.ViewPager2
import app.astrology.chart.ChartPagerAdapter
import app.astrology.chart.ChartStepRunnable
import com.google.android.gms.internal.ads.ml1
import com.google.android.gms.internal.ads.nl1
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator
import com.zensavo.android.tuvi.R
import com.zensavo.android.tuvi.ui.astrology.LSTVActivity
import com.zensavo.android.tuvi.ui.book.ItemDetailActivity
import com.zensavo.android.tuvi.ui.book.ItemListFragment
import dots.PagerAttacher
import jobs.TaskRunnable
import prefs.PreferenceListAdapter
import prefs.PreferenceListFragment
import support.RuntimeHelpers
import java.lang.ref.WeakReference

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

    constructor(di: DialogInterface?) : super() {
        // A weak reference lets the dialog be collected while messages are queued. The callback
        // then receives null.
        target = WeakReference(di); this.type = 0
    }

    override fun handleMessage(message: Message) {
        var request: ml1? = null
        when (this.type) {
            0 -> {
                when (message.what) {
                    -3, -2, -1 -> (message.obj as DialogInterface.OnClickListener)
                        .onClick((target as WeakReference<*>).get() as DialogInterface?, message.what)
                    1 -> (message.obj as DialogInterface).dismiss()
                }
            }
            1 -> when (message.what) {
                1 -> {
                    RuntimeHelpers.reject(target)
                    throw NullPointerException()
                }
                2 -> {
                    RuntimeHelpers.reject(target)
                    throw NullPointerException()
                }
                3 -> {
                    RuntimeHelpers.reject(target)
                    throw NullPointerException()
                }
                else -> throw RuntimeException("Unknown message $message")
            }
            2 -> if (message.what == 1) {
                val fragment = target as PreferenceListFragment
                val screen: PreferenceScreen? = fragment.preferenceManager.preferenceScreen
                // Without a preference screen nothing is bound.
                if (screen != null) {
                    fragment.listView.adapter = PreferenceListAdapter(screen)
                    screen.i()
                }
            }
            3 -> {
                val enqueuer = target as nl1
                when (message.what) {
                    0 -> {
                        val queued = message.obj as ml1
                        request = queued
                        val index = queued.a
                        val size = queued.b
                        val presentationTimeUs = queued.d
                        val flags = queued.e
                        try {
                            enqueuer.a.queueInputBuffer(index, 0, size, presentationTimeUs, flags)
                        } catch (e: RuntimeException) {
                            // Only the first failure is kept.
                            val ref = enqueuer.d
                            do {
                                if (ref.compareAndSet(null, e)) {
                                    break
                                }
                            } while (ref.get() == null)
                        }
                    }
                    1 -> {
                        val queued = message.obj as ml1
                        request = queued
                        val index = queued.a
                        val cryptoInfo = queued.c
                        val presentationTimeUs = queued.d
                        val flags = queued.e
                        try {
                            // The shared lock h serializes queueSecureInputBuffer calls across
                            // every handler of this type.
                            synchronized(nl1.h) {
                                enqueuer.a.queueSecureInputBuffer(index, 0, cryptoInfo, presentationTimeUs, flags)
                            }
                        } catch (e: RuntimeException) {
                            // Same first-failure rule as the plain queue path.
                            val ref = enqueuer.d
                            do {
                                if (ref.compareAndSet(null, e)) {
                                    break
                                }
                            } while (ref.get() == null)
                        }
                    }
                    2 -> enqueuer.e.i()
                    else -> {
                        // An unknown code is stored as a failure instead of throwing on the
                        // handler thread.
                        val error = IllegalStateException(message.what.toString())
                        val ref = enqueuer.d
                        do {
                            if (ref.compareAndSet(null, error)) {
                                break
                            }
                        } while (ref.get() == null)
                    }
                }

                val recycled = request
                // Requests from codes 0 and 1 go back to the shared pool g even when queueing
                // failed. The pool is guarded by its own monitor.
                if (recycled != null) {
                    val pool = nl1.g
                    synchronized(pool) {
                        pool.add(recycled)
                    }
                }
            }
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
                        PagerAttacher(0).attach(indicator, activity.viewPager)
                        // Setup continues with code 1, which runs the chart step on a new thread.
                        // Any other code hides the progress bar.
                        activity.handler.sendEmptyMessage(1)
                    }

                    1 -> {
                        val stepRunnable = ChartStepRunnable(activity, 1)
                        Thread(TaskRunnable(activity, 0, stepRunnable, 2)).start()
                    }

                    else -> {
                        activity.progressBar.visibility = View.GONE
                    }
                }
            }
            // Negative codes are ignored.
            5 -> if (message.what >= 0) {
                val activity = target as ItemDetailActivity
                activity.mItem = activity.itemSource().selectedItem
                activity.m_item()
            }
            else -> {
                val fragment = target as ItemListFragment
                val view = fragment.searchView
                val query = message.obj as String
                val complete: SearchView.SearchAutoComplete = view.R
                complete.setText(query)
                // Puts the cursor after the restored query text.
                complete.setSelection(complete.length())
                view.C0 = query
                fragment.searchView.isIconified = false
            }
        }
    }

}
