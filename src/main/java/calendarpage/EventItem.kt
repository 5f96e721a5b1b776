package calendarpage

/** One device calendar event of the selected day. */
class EventItem {
    var title: String? = null
    var allDay: Boolean = false
}
