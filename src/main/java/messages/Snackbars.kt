package messages

import android.app.Activity
import android.view.View
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import java.lang.ref.WeakReference

/**
 * Short messages at the bottom of the screen and the app's message dialogs. The activity
 * registered at start shows a message when a caller has none at hand.
 */
object Snackbars {
    private var registered: WeakReference<Activity>? = null

    @JvmStatic
    fun setUp(activity: Activity) {
        registered = WeakReference(activity)
    }

    @JvmStatic
    fun setup(activity: Activity) = setUp(activity)

    /** Shows [msg] in a Snackbar over the activity's content. */
    @JvmStatic
    fun show(activity: Activity?, msg: String) {
        val host = activity ?: registered?.get() ?: return
        val view = host.findViewById<View>(android.R.id.content) ?: return
        Snackbar.make(view, msg, Snackbar.LENGTH_LONG).show()
    }

    @JvmStatic
    fun showMessage(activity: Activity?, body: String) = show(activity, body)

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
}
