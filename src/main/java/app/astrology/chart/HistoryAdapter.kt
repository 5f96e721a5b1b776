/*
 * Binds a list of history entries to rows that are each a single TextView. Each row shows the
 * entry's name and its date-time in "yyyy-MM-dd HH:mm" format. It sends clicks to the activity's
 * historyCallback, with a gender icon on the left and the photo or a tinted placeholder on the
 * right. onBindViewHolder casts each holder to PersonViewHolder, so it relies on
 * onCreateViewHolder creating only that type.
 */
package app.astrology.chart

import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.zensavo.android.tuvi.R
import com.zensavo.android.tuvi.ui.astrology.HistoryActivity
import person.HistoryEntry
import java.time.format.DateTimeFormatter

class HistoryAdapter(val activity: HistoryActivity, items: ArrayList<HistoryEntry>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The list is held as mutable, and getItemCount reads its current size, so a change only shows
     * once the adapter is notified.
     */
    val items: MutableList<HistoryEntry> = items

    override fun getItemCount() = items.size
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with(holder as PersonViewHolder) {
            textView.text = activity.getString(
                    R.string.person_string,
                    items[position].name,
                    items[position].dateTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
            )
            // The entry is stored as the tag so the one shared click listener can tell which row
            // was tapped.
            textView.tag = items[position]
            textView.setOnClickListener(activity.historyCallback)
            // isMale is force-unwrapped, so binding throws if an entry has no gender set.
            val birthDetailICon =
                    ContextCompat.getDrawable(activity.application, if (items[position].isMale!!) R.drawable.ic_male_black_symbol_24 else R.drawable.ic_female_black_24)?.apply { setTint(ResourcesCompat.getColor(activity.resources, R.color.design_default_color_primary, null)) }
            // A stored photo is used as it is; otherwise the account drawable is tinted.
            val person =
                    if (items[position].photo != null) BitmapDrawable(activity.resources, items[position].photo) else ContextCompat.getDrawable(activity.application, R.drawable.account)?.apply { setTint(ResourcesCompat.getColor(activity.resources, R.color.design_default_color_secondary_variant, null)) }
            textView.setCompoundDrawablesWithIntrinsicBounds(birthDetailICon, null, person, null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            PersonViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.history_row, parent, false) as TextView)
}
