package app.astrology.chart;

import android.util.Log;
import android.widget.DatePicker;

import calendar.LunarCalendar;
import person.HistoryEntry;
import kotlin.jvm.internal.Intrinsics;
import androidx.fragment.app.Fragment;

import com.zensavo.android.tuvi.ui.astrology.LSTVInputFragment;
/* fengshui (issue 9): import com.zensavo.android.tuvi.ui.fengshui.FengShuiFragment; */

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;

/**
 * One listener serves two fragments: kind 0 updates an LSTVInputFragment and any other kind a
 * FengShuiFragment. The fragment passed in must match the kind, or the cast below fails.
 */
public final class DatePickerListener implements DatePicker.OnDateChangedListener {
    public final Fragment fragment;
    public final int kind;

    public DatePickerListener(int kind, Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // android.widget.DatePicker.OnDateChangedListener
    public final void onDateChanged(DatePicker datePicker, int mode, int monthOfYear, int dayOfMonth) {
        int selectedYear;
        int selectedMonth;
        int selectedDay;
        switch (this.kind) {
            case 0:
                LSTVInputFragment lSTVInputFragment = (LSTVInputFragment) this.fragment;
                int lstvRequestCode = LSTVInputFragment.IMAGE_REQUEST_CODE;
                Intrinsics.checkNotNullParameter(lSTVInputFragment, "this$0");
                // Mode 0 takes the picker's date as it is; any other mode converts it first
                if (mode == 0) {
                    Intrinsics.checkNotNull(datePicker);
                    selectedYear = datePicker.getYear();
                    // DatePicker months run from 0 to 11, so adding 1 gives the 1 to 12 that
                    // LocalDate.of expects.
                    selectedMonth = datePicker.getMonth() + 1;
                    selectedDay = datePicker.getDayOfMonth();
                } else {
                    Intrinsics.checkNotNullExpressionValue(LocalDateTime.now(), "now(...)");
                    Intrinsics.checkNotNull(datePicker);
                    // The picker's day, 1-based month and year go in first. The result is read
                    // back as [day, month, year].
                    int[] convertedDate = LunarCalendar.convertDate(datePicker.getDayOfMonth(), datePicker.getMonth() + 1, datePicker.getYear(), monthOfYear, dayOfMonth);
                    Log.d("date", Arrays.toString(convertedDate));
                    selectedYear = convertedDate[2];
                    selectedMonth = convertedDate[1];
                    selectedDay = convertedDate[0];
                }
                // LocalDate.of throws DateTimeException for an impossible triple such as 30
                // February, so an out-of-range result fails here.
                LocalDate of = LocalDate.of(selectedYear, selectedMonth, selectedDay);
                Intrinsics.checkNotNullExpressionValue(of, "of(...)");
                HistoryEntry historyEntry = lSTVInputFragment.getPerson();
                // Only the date fields are replaced, and the time of day is kept. withMonth may
                // clamp the day first (31 Jan with month 2 becomes 28 or 29 Feb), but
                // withDayOfMonth then sets the valid day taken from the LocalDate.
                LocalDateTime with = historyEntry.dateTime.withYear(of.getYear()).withMonth(of.getMonthValue()).withDayOfMonth(of.getDayOfMonth());
                Intrinsics.checkNotNullExpressionValue(with, "withDayOfMonth(...)");
                historyEntry.dateTime = with;
                // Redraw after the entry changes so the views show the new date.
                lSTVInputFragment.updateViews();
                return;
            default:
                /* fengshui (issue 9): FengShuiFragment comes into the build with its tab.
                FengShuiFragment fengShuiFragment = (FengShuiFragment) this.fragment;
                Intrinsics.checkNotNullParameter(fengShuiFragment, "this$0");
                if (mode == 0) {
                    Intrinsics.checkNotNull(datePicker);
                    selectedYear = datePicker.getYear();
                    selectedMonth = datePicker.getMonth() + 1;
                    selectedDay = datePicker.getDayOfMonth();
                } else {
                    // info has to be set before a converted date can be handled here.
                    if (fengShuiFragment.info != null) {
                        Intrinsics.checkNotNull(datePicker);
                        int[] convertedDate2 = LunarCalendar.convertDate(datePicker.getDayOfMonth(), datePicker.getMonth() + 1, datePicker.getYear(), monthOfYear, dayOfMonth);
                        String arrays = Arrays.toString(convertedDate2);
                        Intrinsics.checkNotNullExpressionValue(arrays, "toString(this)");
                        Log.d("date", arrays);
                        selectedYear = convertedDate2[2];
                        selectedMonth = convertedDate2[1];
                        selectedDay = convertedDate2[0];
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("info");
                        throw null;
                    }
                }
                LocalDate of2 = LocalDate.of(selectedYear, selectedMonth, selectedDay);
                Intrinsics.checkNotNullExpressionValue(of2, "of(...)");
                HistoryEntry historyEntry2 = fengShuiFragment.birthInput;
                LocalDateTime with2 = historyEntry2.dateTime.withYear(of2.getYear()).withMonth(of2.getMonthValue()).withDayOfMonth(of2.getDayOfMonth());
                Intrinsics.checkNotNullExpressionValue(with2, "withDayOfMonth(...)");
                historyEntry2.dateTime = with2;
                fengShuiFragment.showFengShuiResult();
                return;
                */
        }
    }
}
