// Stand-in for material-calendarview's CalendarMode (not served on Maven Central): month or week display.
package com.prolificinteractive.materialcalendarview;

public enum CalendarMode {
    MONTHS,
    WEEKS
}
