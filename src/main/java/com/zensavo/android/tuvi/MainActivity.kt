/*
 * Hosts the bottom-navigation screen. onCreate wires the navigation controller to the bottom bar,
 * applies the stored book and feng shui toggles to the menu, starts ads, asks for calendar access
 * while fewer than three attempts have been counted, and starts the alarm chain through
 * MyBootReceiver. Preference changes reach onSharedPreferenceChanged only between onResume and
 * onPause, so two direct calls in onCreate apply the current values before the listener is
 * registered. The attempt count sits in a companion field that every instance shares for the life
 * of the process.
 */
package com.zensavo.android.tuvi

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.navigation.Navigation
import androidx.navigation.ui.NavigationUI
import android.preference.PreferenceManager
import appcontext.AppContextHolder
import com.google.android.gms.ads.MobileAds
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zensavo.android.tuvi.service.MyBootReceiver
import config.Constants
import navigation.MainDestinationListener
import prefs.Prefs
import pub.devrel.easypermissions.EasyPermissions
import messages.Snackbars

class MainActivity : AppCompatActivity(), OnSharedPreferenceChangeListener {

    /**
     * Opened under the default preferences file name, so it reads the same store as
     * PreferenceManager's default preferences; changes in this store toggle the menu items.
     */
    lateinit var preference: SharedPreferences
    lateinit var scrollView: NestedScrollView
    val calendarReadPermission: String = Manifest.permission.READ_CALENDAR
    val calendarWritePermission: String = Manifest.permission.WRITE_CALENDAR

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preference = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), Context.MODE_PRIVATE)
        // Stored before the views are built and before the Prefs lookups further down run.
        AppContextHolder.appContext = applicationContext
        setContentView(R.layout.activity_main)
        Snackbars.setup(this)

        val navView: BottomNavigationView = findViewById(R.id.nav_view)

        val navController = Navigation.findNavController(this, R.id.nav_host_fragment)
        scrollView = findViewById(R.id.nestedScrollView)

        NavigationUI.setupWithNavController(navView, navController)
        // An empty reselect listener keeps a second tap on the active tab from reaching the
        // selection listener that NavigationUI installed, so the current destination is not
        // navigated to again.
        navView.setOnNavigationItemReselectedListener {
            // Reselecting the current tab does nothing.
        }
        navController.addOnDestinationChangedListener(MainDestinationListener(this))

        // The listener is registered only in onResume, so the current values of both toggles are
        // applied here by calling the handler directly.
        onSharedPreferenceChanged(preference, Constants.KEY_BOOKS)
        onSharedPreferenceChanged(preference, Constants.KEY_FENGSHUI)

        MobileAds.initialize(this)

        val permissionsGranted = EasyPermissions.hasPermissions(this, calendarReadPermission, calendarWritePermission)

        // Asks again only while fewer than three permission results have been counted; request
        // code 10 tags the request.
        if (!permissionsGranted && (permissionAttempts < 3)) {
            val permissions = arrayOf(
                Manifest.permission.READ_CALENDAR
            )
            val rationale = getString(R.string.calendar_permissions_rationale)
            EasyPermissions.requestPermissions(this, rationale, 10, *permissions)
        }

        // Runs on every creation, so each launch sets the first alarm 90 seconds out, replacing
        // any alarm held under the same PendingIntent.
        MyBootReceiver.scheduleBootAlarm(this)
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume, so preference edits are handled only while the activity is in the
        // foreground.
        preference.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Post-increment: results are forwarded to EasyPermissions while the count is 0, 1 or 2,
        // and every result raises the count, so a fourth result is only counted.
        if (permissionAttempts++ < 3) {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
        }
    }

    override fun onResume() {
        super.onResume()
        preference.registerOnSharedPreferenceChangeListener(this)
    }

    /**
     * Only the two toggle keys change anything; other keys and a null key fall through the when.
     * The stored value is cast to Boolean, so a value that is not a Boolean makes the cast throw.
     */
    override fun onSharedPreferenceChanged(preferences: SharedPreferences?, key: String?) {
        when (key) {
            Constants.KEY_BOOKS -> {
                val navView: BottomNavigationView = findViewById(R.id.nav_view)
                val navBook = navView.menu.findItem(R.id.navigation_books)
                navBook.isVisible = Prefs.get(Constants.KEY_BOOKS) as Boolean
            }
            Constants.KEY_FENGSHUI -> {
                val navView: BottomNavigationView = findViewById(R.id.nav_view)
                val navFengshui = navView.menu.findItem((R.id.navigation_fengshui))
                navFengshui.isVisible = Prefs.get(Constants.KEY_FENGSHUI) as Boolean
            }
        }
    }

    companion object {
        /**
         * JvmField exposes the counter as a static field; it lives as long as the process, not the
         * activity.
         */
        @JvmField
        var permissionAttempts: Int = 0
    }
}
