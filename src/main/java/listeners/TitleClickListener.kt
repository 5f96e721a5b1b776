package listeners

import android.view.View
import androidx.fragment.app.Fragment
import messages.Snackbars
import prefs.Prefs

/** Tapping the locked day-info title offers the day-info unlock. */
class TitleClickListener(private val kind: Int, private val fragment: Fragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        Snackbars.showUnlockFeature(fragment.requireActivity(), Prefs.KEY_UNLOCK_DAY_INFO)
    }
}
