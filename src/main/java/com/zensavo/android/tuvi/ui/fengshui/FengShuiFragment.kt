/*
 * Takes a birth date and gender and renders a fortune summary in a WebView. It can also show a
 * sensor-driven compass card and loads a banner ad. birthInput is the shared state: the date
 * pickers and the gender listener write to it, and showFengShuiResult reads it to build a
 * LunarAlmanac, choose a Quemenh row and fill an HTML template. compassShown records the user's
 * compass choice across pause, resume and saved state. setCompassEnabled registers and removes
 * sensor listeners and requires a MainActivity host whose scrollView is already bound.
 */
package com.zensavo.android.tuvi.ui.fengshui

import app.ui.AdAnimationCallback
import lunar.almanac.LunarAlmanac
import lunar.almanac.ProgressWebViewClient
import android.content.Context
import android.graphics.Color
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Bundle
import android.text.InputType
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.evlaza.compass.Compass
import com.evlaza.compass.CompassSkeleton
import com.zensavo.android.tuvi.MainActivity
import com.zensavo.android.tuvi.R
import compassview.CompassViewHolder
import config.Constants
import database.DatabaseHelper
import holder.StateHolder
import person.HistoryEntry
import pickers.PickDateDialog
import app.astrology.chart.DatePickerListener
import app.astrology.chart.ItemClickListener
import prefs.Prefs
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

class FengShuiFragment : Fragment() {
    lateinit var info: LunarAlmanac

    var webView: WebView? = null

    lateinit var genderEdit: MaterialAutoCompleteTextView

    lateinit var dobEdit: EditText

    lateinit var compass: Compass

    lateinit var compassCard: View

    lateinit var root: View
    /**
     * The user's choice, not necessarily the sensor state: onPause turns the sensors off but keeps
     * this flag set.
     */
    private var compassShown = false
    @JvmField
    val birthInput = HistoryEntry()

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fengshui, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The menu, and so the compass toggle, exists only when the compass preference reports it
        // available.
        setHasOptionsMenu(Prefs.isCompassAvailable)
        root = inflater.inflate(R.layout.fragment_fengshui, container, false)
        val toolbar = root.findViewById<Toolbar>(R.id.toolbar)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).setTitle(null)
        toolbar.findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.title_fengshui)
        dobEdit = root.findViewById(R.id.edit_dob)
        // With TYPE_NULL no keyboard text can be typed; both clicking and focusing the field open
        // a date picker instead.
        dobEdit.inputType = InputType.TYPE_NULL
        dobEdit.setOnClickListener { showDatePicker() }
        dobEdit.onFocusChangeListener = OnFocusChangeListener { view: View, hasFocus: Boolean ->
            if (hasFocus) {
                val imm = view.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
                showDatePicker()
            }
        }
        // Drop-down menu for gender
        val arrayAdapter = ArrayAdapter(
            requireContext(),
            R.layout.dropdown_menu_popup_item,
            resources.getStringArray(R.array.icon_gender)
        )
        genderEdit = root.findViewById(R.id.edit_gender)
        genderEdit.setAdapter(arrayAdapter)
        genderEdit.setText(arrayAdapter.getItem(0) as CharSequence?, false)
        // Item 0 is female (ItemClickListener maps position 0 to false), so the entry matches it.
        birthInput.isMale = false
        genderEdit.inputType = InputType.TYPE_NULL
        genderEdit.onItemClickListener = ItemClickListener(1, this)
        info = LunarAlmanac(requireContext(), birthInput.dateTime)
        webView = root.findViewById(R.id.webView)
        webView?.run {
            val progressBar = root.findViewById<ProgressBar>(R.id.progress_circular)
            // The progress bar is handed to ProgressWebViewClient together with a false flag.
            webViewClient = ProgressWebViewClient(progressBar, false)
        }
        compass = root.findViewById(R.id.compass)
        compassCard = root.findViewById(R.id.card2)
        val degreeView = root.findViewById<TextView>(R.id.text_degree)
        val directionName = root.findViewById<TextView>(R.id.text_degree_name)
        // Sensor readings reach the degree and direction text views through CompassViewHolder.
        compass.listener = CompassViewHolder(degreeView, this, directionName)
        root.findViewById<Button>(R.id.button).setOnClickListener {
            showFengShuiResult()
        }
        // The first render uses the default date in birthInput, with gender already set to female.
        showFengShuiResult()
        val adView = root.findViewById<AdView>(R.id.adView).apply {
            alpha = 0f
            // The ad starts fully transparent; AdAnimationCallback receives the ad view through a
            // StateHolder, along with root.
            adListener = AdAnimationCallback(StateHolder().also { it.value = this }, root)
        }
        val adRequest = AdRequest.Builder()
            .addKeyword("game")
            .build()
        adView?.loadAd(adRequest)
        // A recreated tab's view is made while MainActivity is still inflating its layout, before
        // its scrollView is bound, so the restored compass is turned on in onResume.
        if (savedInstanceState != null) compassShown = savedInstanceState.getBoolean("compass")
        // Focus goes to the gender field; giving it to dobEdit would open the date picker through
        // its focus listener.
        genderEdit.requestFocus()
        return root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.action_compass) {
            setCompassEnabled(!compassShown)
            val typedValue = TypedValue()
            val theme = requireContext().theme
            theme.resolveAttribute(R.attr.colorOnPrimarySurface, typedValue, true)
            @ColorInt val color = typedValue.data
            // The icon turns green while the compass is on and otherwise takes the theme's
            // colorOnPrimarySurface.
            item.icon?.setTint(if (compassShown) Color.GREEN else color)
        }
        // Returns true for every item, including ones not handled above.
        return true
    }

    override fun onPause() {
        super.onPause()
        // Turning the compass off here unregisters the sensor listeners while the fragment is not
        // in the foreground. The flag is kept for onSaveInstanceState (which runs after onPause)
        // and for onResume.
        val shown = compassShown
        setCompassEnabled(false)
        compassShown = shown
    }

    override fun onResume() {
        super.onResume()
        // Restores the compass the user left on, now that the host's scroll view exists.
        if (compassShown) setCompassEnabled(true)
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        // The flag written here is read back in onCreateView under the same "compass" key.
        savedInstanceState.putBoolean("compass", compassShown)
    }

    private fun showDatePicker() {
        if ((Prefs.get(Constants.KEY_PICKER_TYPE) as String) == getString(R.string.full_calendar_picker)) {
            val builder: MaterialDatePicker.Builder<Long> = MaterialDatePicker.Builder.datePicker()
            // The picker opens on today's date rather than on the current birthInput date.
            builder.setSelection(System.currentTimeMillis())
            builder.setTitleText(R.string.h_dob)
            val picker = builder.build()
            picker.show(activity?.supportFragmentManager!!, picker.toString())
            picker.addOnDismissListener { picker.dismiss() }
            picker.addOnPositiveButtonClickListener { selection ->
                birthInput.dateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(selection), ZoneOffset.UTC)
                showFengShuiResult()
            }
        } else {
            // This dialog reports its date through DatePickerListener(1, this) instead of the
            // callbacks above.
            val pickDateDialog = PickDateDialog(DatePickerListener(1, this))
            pickDateDialog.show(parentFragmentManager, toString())
        }
    }

    private fun setCompassEnabled(compassEnabled: Boolean) {
        compassShown = compassEnabled
        if (!compassShown) {
            // Any exception while unregistering is swallowed, so the card is hidden anyway.
            try {
                compass.sensorManager.unregisterListener(compass)
            } catch (ee: Exception) {
                // ignore
            }
            compassCard.visibility = View.GONE
        } else {
            // If the compass is unavailable, the flag is still set to true but nothing is shown or
            // registered.
            if (Prefs.isCompassAvailable) {
                compassCard.visibility = View.VISIBLE
                val activity = activity
                val sv = (activity as MainActivity).scrollView
                // Scrolls down by the card's height so the newly shown card comes into view.
                sv.scrollBy(0, compassCard.height)
                compass.sensorManager = compass.context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
                // Add the listeners for accelerometer and magnetic field sensors
                val sm = compass.sensorManager
                // Both the accelerometer and the magnetic field sensors are registered, at normal
                // rate, with the compass as their listener.
                sm.registerListener(
                    compass,
                    sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL
                )
                compass.sensorManager.registerListener(
                    compass,
                    compass.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                    SensorManager.SENSOR_DELAY_NORMAL
                )
                val compassSkeleton = compass.findViewById<CompassSkeleton>(R.id.compass_skeleton)
                // The compass's style settings are copied onto its skeleton view each time it is
                // enabled.
                compassSkeleton.degreesColor = compass.textColor
                compassSkeleton.showOrientationLabel = compass.showDirection
                compassSkeleton.showBorder = compass.showBorder
                compassSkeleton.borderColor = compass.borderColor
                try {
                    compassSkeleton.degreesStep = compass.degreesStep
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                compassSkeleton.orientationLabelsColor = compass.orientationLabelsColor

                // Set the Needle Resource
                if (compass.needleDrawable == null) compass.needleDrawable = ContextCompat.getDrawable(compass.context, R.drawable.ic_needle_0)
                compass.needleImage = compass.findViewById(R.id.iv_needle)
                if (compass.needleImage != null) compass.needleImage!!.setImageDrawable(compass.needleDrawable)
                Toast.makeText(requireContext(), R.string.is_now_showing, Toast.LENGTH_LONG).show()
            }
        }
    }

    fun showFengShuiResult() {
        val strings = ArrayList<String>()
        // Load calendar
        info = LunarAlmanac(requireContext(), birthInput.dateTime)
        dobEdit.setText(birthInput.dateTime.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy")))
        // A null gender leaves the WebView unchanged and only shows the snackbar message.
        if (birthInput.isMale != null) {
            val inputDateTimeInfo = info.getHourIndices(info.dateTime)
            // Element 2 of the hour indices serves as the year value for the year name, the nap am
            // lookup and the table index.
            strings.add(LunarAlmanac.getYearCanChi(inputDateTimeInfo[2]))
            strings.add(genderEdit.text.toString())
            strings.add(info.getNapAm(inputDateTimeInfo[2]))
            val male = birthInput.isMale!!
            // Row of the Quemenh table for the birth year, chosen by gender
            val maleIndices = intArrayOf(6, 3, 8, 2, 4, 7, 1, 4, 5)
            val femaleIndices = intArrayOf(2, 8, 3, 6, 5, 4, 1, 7, 3)
            // A year value of 11 gives (11 - 2) % 9 = 0, which picks 2 for female and 6 for male
            // as the rowid.
            val tableIndex = (inputDateTimeInfo[2] - 2) % 9
            val index = if (!male) femaleIndices[tableIndex] else maleIndices[tableIndex]
            val quemenhList = ArrayList<String>()
            DatabaseHelper(requireContext()).readableDatabase.use { database ->
                database.rawQuery("SELECT * FROM Quemenh WHERE rowid='$index'", null).use { cursor ->
                    while (cursor.moveToNext()) {
                        quemenhList.add(cursor.getString(cursor.getColumnIndex("quemenh")))
                        quemenhList.add(cursor.getString(cursor.getColumnIndex("content")))
                    }
                }
            }
            strings.addAll(quemenhList)
            strings.add(getString(R.string.aboutfengshui))
            // The template's positional arguments, in order: the year name, gender text, nap am,
            // the Quemenh pairs, then the about text.
            val render = getString(R.string.fengshui_sum_html, *strings.toTypedArray())
            // The HTML is loaded with an empty base URL and UTF-8 encoding.
            webView?.loadDataWithBaseURL("", render, "text/html", "UTF-8", "")
        } else {
            Snackbar.make(webView!!, webView!!.resources.getText(R.string.other_gender_message), Snackbar.LENGTH_LONG).show()
        }
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}
