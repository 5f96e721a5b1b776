/*
 * Binds a list of device calendar events to Android's built-in one-line list rows, one row per
 * event. The title is shown alone, or through the all_day_event string format when the event lasts
 * all day.
 */
package calendarpage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zensavo.android.tuvi.R

/** Lists the selected day's device calendar events. */
class EventAdapter(private val events: ArrayList<EventItem>) :
    RecyclerView.Adapter<EventAdapter.EventViewHolder>() {

    class EventViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(android.R.id.text1)
    }

    /**
     * attachToRoot is false because the RecyclerView adds the row to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder =
        EventViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(android.R.layout.simple_list_item_1, parent, false)
        )

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        val event = events[position]
        // The context comes from the bound row, so the format string follows that row's resources.
        holder.text.text = if (event.allDay) {
            holder.itemView.context.getString(R.string.all_day_event, event.title)
        } else {
            event.title
        }
    }

    /**
     * The count reads the list as it is now, so later changes to it show only after the adapter is
     * notified.
     */
    override fun getItemCount(): Int = events.size
}
