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
 * One Runnable that does a different job per kind. first and second are cast to whatever that kind
 * expects, so a mismatched pair fails with ClassCastException only when run() executes.
 */
class DispatchRunnable(@JvmField val first: Any?, @JvmField val kind: Int, @JvmField val second: Any?) : Runnable {
    /**
     * Builds kind 8, with the executor as first and the task as second.
     */
    constructor(executor: r0_2, runnable: Runnable) : this(executor, 8, runnable)

    override fun run() {
        when (this.kind) {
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

            5 -> {
                val s = first as String
                val violation = second as d1.h_2
                // The violation is logged with its stack trace before being rethrown. The throw
                // leaves run() and ends the running thread unless a caller catches it.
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
                val delay: Int =
                    Random().nextInt(max(1000, 1))
                handler.postDelayed(s1.e_2(context, 0), (delay + 5000).toLong())
            }

            7 -> {
                val client = first as u1.q_2
                val tracker = client.b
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
                // The future is cancelled with interruption only when the state is x2.a_2.
                // Otherwise it is left alone.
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
                for (listener in list) {
                    listener.a(tracker.e)
                }
            }

            12 -> {
                val task = first as w2.q_2
                @Suppress("UNCHECKED_CAST")
                val future = second as x2.j_2<Any?>
                // Any state other than x2.a_2 links the future to the foreground info. x2.a_2
                // cancels it with interruption.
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
                // false tells the job scheduler the job finished and should not be rescheduled.
                service.jobFinished(parameters, false)
            }

            15 -> {
                val watcher = first as com.google.android.material.datepicker.c0_2
                val s = second as String
                val layout: TextInputLayout = watcher.C
                val context = layout.context
                val string = context.getString(R.string.mtrl_picker_invalid_format)
                val string1 = context.getString(R.string.mtrl_picker_invalid_format_use)
                // Spaces become non-breaking spaces so the expected format and the example are not
                // split across lines in the error text.
                val s3 = String.format(string1, s.replace(' ', '\u00a0'))
                val string2 = context.getString(R.string.mtrl_picker_invalid_format_example)
                val date = Date(com.google.android.material.datepicker.f0_2.d().timeInMillis)
                val formatted = watcher.E.format(date).replace(' ', '\u00a0')
                val s5 = String.format(string2, formatted)
                // Three lines: the general error, the expected format, and an example built from
                // the current date.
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
                // b starts as the sentinel c7.s_2.d, and any other value means a provider was
                // already set, so a second call throws.
                if (optional.b !== c7.s_2.d) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                // The pending handler is read and cleared in the same lock that publishes the
                // provider, so no other thread sees one without the other.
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
                    // Until b exists, providers are queued in a. Afterwards each one is resolved
                    // immediately with get(). The lock keeps a provider from being lost between
                    // the check and the add.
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
                // Priority and policy apply to the thread running the task, so they are set before
                // it starts. A null policy leaves the current one in place.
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
                try {
                    // The result completes the future through i. Any Exception completes it
                    // through j. Throwables that are not Exceptions are not caught.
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
                try {
                    // The computed value or the thrown Exception is passed to the completion, so
                    // it is always completed one way or the other.
                    completion.a(source.a())
                } catch (e: Exception) {
                    completion.a.k(e)
                }
            }

            23 -> {

                buildAnalysis()

            }

            else -> {
                // Deletes the person via the DAO's database. n() runs only if the deletion did not
                // throw, and j() runs in every case.
                val context: Context = first as HistoryActivity
                val f = second as Person
                val applicationContext: Context = context.applicationContext
                val j = PersonDatabase.getInstance(applicationContext).personDao()
                (j.database as u1.w_2).b()
                (j.database as u1.w_2).c()
                try {
                    (j.deletionAdapter as u1.e_2).B(f)
                    (j.database as u1.w_2).n()
                }  finally {
                    (j.database as u1.w_2).j()
                }
            }
        }
    }

    private fun buildAnalysis(){
        val option  = first as AnalysisOption
        val host  = second as Analyzer
        // The branch is chosen by enum ordinal, so reordering AnalysisOption constants changes
        // which analysis runs.
        when (option.ordinal) {
            0 -> {
                // conGiapIndex is 0-based and SQLite rowids start at 1, so index 0 reads rowid 1.
                val sql = "select * from tuvicongiapbasic where rowid=" + (host.chart.conGiapIndex + 1)
                val db : SQLiteDatabase = host.dbHelper.readableDatabase
                // use closes the database when the query finishes. A query failure is only
                // printed, so message 0 is still sent with whatever content the result already
                // held.
                db.use {
                    try {
                        db.rawQuery(sql, null).use { c ->
                            while (c.moveToNext()) {
                                host.result?.content = c.getString(0)
                                host.result?.type = ContentType.HTML
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                Log.d("basic anal", host.result.toString())
                // Message 0 marks HTML content. The URL branches send 1.
                host.handler.sendEmptyMessage(0)
            }
            1 -> {
                var y: Int = host.chart.year
                val ny: Int = LocalDate.now().year
                // Shifts the birth year by 60 so it lands in the window ny - 70 .. ny - 11. With
                // ny = 2024, 1950 becomes 2010 and 2020 becomes 1960. Only one shift is applied.
                if (y < ny - 70) {
                    y += 60
                } else if (y > ny - 11) {
                    y -= 60
                }
                val strf = String.format("congiap%d/", ny)
                var url = "https://content.example/ltv/$strf$y"
                url = url + '_'
                // isMale must be set, or !! throws. The page name is year_gender.htm, with 1 for
                // male and 0 for female.
                url += if(host.chart.person.isMale!!) "1" else "0"
                url += ".htm"
                host.result?.content  =url
                Log.d("anal", host.result?.content!!)
                host.result?.type = ContentType.URL
                host.handler.sendEmptyMessage(1)
            }
            2 -> {
                System.out.print("zodiac anal")

                var url = "https://content.example/ltv/zodiac/"
                // The zodiac sign name computed from the solar date becomes the page name.
                val s = CalendarUtils.zodiacSign(host.chart.solarDate())
                url += s
                url += ".htm"
                host.result?.content = url
                host.result?.type = ContentType.URL
                host.handler.sendEmptyMessage(1)
            }
            3 -> {
                val chart = host.chart
                host.result?.type = ContentType.HTML

                var htm = chart.summary.joinToString("\n").replace("\n", "<br/>")

                // The parity of menhIndex + year decides whether the thuận or nghịch wording is
                // used. For example, menhIndex 2 with year 1990 is even. The palace's own index
                // parity picks Dương or Âm vị.
                val isDuongNam = (chart.menhIndex + chart.year) % 2 == 0
                val isDuong = chart.palaces!![chart.menhIndex]!!.index % 2 == 0
                htm+= "<hr/>"+(if (isDuongNam) {
                    if (isDuong) "Dương mệnh cư Dương vị" else "Âm mệnh cư Âm vị"
                } else {
                    if (isDuong) "Âm mệnh cư Dương vị" else "Dương mệnh cư Âm vị"
                }) +
                        if (isDuongNam) {
                            " là thuận lý, độ số gia tăng.<br/>"
                        } else {
                            " là nghịch lý, độ số triết giảm.<br/>"
                        }



                //cục
                val diff : Int =  ElementUtils.relation(chart.banMenhElement, chart.cucElement)
                // The relation indexes this array and must stay within 0..4. Cases 2, 3 and 4 also
                // read a neighbour (diff - 1 or diff + 1), so the array needs all five entries.
                val arr = Constants.CUC_MENH_RELATIONS
                var c =  arr[diff]
                when (diff) {
                    0-> {
                        c += " là trung bình khá. Người này dễ hòa mình với đời sống bên ngoài. Dù với hoàn cảnh nào người này cũng có thể hòa đồng, vui vẻ chấp nhận.<br/>"
                    }
                    1 -> {
                        c += " là rất tốt. Người này làm lợi cho thiên hạ. Ngoài ra người này có cung mệnh ở thế sinh xuất (cung mệnh ở cung âm) tức là người hào sảng phóng khoáng, dễ tha thứ. <br/>"
                    }
                    2 -> {
                        c += " là khá tốt, nếu là ${arr[diff - 1]} thì tốt hơn.<br/>"
                    }
                    3 -> {
                        c += " là không tốt, nếu là ${arr[diff + 1]} thì đỡ xấu hơn. Người này nếu muốn thành công thì phải có nhiều nghị lực vì cuộc đời họ sẻ gặp nhiều trở ngại dễ làm hỏng đại sự. <br/>"
                    }
                    4 -> {
                        c += " là khá xấu, tuy nhiên nếu là ${arr[diff - 1]} thì xấu hơn." +
                                "Sự thành công của người này thường gặp nhiều gian khổ hoặc gặp cảnh trái ý hoặc gặp môi trường không thích hợp.<br/>"
                    }
                }
                htm+=c

                // Thân and Mệnh share a palace when the hour branch is a multiple of 6
                val hour = chart.hour
                // Worked example: hour 0 or hour 6 gives offset 0, so the palaces coincide.
                val thanOffset = hour % 6
                if (thanOffset == 0) {
                    htm += "THÂN MỆNH ĐỒNG CUNG.<br/>"
                }

                //menh
                var s = ""
                val palaceMenh: Palace = chart.palaces!![chart.menhIndex]!!
                val ele: Int = palaceMenh.element()
                var pr = palaceMenh.mainStars()
                // A palace with no main stars gets the empty-palace description in place of
                // per-star scoring.
                if (pr.isEmpty()) {
                    s += "<br/>Mệnh VÔ CHÍNH DIỆU ${host.describeEmptyPalace(palaceMenh)}.<br/>"
                } else {
                    s += "<br/>Cung Mệnh có ${pr.size} chính tinh là "
                    for (i in pr.indices) {
                        // Names are separated by commas, and the last one ends with a period.
                        s += (pr[i] as Star).name + if (pr.size > i + 1) ", " else ".<br/>"
                    }
                    // type is rebuilt for every main star: the palace-versus-star relation first,
                    // then the star-versus-bản-mệnh relation, e.g. "CM->ChT#BM" scores 3. A
                    // combination the score table lacks hits continue and leaves menhScore at its
                    // previous value, so with several stars the printed score is the last one that
                    // matched.
                    var type = ""
                    for (i in pr.indices) {
                        val e = pr[i] as Star
                        s += "${i + 1}) Cung Mệnh là hành ${ElementUtils.elementName(ele)}"
                        val diff2: Int = ElementUtils.relation(ele, e.element)
                        val name = e.name
                        val ele2 = e.element
                        when (diff2) {
                            0 -> {
                                s += " tương hòa với chính tinh $name là hành ${ElementUtils.elementName(ele2)}: trung bình khá. "
                                type = "CM=ChT"
                            }
                            1 -> {
                                s += " sinh chính tinh $name là hành ${ElementUtils.elementName(ele2)}: Rất tốt. "
                                type = "CM->ChT"
                            }
                            2 -> {
                                s += " tương sinh chính tinh $name là hành ${ElementUtils.elementName(ele2)}: khá tốt. "
                                type = "CM->ChT"
                            }
                            3 -> {
                                s += " khắc với chính tinh $name là hành ${ElementUtils.elementName(ele2)}: trung bình. "
                                type = "CM#ChT"
                            }
                            4 -> {
                                s += " tương khắc với chính tinh $name là hành ${ElementUtils.elementName(ele2)}: trung bình. "
                                type = "CM#ChT"
                            }
                            else -> type = "CM"
                        }
                        val diff3: Int = ElementUtils.relation(ele2, chart.banMenhElement)
                        when (diff3) {
                            0 -> {
                                s += "Chính tinh tương hòa với bản mệnh là hành ${ElementUtils.elementName(chart.banMenhElement)}: trung bình.<br/>"
                                type += "=BM"
                            }
                            1 -> {
                                s += "Chính tinh sinh bản mênh là hành ${ElementUtils.elementName(chart.banMenhElement)}: Rất tốt.<br/>"
                                type += "->BM"
                            }
                            2 -> {
                                s += "Chính tinh tương sinh bản mênh là hành ${ElementUtils.elementName(chart.banMenhElement)}: khá tốt.<br/>"
                                type += "->BM"
                            }
                            3 -> {
                                s += "Chính tinh khắc với bản mệnh là hành ${ElementUtils.elementName(chart.banMenhElement)}: không có lợi cho bản thân, chỉ xem tốt xấu với cung nhập hạn.<br/>"
                                type += "#BM"
                            }
                            4 -> {
                                s += "Chính tinh tương khắc với bản mệnh là hành ${ElementUtils.elementName(chart.banMenhElement)}: không có lợi cho bản thân, chỉ xem tốt xấu với cung nhập hạn.<br/>"
                                type += "#BM"
                            }
                        }
                        // score out of 9 for the combination of relations
                        host.menhScore = (when (type) {
                            "CM#ChT#BM" -> 1
                            "CM#ChT=BM" -> 4
                            "CM=ChT->BM" -> 8
                            "CM->ChT#BM" -> 3
                            "CM->ChT=BM" -> 7
                            "CM=ChT#BM" -> 2
                            "CM=ChT=BM" -> 6
                            "CM->ChT->BM" -> 9
                            "CM#ChT->BM" -> 5
                            else -> continue
                        })
                    }
                    // type here belongs to the last star in the list, even when that star's
                    // combination was skipped by continue.
                    s += '\t'.toString() + "${type}: điểm ${host.menhScore}/9.<br/>"
                }

                htm += s
                // When Thân and Mệnh share a palace, the Thân section is left out because it would
                // repeat the Mệnh text.
                if(thanOffset != 0){
                    //than
                    var s = ""
                    val palaceThan = chart.palaces!![chart.thanIndex]!!
                    val elem = palaceThan.element()
                    pr = palaceThan.mainStars()
                    if (pr.isEmpty()) {
                        s += "<br/>Thân VÔ CHÍNH DIỆU ${host.describeEmptyPalace(palaceThan)}.<br/>"
                    } else {
                        s += "<br/>Cung Thân có ${pr.size} chính tinh là "
                        for (i in pr.indices) {
                            s += (pr[i] as Star).name + if (pr.size > i + 1) ", " else ".<br/>"
                        }
                        var type = ""
                        for (i in pr.indices) {
                            val e = pr[i] as Star
                            s += "${i + 1}) Cung Thân là hành ${ElementUtils.elementName(elem)}"
                            val diff2: Int = ElementUtils.relation(elem, e.element)
                            val n = e.name
                            val ele3 = e.element
                            when (diff2) {
                                0 -> {
                                    s += " tương hòa với chính tinh $n là hành ${ElementUtils.elementName(ele3)}: trung bình khá. "
                                    type = "CTh=ChT"
                                }
                                1 -> {
                                    s += " sinh chính tinh $n là hành ${ElementUtils.elementName(ele3)}: Rất tốt. "
                                    type = "CTh->ChT"
                                }
                                2 -> {
                                    s += " tương sinh chính tinh $n là hành ${ElementUtils.elementName(ele3)}: khá tốt. "
                                    type = "CTh->ChT"
                                }
                                3 -> {
                                    s += " khắc với chính tinh $n là hành ${ElementUtils.elementName(ele3)}: trung bình. "
                                    type = "CTh#ChT"
                                }
                                4 -> {
                                    s += " tương khắc với chính tinh $n là hành ${ElementUtils.elementName(ele3)}: trung bình. "
                                    type = "CTh#ChT"
                                }
                                else -> type = "CTh"
                            }
                            val diff3: Int = ElementUtils.relation(ele3, chart.cucElement)
                            when (diff3) {
                                0 -> {
                                    s += "Chính tinh tương hòa với Cục là hành ${ElementUtils.elementName(chart.cucElement)}: trung bình.<br/>"
                                    type += "=C"
                                }
                                1 -> {
                                    s += "Chính tinh sinh Cục là hành ${ElementUtils.elementName(chart.cucElement)}: Rất tốt.<br/>"
                                    type += "->C"
                                }
                                2 -> {
                                    s += "Chính tinh tương sinh với Cục là hành ${ElementUtils.elementName(chart.cucElement)}: khá tốt.<br/>"
                                    type += "->C"
                                }
                                3 -> {
                                    s += "Chính tinh khắc với Cục là hành ${ElementUtils.elementName(chart.cucElement)}: không có lợi cho bản thân, chỉ xem tốt xấu với cung nhập hạn.<br/>"
                                    type += "#C"
                                }
                                4 -> {
                                    s += "Chính tinh tương khắc với Cục là hành ${ElementUtils.elementName(chart.cucElement)}: không có lợi cho bản thân, chỉ xem tốt xấu với cung nhập hạn.<br/>"
                                    type += "#C"
                                }
                            }
                            // Mirrors the Mệnh scoring, but the second relation is against the Cục
                            // element, not bản mệnh. Unmatched combinations leave thanScore
                            // unchanged.
                            host.thanScore = when (type) {
                                "CTh#ChT#C" -> 1
                                "CTh#ChT=C" -> 4
                                "CTh=ChT#C" -> 2
                                "CTh=ChT=C" -> 6
                                "CTh=ChT->C" -> 8
                                "CTh->ChT#C" -> 3
                                "CTh->ChT=C" -> 7
                                "CTh->ChT->C" -> 9
                                "CTh#ChT->C" -> 5
                                else -> continue
                            }
                        }
                        s += '\t'.toString() + "${type}: điểm ${host.thanScore}/9.<br/>"
                    }
                    htm += s
                }



                //lương
                val mpt = arrayOf(
                    arrayOf("LuongChiNam", "LuongChiThang", "LuongChiNgay", "LuongChiGio"),
                    arrayOf("Nam", "Thang", "Ngay", "Gio")
                )
                chart.solarDate()
                val vaes = arrayOf(
                    CalendarUtils.yearName(chart.year),
                    "${chart.month}",
                    "${chart.day}",
                    "" + (hour + 1)
                )
                val lt: Context = host.context
                val db : SQLiteDatabase = MySqlHelper(lt).readableDatabase
                var lc  = 0.0
                db.use {
                    for ( i in 0..3){
                        // Tables and key columns are paired by position in mpt: year, month, day,
                        // hour. vaes must keep the same order.
                        host.lastQuery = "SELECT LuongChi FROM ${mpt[0][i]} WHERE ${mpt[1][i]}='${vaes[i]}'"
                        db.rawQuery(host.lastQuery,null).use { eCursor ->
                            Log.d("sql","${host.lastQuery} size: ${eCursor.columnCount} lc:$lc")
                            eCursor.moveToNext()
                            lc+=eCursor.getDouble(0)
                        }


                    }
                    // The four looked-up weights are summed into lc before this. Each lookup reads
                    // the first row of its cursor.
                    var e = String.format("%.1f", lc)
                    Log.d("format", e)
                    e = String.format("%.1f", lc)
                    // String.format uses the default locale, which can write the decimal as a
                    // comma. Swapping it for a dot keeps the SQL literal numeric. Rounding to one
                    // decimal lets the sum match the stored keys, e.g. 1.2 + 0.9 + 1.5 + 0.8 gives
                    // "4.4".
                    host.lastQuery = "SELECT * FROM LuongChiLuocGiai WHERE LuongChi=${e.replace(',', '.')};"
                    db.rawQuery(host.lastQuery, null).use { cursor ->
                        cursor.moveToNext()
                        val previous = host.luongChiText
                        // The new block is written after whatever luongChiText already held, so
                        // the text accumulates across runs on the same host.
                        host.luongChiText = "<hr><p>$previous${String.format("%.1f", lc)} lượng >"
                        host.luongChiText = host.luongChiText + cursor.getString(cursor.getColumnIndex("LuocGiai")) + "</p>"
                    }

                }


                htm+=host.luongChiText
                val result = host.result
                if (result != null) {
                    result.content = htm + host.result?.content
                }
                // Pre-increment gives each run a new message code, starting at messageCount + 1.
                host.handler.sendEmptyMessage(++host.messageCount)
                val current = LSTVActivity.chart
                val birth = current.person
                // Positions map to PARAM1..PARAM8 in order. The name is fixed, day, month, hour
                // and minute are padded to two digits, and gender is 1 or 0.
                val vas = arrayOf(
                    "ABC",
                    String.format("%02d", current.day),
                    String.format("%02d", current.month),
                    current.year.toString(),
                    String.format("%02d", birth.birthTime.hour),
                    String.format("%02d", birth.birthTime.minute),
                    (if (birth.isMale!!) 1 else 0).toString(),
                    LocalDate.now().year.toString()
                )
                var url = "http://xemngay.xemtuong.net/an_sao_tu_vi/index.php?name=PARAM1&isLunar=1&day=PARAM2&month=PARAM3&year=PARAM4&gio=PARAM5&phut=PARAM6&fixhour=0&gender=PARAM7&year_xem=PARAM8&submit=Submit"
                // Replacement is plain text in index order. This stays correct only while there
                // are fewer than ten parameters, since PARAM1 would otherwise also match inside
                // PARAM10.
                for(i in vas.indices){
                    url = url.replace("PARAM" + (i + 1), vas[i])
                }
                Log.d("anal url",url)


                val client = OkHttpClient()
                val request = Request.Builder()
                    .url(url)
                    .addHeader("referer", url)
                    .build()

                // enqueue is asynchronous and host receives the callback. The request is queued
                // twice, 100 ms apart, and the sleep blocks the calling thread.
                client.newCall(request).enqueue(host)

                Thread.sleep(100L)
                client.newCall(request).enqueue(host)
                return

            }
            else -> Unit
        }

    }

}
