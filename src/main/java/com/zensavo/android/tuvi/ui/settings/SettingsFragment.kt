/*
 * A settings screen built from a preference XML resource: it shows the app version, reward points
 * and the unlock state of four features, and turns taps into share, rating, about, dialog, unlock
 * or system-settings actions. onCreatePreferences finds each preference by its string-resource key
 * and makes this fragment its click listener. onResume registers the fragment as a
 * shared-preference listener and refreshes the summaries and the calendar switch, and onPause
 * unregisters it, so summaries follow preference changes only while the screen is in front. Every
 * tap arrives in onPreferenceClick, which picks a branch by the preference key.
 */
package com.zensavo.android.tuvi.ui.settings

import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.play.core.review.ReviewManagerFactory

import com.zensavo.android.tuvi.MainActivity
import com.zensavo.android.tuvi.R

import messages.Snackbars

import config.Constants

import prefs.Prefs

class SettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Hardcoded text shown as the summary of the version preference; it is not read from the
     * installed package.
     */
    val version: String = "4.0.6"

    /**
     * Assigned in onActivityCreated, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var toolbarlayout: View
    /**
     * Nullable because findPreference returns null when the XML has no preference with that key,
     * so every use goes through ?.
     */
    private var calendarPermissionPreference: SwitchPreferenceCompat? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.d("pref", "act")
        // The root view is passed as parent only so the toolbar gets fitting layout params;
        // attachToRoot is false because the next line adds it at index 0, above the preference
        // list.
        toolbarlayout = LayoutInflater.from(requireContext()).inflate(R.layout.toolbar, view as ViewGroup, false)
        (view as ViewGroup).addView(toolbarlayout, 0)
        toolbarlayout.findViewById<TextView>(R.id.toolbar_title).setText(R.string.title_settings)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume, so changes made while the screen is paused
        // trigger no summary refresh.
        preferenceScreen.preferenceManager?.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onResume() {
        super.onResume()
        (activity as MainActivity).scrollView.fullScroll(View.FOCUS_UP)
        preferenceScreen.preferenceManager?.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
        // Needed because unlock state or reward points may have changed while the listener was
        // unregistered.
        updateUnlockSummaries()
        // The grant may have changed in the system settings, and a tap toggles the switch itself.
        val permissionCheck = requireContext().checkCallingOrSelfPermission("android.permission.READ_CALENDAR")
        // Example: granted gives checked true and enabled false, so the switch is shown on but
        // locked; denied gives unchecked and enabled, so a tap can still open the system settings.
        calendarPermissionPreference?.isChecked = permissionCheck == PackageManager.PERMISSION_GRANTED
        calendarPermissionPreference?.isEnabled = permissionCheck == PackageManager.PERMISSION_DENIED
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // With a null rootKey the whole hierarchy in R.xml.preferences is loaded.
        setPreferencesFromResource(R.xml.preferences, rootKey)
        Log.d("pref", "pref")

        val versionPref = preferenceScreen.findPreference<Preference>(getString(R.string.key_version))
        versionPref?.summary = version

        val shareAppPref = preferenceScreen.findPreference<Preference>(getString(R.string.key_share_this_app))
        // Share, rate, about and the calendar switch all use this fragment as listener, and
        // onPreferenceClick tells them apart by key.
        shareAppPref?.onPreferenceClickListener = this

        val ratePref = preferenceScreen.findPreference<Preference>(getString(R.string.key_rate_5_star))
        ratePref?.onPreferenceClickListener = this

        calendarPermissionPreference =
            preferenceScreen.findPreference<SwitchPreferenceCompat>(
                getString(R.string.key_allow_read_write_cal)
            ).apply {
                // Inside apply, this is the nullable switch, so ?. skips a missing preference;
                // apply returns that same object, so the field receives it unchanged.
                this?.onPreferenceClickListener = this@SettingsFragment
            }
        // The calendar switch mirrors the READ_CALENDAR grant; onResume reads it again.
        val permissionCheck =
            requireContext().checkCallingOrSelfPermission("android.permission.READ_CALENDAR")
        calendarPermissionPreference?.isChecked = permissionCheck == PackageManager.PERMISSION_GRANTED
        // Only clickable while the calendar permission is denied
        calendarPermissionPreference?.isEnabled = permissionCheck == PackageManager.PERMISSION_DENIED

        val aboutPref = preferenceScreen.findPreference<Preference>(getString(R.string.key_about))
        aboutPref?.onPreferenceClickListener = this
    }

    /**
     * The changed key is ignored: any change to these shared preferences refreshes all four unlock
     * summaries and the reward point summary.
     */
    override fun onSharedPreferenceChanged(sharedPreferecnes: SharedPreferences?, key: String?) {
        updateUnlockSummaries()
    }

    private fun updateUnlockSummaries() {
        // Each chained apply returns the same preference, so the first block sets the summary and
        // the second sets the click listener; a missing preference skips both. The point count
        // from Prefs.rewardPoints() is formatted into reward_point_sum.
        preferenceScreen.findPreference<Preference>(getString(R.string.key_reward_point)) ?.apply {
            summary = getString(R.string.reward_point_sum, Prefs.rewardPoints())
        } ?.apply {
            setOnPreferenceClickListener(this@SettingsFragment)
        }


        preferenceScreen.findPreference<Preference>(getString(R.string.key_unlock_compass))
            ?.apply {
            // An unlocked feature shows the unlocked string; otherwise the hint is formatted with
            // that feature's price constant. The three blocks below follow the same pattern with
            // their own flag and price.
            summary = if(Prefs.isCompassUnlocked()) getString(R.string.unlocked) else getString(R.string.unlock_feature_hint, Constants.COMPASS_PRICE)
        }?.apply {
            setOnPreferenceClickListener(this@SettingsFragment)
        }
        preferenceScreen.findPreference<Preference>(getString(R.string.key_unlock_day_info))
            ?.apply {
            summary = if(Prefs.isDayInfoUnlocked()) getString(R.string.unlocked) else getString(R.string.unlock_feature_hint, Constants.LUNAR_PLUS_PRICE)
        }?.apply {
            setOnPreferenceClickListener(this@SettingsFragment)
        }
        preferenceScreen.findPreference<Preference>(getString(R.string.key_unlock_drawpad))
            ?.apply {
            summary = if(Prefs.isDrawpadUnlocked()) getString(R.string.unlocked) else getString(R.string.unlock_feature_hint, Constants.DRAW_PAD_PRICE)
        }?.apply {
            setOnPreferenceClickListener(this@SettingsFragment)
        }
        preferenceScreen.findPreference<Preference>(getString(R.string.key_unlock_tuvi_plus))
            ?.apply {
            summary = if(Prefs.isTuviPlusUnlocked()) getString(R.string.unlocked) else getString(R.string.unlock_feature_hint, Constants.TUVI_PLUS_PRICE)
        }?.apply {
            setOnPreferenceClickListener(this@SettingsFragment)
        }
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        // Branches are tried in order against keys read from string resources; a key that matches
        // none falls through to return true with no action.
        when(preference.key){
            getString(R.string.key_allow_read_write_cal) -> {
                // run returns its last expression, and setData returns the Intent, so intent holds
                // the configured Intent that opens this app's detail page in system settings,
                // where the calendar permission can be granted; onResume reads the grant again on
                // return.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).run {
                    setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    setData(Uri.fromParts("package", requireActivity().packageName, null))
                }
                startActivity(intent)
            }
            getString(R.string.key_share_this_app) -> {
                // apply on activity skips the branch when the fragment is detached; inside it,
                // getString and startActivity resolve against the Activity.
                activity?.apply {
                    val intent = Intent()
                    intent.setAction(Intent.ACTION_SEND)
                    intent.putExtra(Intent.EXTRA_TEXT,getString(R.string.share_message))
                    intent.type = "text/plain"
                    // A null title lets the system chooser use its default heading.
                    startActivity(Intent.createChooser(intent,null))
                }
            }
            getString(R.string.key_rate_5_star) -> {
                activity?.let { context ->
                    Log.d("pref", "show rating dialog")
                    val manager = ReviewManagerFactory.create(context)
                    // The review request is asynchronous, and the review flow is launched only
                    // when the request succeeds; a failed request shows nothing.
                    manager.requestReviewFlow().addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            // We got the ReviewInfo object
                            manager.launchReviewFlow(context, task.result!!)
                        }
                    }
                }
            }
            getString(R.string.key_about) -> {
                activity?.apply {
                    // Html.fromHtml parses the markup in app_intro, and toString keeps only the
                    // plain text for the dialog body.
                    val body = Html.fromHtml(getString(R.string.app_intro)).toString()
                    Snackbars.showDialog(
                        activity = this,
                        body = body,
                        contentTitle = getString(R.string.about_app),
                        showPower = true
                    )
                }
            }
            getString(R.string.key_reward_point) -> {
                activity?.apply {
                    // The dialog is created before show so that its window exists and the dim
                    // amount can be set on it.
                    val alertDialogBuilder = MaterialAlertDialogBuilder(this).apply {
                        setIcon(R.drawable.ic_baseline_whatshot_24)
                        setTitle(R.string.reward_point)
                        setMessage(R.string.reward_message)
                        setPositiveButton(android.R.string.ok) {
                                dialog, int -> dialog.dismiss()
                        }
                    }.create()
                    // The background behind the dialog is dimmed to 0.65 on a 0 to 1 scale.
                    alertDialogBuilder.window?.setDimAmount(0.65f)
                    alertDialogBuilder.show()
                }
            }
            getString(R.string.key_unlock_compass) -> {
                // A feature that is already unlocked only gets a confirmation message; otherwise
                // the unlock flow starts, with the preference key as the feature name. The day
                // info, drawpad and tuvi plus branches repeat this with their own flags and
                // strings.
                if(Prefs.isCompassUnlocked()) {
                    activity?.apply {
                        Snackbars.showMessage(
                            activity = this,
                            body = getString(R.string.activated_message, getString(R.string.compass_features))
                        )
                    }
                } else {
                    activity?.apply {
                        Snackbars.showUnlockFeature(
                            activity = this,
                            featureName = preference.key
                        )
                    }
                }

            }
            getString(R.string.key_unlock_day_info) -> {
                if(Prefs.isDayInfoUnlocked()) {
                    activity?.apply {
                        Snackbars.showMessage(
                            activity = this,
                            body = getString(R.string.activated_message, getString(R.string.lunar_plus_features, ""))
                        )
                    }
                } else {
                    activity?.apply {
                        Snackbars.showUnlockFeature(
                            activity = this,
                            featureName = preference.key
                        )
                    }
                }
            }
            getString(R.string.key_unlock_drawpad) -> {
                if(Prefs.isDrawpadUnlocked()) {
                    activity?.apply {
                        Snackbars.showMessage(
                            activity = this,
                            body = getString(R.string.activated_message, getString(R.string.drawpad_feature))
                        )
                    }
                } else {
                    activity?.apply {
                        Snackbars.showUnlockFeature(
                            activity = this,
                            featureName = preference.key
                        )
                    }
                }
            }
            getString(R.string.key_unlock_tuvi_plus) -> {
                if(Prefs.isTuviPlusUnlocked()) {
                    activity?.apply {
                        Snackbars.showMessage(
                            activity = this,
                            body = getString(R.string.activated_message, getString(R.string.tuvi_plus_feature))
                        )
                    }
                } else {
                    activity?.apply {
                        Snackbars.showUnlockFeature(
                            activity = this,
                            featureName = preference.key
                        )
                    }
                }
            }
        }
        // Returns true for every key, including keys no branch matches, so the click always counts
        // as handled.
        return true
    }
}
