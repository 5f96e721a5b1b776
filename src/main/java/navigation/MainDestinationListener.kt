package navigation

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import app.ui.IntroDialog
import com.zensavo.android.tuvi.MainActivity
import prefs.Prefs

/**
 * Shows a tab's intro overlay the first time the tab is shown. The overlay's button stores the
 * tab title under itself (app.ui.DialogDismissListener), which ends the intro for that tab.
 */
class MainDestinationListener(private val activity: MainActivity) : NavController.OnDestinationChangedListener {

    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        val title = destination.label?.toString() ?: return
        if (Prefs.get(title) == null) {
            IntroDialog(activity, title).show()
        }
    }
}
