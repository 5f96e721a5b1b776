/*
 * Builds a Tử Vi reading for one chart on a background thread and reports progress to a Handler
 * through message numbers. analyze starts a thread running buildAnalysis, which picks a branch by
 * the AnalysisType ordinal. Branch 0 fills result as HTML from a database row. Branches 1 and 2
 * fill it with a page address built from the chart (type URL). Branch 3 assembles a long HTML text
 * from palace elements, star relations and the Lượng Chỉ sums, then starts an OkHttp request whose
 * page onResponse appends. result, the two scores, lastQuery, luongChiText and messageCount are
 * shared fields, written by the worker thread and then by the OkHttp callback thread, with no
 * locking.
 */
package analysis

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Handler
import android.util.Log
import app.book.Entry
import app.book.EntryType
import app.melvaro.AnalysisType
import app.melvaro.Palace
import app.melvaro.TuViChart
import calendar.CalendarUtils
import config.Constants
import database.DatabaseHelper
import elements.ElementUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.time.LocalDate

/**
 * Runs one analysis of a chart off the main thread and tells the handler when result holds it;
 * it is also the callback of the web request the Tử Vi analysis makes, whose page it appends.
 */
class Analyzer(@JvmField val context: Context, @JvmField val chart: TuViChart, @JvmField val handler: Handler) : Callback {
    /**
     * Used only by the basic analysis; the full analysis opens its own DatabaseHelper for the
     * Lượng Chỉ lookups.
     */
    @JvmField
    val dbHelper = DatabaseHelper(context)
    /**
     * Starts as an Entry named after the birth name; each branch sets its text and type before
     * messaging the handler, and the handler side reads it from here.
     */
    @JvmField
    var result: Entry? = Entry(chart.birth.name)
    /**
     * Holds the score of the last Mệnh star whose relation label matched the score table; 0 until
     * one does.
     */
    @JvmField
    var menhScore = 0
    @JvmField
    var thanScore = 0
    /**
     * The SQL text of the most recent Lượng Chỉ query, kept on the instance so the log line can
     * print it.
     */
    @JvmField
    var lastQuery = ""
    /**
     * Each full analysis wraps the previous value inside its new paragraph, so running branch 3
     * twice on one Analyzer nests the old text into the new one.
     */
    @JvmField
    var luongChiText = ""
    /**
     * Pre-incremented before each send in branch 3 and onResponse, so on a fresh instance the
     * handler sees 1 for the built HTML and 2 for the appended page.
     */
    @JvmField
    var messageCount = 0

    /**
     * Returns at once; every call starts a separate thread, and completion is known only through
     * the handler messages.
     */
    fun analyze(option: AnalysisType) {
        Thread { buildAnalysis(option) }.start()
    }

    private fun buildAnalysis(option: AnalysisType){
        val host  = this
        // The branch is chosen by enum ordinal, so reordering AnalysisType constants changes
        // which analysis runs.
        when (option.ordinal) {
            // BASIC: one HTML row picked by year branch.
            0 -> {
                // yearBranch is 0-based and SQLite rowids start at 1, so index 0 reads rowid 1.
                val sql = "select * from tuvicongiapbasic where rowid=" + (host.chart.yearBranch + 1)
                // db.use closes the database once the query finishes, also when it throws.
                val db : SQLiteDatabase = host.dbHelper.readableDatabase
                db.use {
                    try {
                        // Every row overwrites the text, so the last row wins; with no row the
                        // Entry keeps the text it had.
                        db.rawQuery(sql, null).use { c ->
                            while (c.moveToNext()) {
                                host.result?.text = c.getString(0)
                                host.result?.type = EntryType.HTML
                            }
                        }
                    } catch (e: Exception) {
                        // A failed query is only printed; message 0 is still sent below.
                        e.printStackTrace()
                    }
                }
                Log.d("basic anal", host.result.toString())
                // Message 0 means a basic result, sent whether or not a row was found.
                host.handler.sendEmptyMessage(0)
            }
            // CURRENT_YEAR: builds the address of a yearly page from the can-chi year and gender.
            1 -> {
                var y: Int = host.chart.canChiYear
                val ny: Int = LocalDate.now().year
                // Shifts the year by one 60-year cycle to land near the window from 70 to 11 years
                // ago. With current year 2024, 2020 becomes 1960 and 1940 becomes 2000. Only one
                // shift is applied.
                if (y < ny - 70) {
                    y += 60
                } else if (y > ny - 11) {
                    y -= 60
                }
                // The folder is named after the current year, not the birth year.
                val strf = String.format("congiap%d/", ny)
                var url = "https://content.example/ltv/$strf$y"
                url = url + '_'
                // isMale!! throws if gender is unset; the thread then dies before any message is
                // sent.
                url += if(host.chart.birth.isMale!!) "1" else "0"
                url += ".htm"
                // Redirected to the configured server when the system property is set.
                url = local(url)
                host.result?.text  =url
                Log.d("anal", host.result?.text!!)
                host.result?.type = EntryType.URL
                // Message 1 tells the handler result holds an address.
                host.handler.sendEmptyMessage(1)
            }
            2 -> {
                System.out.print("zodiac anal")

                var url = "https://content.example/ltv/zodiac/"
                // The sign comes from the Gregorian birth date, not from the lunar fields of the
                // chart.
                val s = CalendarUtils.zodiacSign(host.chart.birth.dateTime.toLocalDate())
                url += s
                url += ".htm"
                url = local(url)
                host.result?.text = url
                host.result?.type = EntryType.URL
                host.handler.sendEmptyMessage(1)
            }
            // PURPLE_ASTRO: the full reading, sent once as HTML and then extended by the web page.
            3 -> {
                val chart = host.chart
                host.result?.type = EntryType.HTML

                // Info lines are joined with newlines, which are then turned into HTML breaks.
                var htm = chart.infoLines.joinToString("\n").replace("\n", "<br/>")

                // The parity of the Mệnh position + year decides whether the thuận or nghịch wording
                // is used. For example, position 2 with year 1990 is even. The palace's own position
                // parity picks Dương or Âm vị.
                val isDuongNam = (chart.startIndex + chart.canChiYear) % 2 == 0
                // palaces!! throws on a chart with no palaces; startIndex is used as the Mệnh
                // palace throughout.
                val isDuong = chart.palaces!![chart.startIndex]!!.position % 2 == 0
                // Four wordings come from two flags. For example, isDuongNam true and isDuong
                // false give "Âm mệnh cư Âm vị là thuận lý".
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
                val diff : Int =  ElementUtils.relation(chart.naYinElement, chart.cuc)
                // relation returns an index into CUC_MENH_RELATIONS, and the when below adds the
                // wording for indexes 0 to 4. Any other index keeps only the table label, and one
                // outside the array throws here.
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
                        // Compares against the neighbouring labels: case 2 names arr[1], case 3
                        // names arr[4] and case 4 names arr[3].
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
                val hour = chart.hourBranch
                // hourBranch 0 or 6 gives 0.
                val thanOffset = hour % 6
                if (thanOffset == 0) {
                    htm += "THÂN MỆNH ĐỒNG CUNG.<br/>"
                }

                //menh
                var s = ""
                // The palace element comes from its branch position (Palace.element), not from its
                // stars.
                val palaceMenh: Palace = chart.palaces!![chart.startIndex]!!
                val ele: Int = palaceMenh.element()
                var pr = palaceMenh.mainStars()
                // With no main star, the text borrows the stars of the opposite palace via
                // describeEmptyPalace.
                if (pr.isEmpty()) {
                    s += "<br/>Mệnh VÔ CHÍNH DIỆU ${host.describeEmptyPalace(palaceMenh)}.<br/>"
                } else {
                    s += "<br/>Cung Mệnh có ${pr.size} chính tinh là "
                    for (i in pr.indices) {
                        // Names are separated by commas, and the last is followed by a period and
                        // a break.
                        s += pr[i].name + if (pr.size > i + 1) ", " else ".<br/>"
                    }
                    // type is rebuilt for each star, and the line after the loop shows only the
                    // last star's label.
                    var type = ""
                    for (i in pr.indices) {
                        val e = pr[i]
                        s += "${i + 1}) Cung Mệnh là hành ${ElementUtils.elementName(ele)}"
                        // Palace element against star element; relations 1 and 2 both become "->",
                        // and 3 and 4 both become "#". So the score table only tells apart
                        // harmony, giving and clashing.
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
                        // Star element against the năm-sinh (naYin) element, with arguments in
                        // that order. For example, relations 1 then 0 build "CM->ChT=BM", which
                        // scores 7. A label not in the table reaches continue and moves to the
                        // next star without changing menhScore.
                        val diff3: Int = ElementUtils.relation(ele2, chart.naYinElement)
                        when (diff3) {
                            0 -> {
                                s += "Chính tinh tương hòa với bản mệnh là hành ${ElementUtils.elementName(chart.naYinElement)}: trung bình.<br/>"
                                type += "=BM"
                            }
                            1 -> {
                                s += "Chính tinh sinh bản mênh là hành ${ElementUtils.elementName(chart.naYinElement)}: Rất tốt.<br/>"
                                type += "->BM"
                            }
                            2 -> {
                                s += "Chính tinh tương sinh bản mênh là hành ${ElementUtils.elementName(chart.naYinElement)}: khá tốt.<br/>"
                                type += "->BM"
                            }
                            3 -> {
                                s += "Chính tinh khắc với bản mệnh là hành ${ElementUtils.elementName(chart.naYinElement)}: không có lợi cho bản thân, chỉ xem tốt xấu với cung nhập hạn.<br/>"
                                type += "#BM"
                            }
                            4 -> {
                                s += "Chính tinh tương khắc với bản mệnh là hành ${ElementUtils.elementName(chart.naYinElement)}: không có lợi cho bản thân, chỉ xem tốt xấu với cung nhập hạn.<br/>"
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
                    // Printed once after the loop, so with several main stars only the last star's
                    // label and the score then held appear.
                    s += '\t'.toString() + "${type}: điểm ${host.menhScore}/9.<br/>"
                }

                htm += s
                // The Thân section is skipped when Thân and Mệnh share a palace, since the Mệnh
                // text already covers it.
                if(thanOffset != 0){
                    //than
                    var s = ""
                    // Reads the palace at chart.menhIndex as the Thân palace.
                    val palaceThan = chart.palaces!![chart.menhIndex]!!
                    val elem = palaceThan.element()
                    pr = palaceThan.mainStars()
                    if (pr.isEmpty()) {
                        s += "<br/>Thân VÔ CHÍNH DIỆU ${host.describeEmptyPalace(palaceThan)}.<br/>"
                    } else {
                        s += "<br/>Cung Thân có ${pr.size} chính tinh là "
                        for (i in pr.indices) {
                            s += pr[i].name + if (pr.size > i + 1) ", " else ".<br/>"
                        }
                        var type = ""
                        for (i in pr.indices) {
                            val e = pr[i]
                            s += "${i + 1}) Cung Thân là hành ${ElementUtils.elementName(elem)}"
                            // Same ordering as the Mệnh part: palace element first, star element
                            // second.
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
                            // The second comparison here is against the cục element, where the
                            // Mệnh part uses naYinElement.
                            val diff3: Int = ElementUtils.relation(ele3, chart.cuc)
                            when (diff3) {
                                0 -> {
                                    s += "Chính tinh tương hòa với Cục là hành ${ElementUtils.elementName(chart.cuc)}: trung bình.<br/>"
                                    type += "=C"
                                }
                                1 -> {
                                    s += "Chính tinh sinh Cục là hành ${ElementUtils.elementName(chart.cuc)}: Rất tốt.<br/>"
                                    type += "->C"
                                }
                                2 -> {
                                    s += "Chính tinh tương sinh với Cục là hành ${ElementUtils.elementName(chart.cuc)}: khá tốt.<br/>"
                                    type += "->C"
                                }
                                3 -> {
                                    s += "Chính tinh khắc với Cục là hành ${ElementUtils.elementName(chart.cuc)}: không có lợi cho bản thân, chỉ xem tốt xấu với cung nhập hạn.<br/>"
                                    type += "#C"
                                }
                                4 -> {
                                    s += "Chính tinh tương khắc với Cục là hành ${ElementUtils.elementName(chart.cuc)}: không có lợi cho bản thân, chỉ xem tốt xấu với cung nhập hạn.<br/>"
                                    type += "#C"
                                }
                            }
                            // Same nine labels and scores as the Mệnh table, with C in place of
                            // BM; an unmatched label skips to the next star.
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
                        // As for Mệnh, it shows the last star's label and the score held at that
                        // point.
                        s += '\t'.toString() + "${type}: điểm ${host.thanScore}/9.<br/>"
                    }
                    htm += s
                }



                //lương
                val tables = arrayOf(
                    arrayOf("LuongChiNam", "LuongChiThang", "LuongChiNgay", "LuongChiGio"),
                    arrayOf("Nam", "Thang", "Ngay", "Gio")
                )
                // The month and day keys are the branch numbers as text. The hour key is
                // hourBranch + 1, so branch 0 looks up "1".
                val keys = arrayOf(
                    CalendarUtils.yearName(chart.canChiYear),
                    "${chart.monthBranch}",
                    "${chart.dayBranch}",
                    "" + (hour + 1)
                )
                // A fresh helper is used here; db.use closes it after the five queries.
                val db : SQLiteDatabase = DatabaseHelper(host.context).readableDatabase
                var lc  = 0.0
                db.use {
                    // Sums the four Lượng Chỉ values. Each table is expected to return one row for
                    // its key, because the cursor is read without checking moveToNext.
                    for ( i in 0..3){
                        // Tables and key columns are paired by position in tables: year, month, day,
                        // hour. keys must keep the same order.
                        host.lastQuery = "SELECT LuongChi FROM ${tables[0][i]} WHERE ${tables[1][i]}='${keys[i]}'"
                        db.rawQuery(host.lastQuery,null).use { eCursor ->
                            Log.d("sql","${host.lastQuery} size: ${eCursor.columnCount} lc:$lc")
                            eCursor.moveToNext()
                            lc+=eCursor.getDouble(0)
                        }


                    }
                    // Rounds the sum to one decimal so it matches the LuongChi values of the
                    // lookup table.
                    var e = String.format("%.1f", lc)
                    Log.d("format", e)
                    e = String.format("%.1f", lc)
                    // String.format follows the default locale, which may write a comma. For
                    // example, 3,4 becomes 3.4 so the SQL numeric literal parses.
                    host.lastQuery = "SELECT * FROM LuongChiLuocGiai WHERE LuongChi=${e.replace(',', '.')};"
                    db.rawQuery(host.lastQuery, null).use { cursor ->
                        cursor.moveToNext()
                        val previous = host.luongChiText
                        // The new paragraph holds the old luongChiText, then the weight and the
                        // "lượng" marker.
                        host.luongChiText = "<hr><p>$previous${String.format("%.1f", lc)} lượng >"
                        // getColumnIndex gives -1 if LuocGiai is absent, and reading column -1
                        // throws.
                        host.luongChiText = host.luongChiText + cursor.getString(cursor.getColumnIndex("LuocGiai")) + "</p>"
                    }

                }


                // The Lượng Chỉ paragraph ends the built HTML.
                htm+=host.luongChiText
                val result = host.result
                if (result != null) {
                    // The built HTML goes before whatever text the Entry already held.
                    result.text = htm + host.result?.text
                }
                // Sent before the request starts, so the handler can show the HTML while the page
                // loads.
                host.handler.sendEmptyMessage(++host.messageCount)
                val current = host.chart
                val birth = current.birth
                // Values fill PARAM1 to PARAM8 in order. Day, month, hour and minute are
                // zero-padded to two digits, gender is 1 for male, and the last value is the
                // current year.
                val params = arrayOf(
                    "ABC",
                    String.format("%02d", current.dayBranch),
                    String.format("%02d", current.monthBranch),
                    current.canChiYear.toString(),
                    String.format("%02d", birth.dateTime.hour),
                    String.format("%02d", birth.dateTime.minute),
                    (if (birth.isMale!!) 1 else 0).toString(),
                    LocalDate.now().year.toString()
                )
                var url = "http://xemngay.xemtuong.net/an_sao_tu_vi/index.php?name=PARAM1&isLunar=1&day=PARAM2&month=PARAM3&year=PARAM4&gio=PARAM5&phut=PARAM6&fixhour=0&gender=PARAM7&year_xem=PARAM8&submit=Submit"
                // Replaces placeholders in order. This works because there are fewer than ten; a
                // PARAM10 would be partly rewritten by PARAM1.
                for(i in params.indices){
                    url = url.replace("PARAM" + (i + 1), params[i])
                }
                url = local(url)
                Log.d("anal url",url)


                // A new client for each analysis; the page is the referer of its own request.
                val client = OkHttpClient()
                val request = Request.Builder()
                    .url(url)
                    .addHeader("referer", url)
                    .build()

                // enqueue is asynchronous and host receives the callback.
                client.newCall(request).enqueue(host)
                // Ends the worker thread; the rest happens in onFailure or onResponse on OkHttp's
                // thread.
                return

            }
            else -> Unit
        }

    }

    /**
     * A palace with no main star borrows those of the palace facing it, six positions on.
     */
    fun describeEmptyPalace(palace: Palace): String {
        // Any missing piece yields an empty string, so the caller's sentence just has nothing
        // after VÔ CHÍNH DIỆU.
        val palaces = chart.palaces ?: return ""
        // Adding 6 modulo 12 wraps around the ring: position 2 faces 8 and 9 faces 3. A palace not
        // in the array has index -1 and maps to 5.
        val opposite = palaces[(palaces.indexOf(palace) + 6) % 12] ?: return ""
        val stars = opposite.mainStars()
        if (stars.isEmpty()) {
            return ""
        }
        // Lists the borrowed main stars by name, comma-separated, inside parentheses.
        return "(mượn chính tinh cung xung chiếu: " + stars.joinToString(", ") { it.name } + ")"
    }

    /**
     * Only logged; no handler message follows, so the HTML sent earlier stays the final text.
     */
    override fun onFailure(call: Call, e: IOException) {
        Log.d("anal", "request failed: $e")
    }

    /**
     * The page the web request returns is added after the analysis, and the handler shows it.
     */
    override fun onResponse(call: Call, response: Response) {
        // use closes the response. A failed status or a missing body returns without touching
        // result or sending a message.
        val page = response.use { if (it.isSuccessful) it.body?.string() else null } ?: return
        val result = this.result ?: return
        // Runs on OkHttp's thread, so result is written here while the UI may be reading it.
        result.text = result.text + page
        // Follows the number sent by the full analysis, e.g. 2 after 1 on a fresh instance.
        handler.sendEmptyMessage(++messageCount)
    }

    companion object {
        /**
         * The setting (a system property) that points the analysis pages and the web request at
         * another server, e.g. "http://127.0.0.1:8080"; unset, the code's own addresses are used.
         */
        const val SERVER_SETTING = "tuvi.analysis.server"

        /**
         * url with its scheme and host replaced by the server the setting names, if it names one.
         */
        @JvmStatic
        fun local(url: String): String {
            // Unset, the address is returned unchanged.
            val server = System.getProperty(SERVER_SETTING) ?: return url
            return server.trimEnd('/') + url.substring(url.indexOf('/', url.indexOf("//") + 2))
        }
    }
}
