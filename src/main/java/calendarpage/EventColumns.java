/*
 * Holds the column list for queries on the device calendar's events; callers read values by their
 * index in this array.
 */
package calendarpage;

import android.provider.CalendarContract;

public final class EventColumns {
    /** Columns read from CalendarContract.Events: 1 title, 3 start time, 5 all-day flag. */
    public static final String[] EVENT_PROJECTION = {
            CalendarContract.Events._ID,
            CalendarContract.Events.TITLE,
            CalendarContract.Events.EVENT_LOCATION,
            CalendarContract.Events.DTSTART,
            CalendarContract.Events.DTEND,
            CalendarContract.Events.ALL_DAY
    };

    /**
     * No instances are made; the class only holds the projection.
     */
    private EventColumns() {
    }
}
