/*
 * Shows a calendar screen for one selected date: a big day, month and year header, a random quote,
 * that day's device calendar events, and a table of lunar almanac rows. onResume selects today,
 * and picks in the widget (onDateSelected) or in the pick-date dialog (onDateChanged) select other
 * dates; each path ends in updateHeader. updateHeader fills the header, quote and event list, then
 * calls updateLunarInfo, which computes every row value and writes it into the rows built in
 * onCreateView. Those rows are found by tag, using the titles from dateInfoTitles, so the row
 * order and the order of computed values must match. All lateinit fields are set in onCreateView,
 * so no other method may run before it.
 */
package com.zensavo.android.tuvi.ui.calendar

import lunar.almanac.LunarAlmanac
import lunar.almanac.LunarConstants
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.provider.CalendarContract
import android.text.format.DateUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.DatePicker
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import calendarpage.DateInfoClickListener
import calendarpage.EventAdapter
import calendarpage.EventColumns
import calendarpage.EventItem
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.CalendarMode
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener
import com.zensavo.android.tuvi.R
import config.Constants
import database.DatabaseHelper
import listeners.TitleClickListener
import calendar.LunarCalendar
import messages.Snackbars
import names.CanChiNames
import pickers.PickDateDialog
import prefs.Prefs
import java.text.ParseException
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Arrays
import java.util.Locale
import kotlin.math.abs
import kotlin.random.Random

/**
 * Acts as its own listener for the calendar widget, view clicks, toolbar menu items and the date
 * picker dialog, so each callback below shares the same fields.
 */
class CalendarFragment : Fragment(),
    OnDateSelectedListener,
    View.OnClickListener,
    Toolbar.OnMenuItemClickListener,
    DatePicker.OnDateChangedListener {

    companion object {

        /**
         * Request code passed to startActivityForResult when the insert-event screen is opened
         * from onClick.
         */
        private const val REQUEST_INSERT_EVENT = 0

    }

    private val readCalendarPermission = android.Manifest.permission.READ_CALENDAR
    /**
     * Handed to EventAdapter in onCreateView and never reassigned; updateHeader clears and refills
     * it in place and then notifies the adapter.
     */
    private val events: ArrayList<EventItem> = arrayListOf()
    private lateinit var root: ViewGroup
    /**
     * Starts as WEEKS to match the unfold-more icon set in onCreateView; onClick flips it between
     * WEEKS and MONTHS.
     */
    private var calendarMode: CalendarMode = CalendarMode.WEEKS
    private lateinit var viewManager: LinearLayoutManager
    private lateinit var toolbar: Toolbar
    private lateinit var lunarTextView: TextView
    private lateinit var infoContainer: ViewGroup
    private lateinit var calendarDBHelper: DatabaseHelper
    /**
     * Reused buffer that the event query clears and fills on each header update; its items are
     * then copied into events.
     */
    private val readEvents: MutableList<EventItem> = arrayListOf()
    /**
     * Created in onCreateView; updateLunarInfo locks on it and also uses its context for every
     * string lookup.
     */
    private lateinit var info: LunarAlmanac
    private var eventAdapter: EventAdapter? = null
    private lateinit var calendarView: MaterialCalendarView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Everything else below finds its views inside this root, so the inflation comes first.
        root = inflater.inflate(R.layout.fragment_calendar, container, false) as ViewGroup
        info = LunarAlmanac(requireContext())
        calendarView = root.findViewById(R.id.calendar_view)
        calendarView.setOnDateChangedListener(this)
        calendarDBHelper = DatabaseHelper(requireContext())
        toolbar = root.findViewById(R.id.toolbar)
        toolbar.findViewById<TextView>(R.id.toolbar_title).text =
            getString(R.string.title_calendar_mil)
        toolbar.inflateMenu(R.menu.calendar_menu)
        toolbar.setNavigationIcon(R.drawable.ic_baseline_unfold_more_24)
        toolbar.setNavigationOnClickListener(this)
        toolbar.setOnMenuItemClickListener(this)
        root.findViewById<View>(R.id.event_title).setOnClickListener(this)
        eventAdapter = EventAdapter(events)
        viewManager = LinearLayoutManager(requireContext())
        infoContainer = root.findViewById<View>(R.id.container) as ViewGroup
        lunarTextView = (root.findViewById<View>(R.id.lunar_textview) as TextView)

        // Each access to dateInfoTitles reads the resource again, so the array is read once here.
        val titles = dateInfoTitles

        // Only the first 8 rows are shown until the app is unlocked
        for (title in titles.sliceArray(0 until if (Prefs.isUnlocked()) dateInfoTitles.size else 8)) {
            val view: ViewGroup =
                inflater.inflate(R.layout.lunar_info_row_layout, container, false) as ViewGroup
            view.findViewById<TextView>(R.id.title_textview).text = title
            // The title doubles as the tag of the content view, which is how updateLunarInfo finds
            // each row; titles must be unique, since findViewWithTag returns the first match.
            view.findViewById<TextView>(R.id.content_textview).tag = title
            infoContainer.addView(view)
        }
        val recycler = root.findViewById<RecyclerView>(R.id.recycler)
        // The row count changes with each date's events, so the size is not fixed.
        recycler.setHasFixedSize(false)
        recycler.layoutManager = viewManager
        recycler.adapter = eventAdapter

        val lunarTitle = root.findViewById<TextView>(R.id.lunar_title)
        // Locked users see a fading title that reacts to clicks; unlocked users get the title with
        // its compound drawables removed.
        if (!Prefs.isUnlocked()) {
            lunarTitle?.startAnimation(
                AnimationUtils.loadAnimation(
                    requireContext(), R.anim.fadein
                )
            )
            lunarTitle?.setOnClickListener(TitleClickListener(8, this))
        } else {
            lunarTitle?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
        return root
    }

    /**
     * Every resume resets the selection to today, so a date picked earlier is not kept across
     * pauses; updateHeader is called directly so the header and lunar rows follow.
     */
    override fun onResume() {
        super.onResume()
        calendarView.setSelectedDate(CalendarDay.today())
        updateHeader(calendarView, CalendarDay.today())
    }

    /**
     * Computes 15 display values for the selected date, plus one explanation per value, and writes
     * them into the tagged rows. It needs a selected date, since the !! below throws when none is
     * set.
     */
    fun updateLunarInfo() {
        val selectedDate = calendarView.selectedDate
        // The selected day is combined with the current clock time, so hour-based values (hour
        // can-chi, first row) follow the real time of day.
        val dateTime = selectedDate?.date?.atTime(LocalTime.now())!!
        // Indices 0, 1 and 2 of the result are read as the lunar day, month and year; the month is
        // 1-based, as the lunarMonth - 1 lookups below require.
        val lunarData =
            info.getHourIndices(dateTime)
        val lunarDate = lunarData[0]
        val lunarMonth = lunarData[1]
        val lunarYear = lunarData[2]
        val month = LunarConstants.MONTH_NAMES[0][lunarMonth - 1]
        val monthCanChi = LunarAlmanac.getMonthCanChi(lunarYear, lunarMonth)
        val yearCanChi = LunarAlmanac.getYearCanChi(lunarYear)
        val dayCanChi = info.getDayCanChi(dateTime.toLocalDate())
        val hourCanChi =
            info.getHourCanChi(dateTime)
        val lunarDateString = "$lunarDate - $month - $yearCanChi"
        // The block's last expression, a TRUC_NAMES entry, becomes hourStar; the lock is held on
        // info for the whole search.
        val hourStar = synchronized(info) {
            // Both sides of the comparison are yyyyMMdd strings with the same year prefix, so
            // string order equals date order. The loop walks the even entries of TERM_DATES from
            // 22 down in steps of 2 and stops at the latest entry on or before the date.
            val yearString = dateTime.format(DateTimeFormatter.ofPattern("yyyyMMdd"))
            Log.d("truc", yearString)
            var termDate: LocalDate = LocalDate.now()
            var pos = 22
            // TERM_DATES needs 24 entries: month-day strings at even indices and markers at odd
            // ones, read as pos + 1.
            while (yearString < dateTime.year.toString() + LunarConstants.TERM_DATES[pos]) {
                pos -= 2
                if (pos < 0) {
                    break
                }
            }

            // The start of the term may belong to the previous year
            val sameYearAsToday = pos >= 0
            // If the date falls before every entry, pos ends at -2 and becomes 22, the last term
            // date, which is then placed in the previous year.
            if (!sameYearAsToday) pos += 24

            try {
                termDate = LocalDate.parse(
                    dateTime.year.toString() + LunarConstants.TERM_DATES[pos],
                    DateTimeFormatter.ofPattern("yyyyMMdd")
                )
                if (sameYearAsToday) {
                    termDate = termDate.withYear(dateTime.year)
                } else {
                    termDate = termDate.withYear(dateTime.year - 1)
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            // Move forward to the first day whose can-chi contains the term's marker
            while (true) {
                if (info
                        .getDayCanChi(termDate)
                        .lowercase(Locale.getDefault())
                        .contains(LunarConstants.TERM_DATES[pos + 1])
                ) {
                    break
                }
                termDate = termDate.plusDays(1)
            }

            // This is the count of days since the marked day, taken mod 12; adding 24 leaves the
            // result unchanged for non-negative gaps. Example: a marked day 5 days earlier gives
            // (5 + 24) % 12 = 5, so TRUC_NAMES[5]. TRUC_NAMES needs at least 12 entries.
            LunarConstants.TRUC_NAMES[abs(
                ChronoUnit.DAYS
                    .between(
                        termDate.atStartOfDay(),
                        dateTime.toLocalDate().atStartOfDay()
                    ).toInt() + 24
            ) % 12]
        }

        // Keys are the labels shown in row 6, and values are their hints for explanation 6. As a
        // HashMap, the joined order follows hashing, not insertion.
        val luckyDays: MutableMap<String, String> = HashMap()

        // Both tables are indexed by (lunarMonth - 1) % 6, so months six apart share a row; for
        // example, lunar month 8 gives 7 % 6 = 1.
        val canChiMonth = arrayOf(
            "Tý, Sửu, Tị, Mùi",
            "Dần, Mão, Mùi, Dậu",
            "Thìn, Tị, Dậu, Hợi",
            "Ngọ, Mùi, Sửu, Dậu",
            "Thân, Dậu, Sửu, Mão",
            "Tuất, Hợi, Mão, Tị"
        )
        val badDayOnCanChi = arrayOf(
            "Ngọ, Mão, Hợi, Dậu",
            "Thân, Tị, Sửu, Hợi",
            "Tuất, Mùi, Sửu, Hợi",
            "Tý, Dậu, Tị, Mão",
            "Dần, Hợi, Mùi, Tị",
            "Thìn, Sửu, Dậu, Mùi"
        )
        // Takes the second space-separated word of the day can-chi, so dayCanChi must have at
        // least two words. The check below is a substring match against the comma-separated list.
        val day =
            Regex(" ").split(dayCanChi)[1]
        val canChiIndex = (lunarMonth - 1) % 6

        // Hoang dao / hac dao
        val todaySpecial =
            if (canChiMonth[canChiIndex].contains(day)) info.context.getString(
                R.string.golden_day
            ) else {
                if (badDayOnCanChi[canChiIndex].contains(day)) info.context.getString(
                    R.string.dark_day
                ) else ""
            }
        if (todaySpecial.isNotEmpty()) {
            luckyDays[todaySpecial] =
                info.context
                    .getString(
                        if (todaySpecial == info.context.getString(R.string.golden_day)) R.string.hoang_dao_hint else R.string.hac_dao_hint
                    )
        }

        // Tam nuong
        val importantDay =
            if (lunarDate == 3 || lunarDate == 7 || lunarDate == 13 || lunarDate == 18 || lunarDate == 22 || lunarDate == 27) info.context.getString(
                R.string.tam_nuong
            ) else ""
        if (importantDay.isNotEmpty()) {
            luckyDays[info.context.getString(R.string.tam_nuong)] =
                info.context.getString(R.string.tam_nuong_hint)
        }

        // Nguyet ky
        val monthlyAfflictedDay =
            if (lunarDate == 5 || lunarDate == 14 || lunarDate == 23) info.context.getString(
                R.string.nguyet_ky
            ) else ""
        if (monthlyAfflictedDay.isNotEmpty()) {
            luckyDays[info.context.getString(R.string.nguyet_ky)] =
                info.context.getString(R.string.nguyet_ky_hint)
        }

        // Bat tuong
        val monthlyForbiddenDay: String = if (
                arrayOf(
                    "Bính Dần Đinh Mão Bính Tý Kỷ Mão Mậu Tý Canh Dần Tân Mão",
                    "Ất Sửu Bính Dần Đinh Sửu Bính Tuất Mậu Dần Kỷ Sửu Mậu Tị Canh Tuất",
                    "Ất Sửu Đinh Sửu Kỷ Tị Đinh Dần",
                    "Giáp Tý Giáp Tuất Bính Tý Mậu Tý Ất Dậu Bính Thân Mậu Tuất Đinh Dậu",
                    "Kỷ Mùi Mậu Thân Bính Thân Bính Tuất Ất Mùi Quý Dậu Giáp Tuất Giáp Thân Ất Dậu",
                    "Giáp Ngọ Ất Mùi Ất Dậu Nhâm Tuất Giáp Thân Nhâm Ngọ Quý Mùi Quý Dậu Nhâm Thân Giáp Tuất",
                    "Giáp Thân Quý Mùi Nhâm Thân Quý Dậu Ất Dậu Ất Mùi Kỷ Mùi Quý Tị Ất Tị Giáp Tuất",
                    "Nhâm Ngọ Quý Mùi Mậu Ngọ Tân Tị Giáp Ngọ Giáp Thìn Nhâm Thìn Quý Tị Mậu Mùi Giáp Thân",
                    "Mậu Ngọ Kỷ Mùi Quý Mão Quý Tị Quý Mùi Tân Tị Nhâm Ngọ Kỷ Tị Canh Ngọ Tân Mùi Ất Mão",
                    "Nhâm Dần Quý Mão Mậu Ngọ Nhâm Thìn Canh Ngọ Canh Thân Mậu Thìn Nhâm Ngọ Canh Dậu Tân Mão",
                    "Canh Thìn Tân Tị Nhâm Thìn Tân SửuĐinh Tị Đinh Mão Mậu Thìn Kỷ TịĐinh Sửu Kỷ Mão",
                    "Canh Dần Tân Mão Tân Sửu Bính ThìnMậu Dần Kỷ Mão Ất Sửu Canh ThìnBính Dần Đinh Mão Mậu Thìn Đinh Sửu"
                )[lunarMonth - 1].contains(dayCanChi)
        ) info.context.getString(R.string.bat_tuong) else ""
        if (monthlyForbiddenDay.isNotEmpty()) {
            luckyDays[info.context.getString(R.string.bat_tuong)] =
                info.context.getString(R.string.bat_tuong_hint)
        }

        // Sat chu
        if (dayCanChi.contains(
                arrayOf(
                    "Tị",
                    "Tý",
                    "Mùi",
                    "Mão",
                    "Thân",
                    "Tuất",
                    "Hợi",
                    "Sửu",
                    "Ngọ",
                    "Dậu",
                    "Dần",
                    "Thìn"
                )[lunarMonth - 1]
            )
        ) {
            luckyDays[info.context.getString(R.string.sat_chu)] =
                info.context.getString(
                    if (dayCanChi.split(" ")[1] ==
                        info.context.resources.getStringArray(R.array.sat_chu_am)[lunarMonth - 1]
                    ) R.string.sat_chu_am_hint else R.string.sat_chu_duong_hint
                )
        }

        // Hong sa
        if (
            arrayOf("dậu", "tị", "sửu")[(lunarMonth - 1) % 3]
                == dayCanChi.split(" ")
                .get(1).lowercase(Locale.getDefault())
        ) {
            luckyDays[info.context.getString(R.string.hong_sa)] =
                info.context.getString(R.string.hong_sa_hint)
        }

        // Row of the ntbt table for this day, cycling every 28 days
        val anchor = dateTime.withDayOfMonth(26).withYear(2013).withMonth(12)
        var daysBetween = ChronoUnit.DAYS.between(anchor, dateTime)
        // The double modulo keeps the row in 1..28, even before the anchor: 30 days after gives 30
        // % 28 + 1 = 3, and 1 day before gives (-1 % 28 + 28) % 28 + 1 = 28.
        daysBetween = (daysBetween % 28 + 28) % 28 + 1.toLong()
        // Yields null when no row has that rowid; use closes both the cursor and the database.
        val animalName: String? = DatabaseHelper(info.context).readableDatabase.use { animalDb ->
            animalDb.rawQuery("select * from ntbt where rowid=$daysBetween", null).use { animalCursor ->
                if (animalCursor.moveToNext()) animalCursor.getString(0) else null
            }
        }
        val goodStars: List<String> =
            info.getStars(dateTime, true)
        val badStars: List<String> =
            info.getStars(dateTime, false)
        // Entries are branch indices into BRANCH_NAMES, and each must be non-null for the !! in
        // the loops below.
        val goodMaleHours: MutableList<Int?> =
            info.getGoodHours(dateTime, true)
        val goodFemaleHours: MutableList<Int?> =
            info.getGoodHours(dateTime, false)
        var goodHoursDesc = "Nam: "
        for (i in goodMaleHours.indices) goodHoursDesc += LunarConstants.BRANCH_NAMES[goodMaleHours[i]!!] + ' '
        goodHoursDesc += "\nNữ: "
        for (i in goodFemaleHours.indices) goodHoursDesc += LunarConstants.BRANCH_NAMES[goodFemaleHours[i]!!] + ' '
        // Reads index 1 of the same getHourIndices result used for lunarMonth. The direction is
        // (18 - x) % 12; for example, x = 1 gives index 5.
        val horaryPositionToday = info.getHourIndices(dateTime)[1]
        val directionIndex = (12 - horaryPositionToday + 6) % 12
        val directionName = LunarConstants.BRANCH_NAMES[directionIndex]

        // Can-chi pairs whose cuc is more than 2 steps from the day's cuc
        val converter = info.converter
        val dayStem = converter.getDayIndex(
            dateTime.dayOfMonth,
            dateTime.monthValue,
            dateTime.year
        )
        // With dayStem 0, the stem index is 9 and the branch index is (0 + 1) % 12 = 1; the day's
        // own cuc comes from that pair.
        val stemIndex = (dayStem + 9) % 10
        val currenTietdao =
            LunarAlmanac.getCuc(CanChiNames.CAN[stemIndex] + " " + CanChiNames.CHI[(dayStem + 1) % 12])
        // A set, so a pair found by both loops is listed once; its join order follows hashing.
        val tietdao = HashSet<String>()
        // Stem indices 4 and 5 give no second stem, so the six-branch loop below is skipped for
        // those days.
        val calendarCan: String? = if (stemIndex < 4) {
            CanChiNames.CAN[(dayStem + 5) % 10]
        } else if (stemIndex != 4 && stemIndex != 5) {
            CanChiNames.CAN[(dayStem + 3) % 10]
        } else {
            null
        }
        val chi = CanChiNames.CHI[(dayStem + 7) % 12]
        // The first loop fills slots 0..4 by pairing the five stems of one parity, (dayStem + 1) %
        // 2 + i * 2 up to 9, with one branch. The second loop reuses slots 0..5 for one stem with
        // six branches of one parity.
        val cuc = Array(6) { "" }
        for (i in 0..4) {
            cuc[i] = CanChiNames.CAN[(dayStem + 1) % 2 + i * 2] + " " + chi
            val cuc2 = LunarAlmanac.getCuc(
                cuc[i]
            )
            // indexOf returns -1 for an unknown cuc, which becomes 1 after the + 2 offset; both
            // arguments to getRelation are shifted the same way.
            val d1 = LunarConstants.CUC_NAMES.indexOf(cuc2) + 2
            val d2 = LunarConstants.CUC_NAMES.indexOf(currenTietdao) + 2
            val k = LunarCalendar.getRelation(d1, d2)
            if (k > 2) tietdao.add(cuc[i])
        }
        var clashingAges = ""
        println("")
        if (calendarCan != null) {
            for (i in 0..5) {
                cuc[i] = calendarCan + " " + CanChiNames.CHI[(dayStem + 1) % 2 + i * 2]
                val cuc2 = LunarAlmanac.getCuc(
                    cuc[i]
                )
                val d1 = LunarConstants.CUC_NAMES.indexOf(cuc2) + 2
                val d2 = LunarConstants.CUC_NAMES.indexOf(currenTietdao) + 2
                val k = LunarCalendar.getRelation(d1, d2)
                if (k > 2) tietdao.add(cuc[i])
            }
        }
        for (i in tietdao) {
            clashingAges += "$i, "
        }
        // Strips the trailing ", ". If no pair qualified, the string is empty and substring(0, -2)
        // throws.
        clashingAges = clashingAges.substring(0, clashingAges.length - 2)

        // Tiet khi
        val currentMonthDay =
            DateTimeFormatter.ofPattern("MMdd").format(dateTime)
        val databaseHelper =
            DatabaseHelper(info.context)
        val db: SQLiteDatabase = databaseHelper.readableDatabase
        var cursor: Cursor = db.rawQuery("SELECT date FROM tietkhi", null)
        val count = cursor.count
        val terms = arrayOfNulls<String>(count)
        var i = 0
        while (cursor.moveToNext()) {
            terms[i] = cursor.getString(0)
            i++
        }
        Arrays.sort(terms)
        i = count - 1
        // Walks down from the latest date to the last one on or before today. If today precedes
        // all of them, i wraps to count - 1, the final term of the year. An empty table makes
        // terms[-1] throw.
        while (true) {
            if (currentMonthDay >= terms[i]!!) break
            i--
            if (i < 0) {
                i += count
                break
            }
        }
        cursor.close()
        // The date is concatenated into the SQL text. The row is assumed to exist, since the
        // result of moveToNext is not checked before reading.
        cursor = db.rawQuery(
            "Select tietkhi, chinese, meaning FROM tietkhi WHERE date='" + terms[i] + "'",
            null
        )
        cursor.moveToNext()
        val termName = cursor.getString(0)
        val termMeaning = cursor.getString(2)
        val termChinese = cursor.getString(1)
        cursor.close()
        db.close()
        databaseHelper.close()

        val hourAuspiciousNames = arrayOf("Đại an", "Lưu niên", "Tốc hỉ", "Xích khẩu", "Tiểu cát", "Không vong")
        // Day-based index: lunar day 5 of month 3 gives (5 + 3 - 2) % 6 = 0. Each following pair
        // of hours advances one step around the six names, and the month line uses (lunarMonth -
        // 1) % 6.
        val todayIndex = (lunarDate + lunarMonth - 2) % 6
        val adjhourAuspiciousNames = "Tháng: ${hourAuspiciousNames[(lunarMonth - 1) % 6]}\n" +
                "Ngày: ${hourAuspiciousNames[todayIndex]}\n" +
                "Giờ Tý-Ngọ: ${hourAuspiciousNames[todayIndex]}\n" +
                "Giờ Sửu-Mùi: ${hourAuspiciousNames[(todayIndex + 1) % 6]}\n" +
                "Giờ Dần-Thân: ${hourAuspiciousNames[(todayIndex + 2) % 6]}\n" +
                "Giờ Mão-Dậu: ${hourAuspiciousNames[(todayIndex + 3) % 6]}\n" +
                "Giờ Thìn-Tuất: ${hourAuspiciousNames[(todayIndex + 4) % 6]}\n" +
                "Giờ Tị-Hợi: ${hourAuspiciousNames[(todayIndex + 5) % 6]}"
        // Six rows of branch indices. The row comes from the day's branch index modulo 6, so
        // opposite branches share a row.
        val goodHours = arrayOf(
            intArrayOf(0, 1, 3, 6, 8, 9),
            intArrayOf(2, 3, 5, 8, 10, 11),
            intArrayOf(0, 1, 4, 5, 7, 10),
            intArrayOf(0, 2, 3, 6, 7, 9),
            intArrayOf(2, 4, 5, 8, 9, 11),
            intArrayOf(1, 4, 6, 7, 10, 11)
        )
        val dayOfMonthHourIndex = (info.converter.getDayIndex(dateTime.dayOfMonth, dateTime.monthValue, dateTime.year) + 1) % 12 % 6
        var trucPositions = ""
        for (i in goodHours[dayOfMonthHourIndex].indices) {
            // Branch k spans hours (2k + 23) % 24 to (2k + 25) % 24; for example, k = 0 gives 23-1
            // and k = 3 gives 5-7.
            trucPositions += CanChiNames.CHI[goodHours[dayOfMonthHourIndex][i]] + " (" +
                    ((goodHours[dayOfMonthHourIndex][i] * 2 + 23) % 24) +
                    '-' + ((goodHours[dayOfMonthHourIndex][i] * 2 + 23 + 2) % 24) + ") "
            // Breaks after every second entry except the last, so six entries print as three lines
            // of two.
            if (i % 2 == 1 && i < goodHours[dayOfMonthHourIndex].size - 1)  trucPositions += "\n"
        }

        // Fifteen values in the order of the date_info_titles resource; animalName may be null
        // when no ntbt row matched.
        val lunarInfo = arrayOf(
            "${dateTime.hour}:${dateTime.minute} ($hourCanChi)",
            "$lunarDate ($dayCanChi)",
            "$lunarMonth (${LunarAlmanac.getMonthCanChi(lunarYear, lunarMonth)})",
            "$lunarYear (${LunarAlmanac.getYearCanChi(lunarYear)})",
            clashingAges,
            hourStar,
            luckyDays.keys.joinToString(", "),
            "$termName: $termMeaning ($termChinese)",
            adjhourAuspiciousNames,
            trucPositions,
            animalName,
            goodStars.joinToString(", "),
            badStars.joinToString(", "),
            goodHoursDesc,
            directionName
        )

        val explanations: Array<String?>

        // Unlocked, each row gets its own explanation. Locked, every slot holds the same unlock
        // hint, sized to the titles rather than to the values.
        if (Prefs.isUnlocked()) {
            explanations = arrayOfNulls(lunarInfo.size)
            explanations[0] = info.getNapAmFromCanChi(hourCanChi)
            explanations[1] = info.getNapAmFromCanChi(dayCanChi)
            explanations[2] = info.getNapAmFromCanChi(monthCanChi)
            explanations[3] = info.getNapAmFromCanChi(yearCanChi)
            explanations[4] = this.getString(R.string.tuoi_xung_hint)
            explanations[5] =
                info.getTrucExplanation(hourStar)
            explanations[6] =
                luckyDays.entries.map { "${it.key}:\n${it.value}" }.joinToString("\n\n")
            explanations[7] = this.getString(R.string.refer_book)
            explanations[8] = this.getString(R.string.refer_book)
            explanations[9] = this.getString(R.string.refer_book)
            explanations[10] = animalName?.let { info.getAnimalInfo(it) }
            explanations[11] =
                goodStars.map { info.describeStars(it, true) }.joinToString("\n\n")
            explanations[12] = badStars.map {
                info.describeStars(
                    it,
                    false
                )
            }.joinToString("\n\n")
            explanations[13] = this.getString(R.string.refer_book)
            explanations[14] = this.getString(R.string.refer_book)
        } else {
            explanations = arrayOfNulls(dateInfoTitles.size)
            Arrays.fill(explanations, this.getString(R.string.unlock_calendar_plus_hint))
        }

        lunarTextView.text = lunarDateString
        // Indexes dateInfoTitles by the value index, so the resource needs at least 15 titles.
        // When locked, only 8 rows exist, findViewWithTag returns null for the rest, and the ?.
        // calls skip them.
        for (i in lunarInfo.indices) {
            val rowView = view?.findViewWithTag<TextView>(dateInfoTitles[i])
            rowView?.text = lunarInfo[i]
            rowView?.setOnClickListener(
                DateInfoClickListener(
                    this, i, lunarInfo, explanations
                )
            )
        }
    }

    /**
     * Re-read from resources on every access, so it needs an attached fragment.
     */
    val dateInfoTitles: Array<String>
        get() = resources.getStringArray(R.array.date_info_titles)

    /**
     * The event title opens the system insert-event screen; any other clicked view, here the
     * toolbar navigation icon, toggles the calendar mode.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.event_title -> {
                val calendarIntent = Intent(Intent.ACTION_INSERT)
                calendarIntent.data = CalendarContract.Events.CONTENT_URI
                startActivityForResult(calendarIntent, REQUEST_INSERT_EVENT)
            }
            else -> {
                // Flips the mode, then commits the matching display mode and picks the icon for
                // the next toggle.
                calendarMode = when (calendarMode) {
                    CalendarMode.WEEKS -> CalendarMode.MONTHS
                    else -> CalendarMode.WEEKS
                }
                val icon = when (calendarMode) {
                    CalendarMode.MONTHS -> {
                        calendarView.state().edit()
                            .setCalendarDisplayMode(CalendarMode.MONTHS)
                            .commit()
                        R.drawable.ic_baseline_unfold_less_24
                    }
                    else -> {
                        calendarView.state().edit()
                            .setCalendarDisplayMode(CalendarMode.WEEKS)
                            .commit()
                        R.drawable.ic_baseline_unfold_more_24
                    }
                }
                toolbar.setNavigationIcon(icon)
            }
        }
    }

    /**
     * A year of 0 means the picker's own fields are used as a solar date, with month + 1 because
     * the picker month is 0-based. Otherwise, convertDate receives the picker fields plus the two
     * extra arguments and returns day, month and year at indices 0, 1 and 2.
     */
    override fun onDateChanged(
        view: DatePicker?,
        year: Int,
        monthOfYear: Int,
        dayOfMonth: Int
    ) {
        if (year == 0) {
            calendarView.setSelectedDate(
                CalendarDay.from(
                    LocalDate.of(
                        view!!.year,
                        view.month + 1,
                        view.dayOfMonth
                    )
                )
            )
        } else {
            val date = LunarCalendar.convertDate(
                view!!.dayOfMonth,
                view.month + 1,
                view.year,
                monthOfYear,
                dayOfMonth
            )
            // LocalDate.of throws on an invalid converted date; the snackbar shows, and the
            // previous selection stays.
            try {
                calendarView.setSelectedDate(
                    CalendarDay.from(
                        LocalDate.of(date[2], date[1], date[0])
                    )
                )
            } catch (e: Exception) {
                activity?.let { activity ->
                    Snackbars.showMessage(
                        activity,
                        getString(R.string.some_error)
                    )
                }
            }
        }
        // Scrolls the widget to the selected date's page; the !! below requires a selection to
        // exist.
        calendarView.setCurrentDate(calendarView.selectedDate)
        updateHeader(calendarView, calendarView.selectedDate!!)
    }

    /**
     * Returns true for every item, so all menu clicks count as handled, even ones other than
     * pick_date.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.pick_date) {
            (PickDateDialog(this))
                .show(parentFragmentManager, this.toString())
        }
        return true
    }

    override fun onDateSelected(widget: MaterialCalendarView, date: CalendarDay, selected: Boolean) =
        updateHeader(widget, date)

    /**
     * Interprets the millis in the device's default time zone.
     */
    private fun fromEpochMillis(millis: Long): LocalDateTime =
        LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault())

    /**
     * Fills the header views, picks a random quote, applies the card visibility preferences,
     * reloads the selected day's events, and finally recomputes the lunar rows.
     */
    fun updateHeader(widget: MaterialCalendarView, date: CalendarDay) {
        view?.findViewById<TextView>(R.id.big_date)?.text = date.date.dayOfMonth.toString()
        view?.findViewById<TextView>(R.id.big_month)?.text =
            date.date.format(DateTimeFormatter.ofPattern("MMM"))
        view?.findViewById<TextView>(R.id.big_year)?.text = date.year.toString()

        // Random quote with its author
        val greetings = calendarDBHelper.readableDatabase.use { db ->
            val quoteCount = db.query(
                "danhngon", null, null, null, null, null, null
            ).use { it.count }
            // ROWIDs run from 1 to the count; nextInt throws on an empty table. A ROWID with no
            // row yields an empty array, and the greeting keeps its old text.
            db.query(
                "danhngon", arrayOf("content", "author"), "ROWID = ?",
                arrayOf((Random.nextInt(quoteCount) + 1).toString()), null, null, null
            ).use { cursor ->
                if (cursor.moveToFirst()) {
                    arrayOf(cursor.getString(0), cursor.getString(1))
                } else {
                    emptyArray<String>()
                }
            }
        }
        val greeting = view?.findViewById<TextView>(R.id.greeting)
        if (greetings.size >= 2) {
            greeting?.text = String.format("%s - %s", greetings[0], greetings[1])
        }

        // The stored preference must be a Boolean for this cast. A hidden card is never made
        // visible again here, so it stays hidden until the view is rebuilt.
        val show: Boolean = Prefs.get(Constants.SHOW_CARD1) as Boolean
        if (!show) {
            root.findViewById<View>(R.id.card1).visibility = View.GONE
        }

        val showEvents: Boolean = Prefs.get(Constants.SHOW_CARD2) as Boolean
        if (showEvents) {
            // Without the read-calendar permission, the event list keeps whatever it held before.
            if (requireContext().checkCallingOrSelfPermission(readCalendarPermission)
                == PackageManager.PERMISSION_GRANTED
            ) {
                events.clear()
                val dayEvents = calendarView.selectedDate?.date?.let { dateEvent ->
                    Log.d("event", dateEvent.toString())
                    // Bounds run from the start of the day in the system zone to exactly one day
                    // of millis later. Both bounds are inclusive, so an event starting at the next
                    // midnight matches both days. The third parameter excludes rows marked
                    // deleted.
                    var now = dateEvent.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
                    var endBounds = now + DateUtils.DAY_IN_MILLIS
                    var startBounds: Long = now
                    val params = arrayOf(startBounds.toString(), endBounds.toString(), "1")
                    val cursor = requireContext().contentResolver.query(
                        CalendarContract.Events.CONTENT_URI,
                        EventColumns.EVENT_PROJECTION,
                        "(dtstart >= ?) AND (dtstart <= ?) AND (deleted != ?)",
                        params,
                        null)
                    // readEvents is cleared and refilled here, and that same list is returned.
                    val eventList = readEvents
                    cursor?.use {
                        // The cursor advances in finally, so a row that throws is skipped and the
                        // loop still moves on through all count rows.
                        it.moveToFirst()
                        val count = cursor.count
                        val result = arrayOfNulls<String>(count)
                        eventList.clear()
                        for (i in 0 until count) {
                            try {
                                val item = EventItem()
                                item.title = cursor.getString(1)
                                val startTime = cursor.getString(3)
                                fromEpochMillis(startTime.toLong())
                                cursor.getString(2)
                                // Column 5 equal to "1" marks an all-day event; column 1 is the
                                // title. Both follow the order of EventColumns.EVENT_PROJECTION.
                                item.allDay = cursor.getString(5) == "1"
                                result[i] = cursor.getString(1)
                                eventList.add(item)
                            } catch (e: Exception) {

                            }
                            finally {
                                cursor.moveToNext()
                            }
                        }
                    }
                    eventList
                }
                // Throws when no date is selected; otherwise copies the refilled buffer into the
                // adapter's list.
                events.addAll(dayEvents!!)
                eventAdapter?.notifyDataSetChanged()
            }
        }
        else {
            root.findViewById<View>(R.id.card2).visibility = View.GONE
        }
        // Runs on every header update, even when the first card is hidden.
        updateLunarInfo()
    }

}
