/*
 * Opens a dialog with only an OK button when an almanac row is tapped. The title comes from the
 * date_info_titles string array, and the message is the row's value and its explanation at the
 * same index, with null entries shown as empty.
 */
package calendarpage

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.zensavo.android.tuvi.R

/** Shows the explanation of almanac row [index]: its title, its value and explanations[index]. */
class DateInfoClickListener(
    private val fragment: Fragment,
    private val index: Int,
    private val lunarInfo: Array<String?>,
    private val explanations: Array<String?>
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val title = fragment.resources.getStringArray(R.array.date_info_titles)[index]
        // requireContext throws if the fragment is no longer attached when the click arrives.
        AlertDialog.Builder(fragment.requireContext())
            .setTitle(title)
            .setMessage("${lunarInfo[index] ?: ""}\n\n${explanations[index] ?: ""}")
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
