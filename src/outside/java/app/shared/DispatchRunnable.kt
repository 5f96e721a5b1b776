/*
 * Holds two untyped operands and an integer kind, and run picks one of many unrelated actions by
 * that kind, casting first and second to the types that branch expects. Every branch casts without
 * checking, so callers must pair each kind with operands of the matching types or run throws
 * ClassCastException. The actions include running a task with a guaranteed follow-up call, posting
 * a delayed action to the main looper, completing or cancelling futures, finishing a scheduled
 * job, showing a date format error and deleting a person record. No state is kept beyond the three
 * constructor values.
 */
package app.shared

import analysis.AnalysisOption
import analysis.Analyzer
import app.melvaro.Palace
import app.melvaro.Star
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.StrictMode
import android.util.Log
import androidx.work.impl.workers.ConstraintTrackingWorker
import c1.v1_2
import c1.x1_2
import calendar.CalendarUtils
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.material.textfield.TextInputLayout
import com.zensavo.android.tuvi.R
import com.zensavo.android.tuvi.model.person.PersonDatabase
import com.zensavo.android.tuvi.ui.astrology.HistoryActivity
import com.zensavo.android.tuvi.ui.astrology.LSTVActivity
import constants.Constants
import database.MySqlHelper
import elements.ElementUtils
import model.Person
import okhttp3.OkHttpClient
import okhttp3.Request
import report.ContentType
import java.time.LocalDate
import java.util.Date
import java.util.Random
import java.util.concurrent.Callable
import java.util.concurrent.Future
import kotlin.math.max

/**
 * Each branch reads first and second under its own casts; kind selects the branch and never
 * changes after construction.
 */
class DispatchRunnable(@JvmField val first: Any?, @JvmField val kind: Int, @JvmField val second: Any?) : Runnable {
    /**
     * Builds the kind 8 form, which runs the runnable and then calls a on the executor.
     */
    constructor(executor: r0_2, runnable: Runnable) : this(executor, 8, runnable)

    override fun run() {
        when (this.kind) {
            // Kinds 0 and 8 behave the same: a() sits in finally, so it is called even when the
            // runnable throws, and that exception still propagates afterwards.
            0 -> {
                val executor: r0_2 = this.first as r0_2
                val runnable = this.second as Runnable
                try {
                    runnable.run()
                } finally {
                    executor.a()
                }
            }

            1 -> {
                (this.first as x6.b_2).J(this.second as Typeface)
            }

            2 -> {
                val controller: x1_2 = this.first as c1.r_2
                val operation = second as v1_2
                controller.a(operation)
            }

            // Logs the violation with the context string, then rethrows it, so it leaves run and
            // reaches the thread executing this runnable.
            5 -> {
                val s = first as String
                val violation = second as d1.h_2
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in $s", violation)
                throw violation
            }

            6 -> {
                val context = second as Context
                val handler: Handler =
                    if (Build.VERSION.SDK_INT >= 28) {
                        s1.h_2.a(Looper.getMainLooper())
                    } else {
                        Handler(Looper.getMainLooper())
                    }
                // max(1000, 1) is always 1000, so nextInt yields 0 to 999 and the post fires
                // between 5000 and 5999 ms later.
                val delay: Int =
                    Random().nextInt(max(1000, 1))
                handler.postDelayed(s1.e_2(context, 0), (delay + 5000).toLong())
            }

            7 -> {
                val client = first as u1.q_2
                val tracker = client.b
                // The walk holds the lock on tracker.j, so no other thread holding that lock can
                // change the collection during iteration.
                synchronized(tracker.j) {
                    val iterator = tracker.j.iterator() as o.e_2
                    while (iterator.hasNext()) {
                        val entry = iterator.next() as Map.Entry<*, *>
                        val observer = entry.key as u1.n_2
                        observer.javaClass
                    }
                }
            }

            8 -> {
                val runnable: Runnable = this.second as Runnable
                val executor: r0_2 = this.first as r0_2
                try {
                    runnable.run()
                } finally {
                    executor.a()
                }
            }

            9 -> {
                val wrapper: n2.j0_2 = this.first as n2.j0_2
                val future: Future<*> = this.second as w6.a_2<*>
                // The future is cancelled with interruption only when wrapper.S.C is an x2.a_2;
                // otherwise this branch does nothing.
                if (wrapper.S.C is x2.a_2) {
                    future.cancel(true)
                }
            }

            10 -> {
                val launcher: o2.d_2 = this.first as o2.d_2
                val token: n2.w_2 = this.second as n2.w_2
                (launcher.c as n2.e0_2).a(token, 3)
            }

            11 -> {
                @Suppress("UNCHECKED_CAST")
                val list = first as List<s2.b_2<Any?>>
                val tracker = second as t2.f_2
                // Each listener gets the same tracker.e value, in list order.
                for (listener in list) {
                    listener.a(tracker.e)
                }
            }

            12 -> {
                val task = first as w2.q_2
                @Suppress("UNCHECKED_CAST")
                val future = second as x2.j_2<Any?>
                // The future is either fed the worker's foreground info future or, when task.C.C
                // is an x2.a_2, cancelled with interruption.
                if (task.C.C !is x2.a_2) {
                    future.k(task.F.getForegroundInfoAsync())
                } else {
                    future.cancel(true)
                }
            }

            13 -> {
                val changeable = first as ConstraintTrackingWorker
                @Suppress("UNCHECKED_CAST")
                val future2 = second as w6.a_2<Nothing>
                synchronized(changeable.H) {
                    when {
                        changeable.I -> {
                            val future = changeable.J
                            future.i(m2.n_2())
                        }

                        else -> {
                            changeable.J.k(future2)
                        }
                    }
                }
            }

            14 -> {
                val service: JobService = first as JobInfoSchedulerService
                val parameters = second as JobParameters
                // Passing false to jobFinished tells the scheduler not to reschedule this job.
                service.jobFinished(parameters, false)
            }

            15 -> {
                val watcher = first as com.google.android.material.datepicker.c0_2
                val s = second as String
                val layout: TextInputLayout = watcher.C
                val context = layout.context
                val string = context.getString(R.string.mtrl_picker_invalid_format)
                val string1 = context.getString(R.string.mtrl_picker_invalid_format_use)
                // Spaces in the pattern and in the example become non-breaking spaces, so neither
                // one wraps across lines in the error text.
                val s3 = String.format(string1, s.replace(' ', '\u00a0'))
                val string2 = context.getString(R.string.mtrl_picker_invalid_format_example)
                // The example is today's date from f0_2.d, formatted with the watcher's own format
                // E.
                val date = Date(com.google.android.material.datepicker.f0_2.d().timeInMillis)
                val formatted = watcher.E.format(date).replace(' ', '\u00a0')
                val s5 = String.format(string2, formatted)
                // The error has three lines: the generic invalid message, the expected pattern and
                // an example.
                layout.error = string + "\n" + s3 + "\n" + s5
                watcher.L.getError()
                watcher.M.javaClass
                watcher.K.a()
            }

            16 -> {
                @Suppress("UNCHECKED_CAST")
                val optional = first as c7.s_2<Any?>
                @Suppress("UNCHECKED_CAST")
                val provider = second as m7.a_2<Any?>
                // b holds the sentinel c7.s_2.d until a provider is set, so a second call finds a
                // different value and throws.
                if (optional.b !== c7.s_2.d) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                // Under the object's lock, a is taken and cleared and the provider is stored, so a
                // pending value is handed off once; handler!! throws if none was pending.
                val handler: d7.h_2? = synchronized(optional) {
                    val pending = optional.a
                    optional.a = null
                    optional.b = provider
                    pending
                }
                handler!!.javaClass
            }

            17 -> {
                @Suppress("UNCHECKED_CAST")
                val lazySet = first as c7.q_2<Any?>
                @Suppress("UNCHECKED_CAST")
                val provider = second as m7.a_2<Any?>
                synchronized(lazySet) {
                    // While b is null, providers are queued in a; once b exists, the provider is
                    // resolved with get() at once and its value added instead.
                    if (lazySet.b == null) {
                        lazySet.a.add(provider)
                    } else {
                        lazySet.b.add(provider.get())
                    }
                }
            }

            19 -> {
                val factory = first as d7.a_2
                val runnable: Runnable = second as Runnable
                // Priority and the StrictMode policy are set on the thread running this branch
                // before the runnable starts, so the runnable runs under them; a null policy
                // leaves the current one in place.
                android.os.Process.setThreadPriority(factory.c)
                val policy = factory.d
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy)
                }
                runnable.run()
            }

            20 -> {
                val callable1: Callable<*> = first as Callable<*>
                val completer = second as g6.h_2
                // An Exception from call is passed into the same future through j instead of
                // escaping run; a normal result goes through i.
                try {
                    val result = callable1.call()
                    @Suppress("UNCHECKED_CAST")
                    val future: t.h_2<Any?> = completer.D as d7.g_2<Any?>
                    future.i(result)
                } catch (e: Exception) {
                    @Suppress("UNCHECKED_CAST")
                    val future: t.h_2<Any?> = completer.D as d7.g_2<Any?>
                    future.j(e)
                }
            }

            22 -> {
                val source = first as r7.o_2
                @Suppress("UNCHECKED_CAST")
                val completion = second as f5.i_2<Any?>
                // As in kind 20, an exception from source.a() is handed to completion.a.k rather
                // than thrown from run.
                try {
                    completion.a(source.a())
                } catch (e: Exception) {
                    completion.a.k(e)
                }
            }

            else -> {
                // Any kind without its own branch, including 3, 4, 18, 21 and every value above
                // 22, lands here, so its operands must be a HistoryActivity and a Person.
                val context: Context = first as HistoryActivity
                val f = second as Person
                val applicationContext: Context = context.applicationContext
                // The DAO is looked up with the application context rather than the activity
                // itself.
                val j = PersonDatabase.getInstance(applicationContext).personDao()
                (j.database as u1.w_2).b()
                (j.database as u1.w_2).c()
                // j() sits in finally, so it runs whether or not the deletion and n() complete; a
                // failure in B still propagates after it.
                try {
                    (j.deletionAdapter as u1.e_2).B(f)
                    (j.database as u1.w_2).n()
                }  finally {
                    (j.database as u1.w_2).j()
                }
            }
        }
    }
}
