package messages

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.ui.UnlockDialogClickListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.zensavo.android.tuvi.R
import config.Constants
import holder.StateHolder
import java.lang.ref.WeakReference
import prefs.Prefs

/**
 * Short messages at the bottom of the screen and the app's message dialogs. The activity
 * registered at start shows a message when a caller has none at hand.
 */
object Snackbars {
    private var registered: WeakReference<Activity>? = null

    @JvmStatic
    fun setup(activity: Activity) {
        registered = WeakReference(activity)
    }

    /** Shows [body] in a Snackbar over the activity's content. */
    @JvmStatic
    fun showMessage(activity: Activity?, body: String) {
        val host = activity ?: registered?.get() ?: return
        val view = host.findViewById<View>(android.R.id.content) ?: return
        Snackbar.make(view, body, Snackbar.LENGTH_LONG).show()
    }

    /** A dialog with a title, the body and an OK button; [showPower] adds the info icon. */
    @JvmStatic
    fun showDialog(activity: Activity, body: String, contentTitle: String, showPower: Boolean) {
        MaterialAlertDialogBuilder(activity).apply {
            setTitle(contentTitle)
            setMessage(body)
            if (showPower) {
                setIcon(android.R.drawable.ic_dialog_info)
            }
            setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
        }.show()
    }

    /**
     * Offers to buy the feature whose unlock key is [featureName] with reward points, at its
     * price; UnlockDialogClickListener takes the points and unlocks it when the balance suffices.
     */
    @JvmStatic
    fun showUnlockFeature(activity: Activity, featureName: String) {
        val (price, name) = when (featureName) {
            Prefs.KEY_UNLOCK_COMPASS -> Constants.COMPASS_PRICE to activity.getString(R.string.compass_features)
            Prefs.KEY_UNLOCK_DAY_INFO -> Constants.LUNAR_PLUS_PRICE to activity.getString(R.string.lunar_plus_features, "")
            Prefs.KEY_UNLOCK_DRAWPAD -> Constants.DRAW_PAD_PRICE to activity.getString(R.string.drawpad_feature)
            Prefs.KEY_UNLOCK_TUVI_PLUS -> Constants.TUVI_PLUS_PRICE to activity.getString(R.string.tuvi_plus_feature)
            else -> return
        }
        val features = StateHolder().apply { value = name }
        val points = Prefs.getPoints()
        MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.unlock_feature)
            .setMessage(activity.getString(R.string.unlock_feature_message, name, price, points))
            .setPositiveButton(R.string.unlock,
                UnlockDialogClickListener(points, price, featureName, activity as AppCompatActivity, features))
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
