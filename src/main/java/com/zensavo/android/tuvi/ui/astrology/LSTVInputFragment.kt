/*
 * Collects a person's name, birth date and time, gender, photo and a chart year in a form, and
 * opens the chart screen for that person. All entered values gather in one HistoryEntry, `person`.
 * Picker callbacks, the name listener and the camera result write into it, and `updateViews` then
 * rewrites every field plus a solar and lunar summary from it. `person` goes into the
 * instance-state bundle and comes back in `onActivityCreated`, which runs after `onCreateView`, so
 * the setter's redraw finds the views bound. A toolbar menu press saves the entry and starts
 * LSTVActivity, but only once a gender is set.
 */
package com.zensavo.android.tuvi.ui.astrology

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.provider.MediaStore
import android.text.InputType
import android.util.Log
import android.util.Size
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.TextView

import androidx.activity.result.ActivityResultRegistry
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.Fragment

import com.zensavo.android.tuvi.R
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

import kotlin.math.abs
import kotlin.math.min

import person.HistoryEntry

import app.astrology.chart.ActivityResultObserver
import app.astrology.chart.DatePickerListener
import app.astrology.chart.ItemClickListener

import pickers.PickDateDialog

import config.Constants

import prefs.Prefs

import lunar.almanac.LunarAlmanac

/**
 * One fragment instance is the click, focus and menu listener for all its own views, and each
 * handler branches on the view id.
 */
class LSTVInputFragment : Fragment(),
    View.OnClickListener, View.OnFocusChangeListener, Toolbar.OnMenuItemClickListener {
    /**
     * These views are bound in onCreateView; touching any of them earlier throws because they are
     * lateinit.
     */
    lateinit var edit_tob: EditText
    lateinit var edit_dob: EditText
    lateinit var edit_name: EditText
    /**
     * The year sent to the chart as foryear is read straight from this view; updateViews and the
     * clear button never change it.
     */
    lateinit var edit_year: EditText
    /**
     * Read-only summary written by updateViews; it also anchors the gender snackbar.
     */
    lateinit var edit_sum: EditText
    /**
     * The photo shows as this view's right-hand compound drawable, and the view's height sets the
     * photo's size.
     */
    lateinit var photo_textview: TextView
    lateinit var edit_gender: MaterialAutoCompleteTextView
    lateinit var observer: ActivityResultObserver
    /**
     * Kotlin's initializer writes the backing field directly, so this first value does not call
     * updateViews, which would fail before the views exist; every later assignment redraws the
     * whole form.
     */
    var person = HistoryEntry()
        set(value) {
            field = value
            updateViews()
        }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The key must match the one written in onSaveInstanceState; a fresh start gets an empty
        // entry, and either way the setter fills the views.
        person = if (savedInstanceState != null) {
            savedInstanceState.getParcelable<HistoryEntry>("person")!!
        } else {
            HistoryEntry()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The capture intent names no output file, so the camera returns a small thumbnail
            // Bitmap in the extras under "data".
            val bmp = data?.extras?.get("data") as Bitmap
            // The photo is a square two thirds of the view's height, so a 150 px view gives 100 x
            // 100.
            val size = Size(photo_textview.height * 2 / 3, photo_textview.height * 2 / 3)
            // Crop the captured image to a centered circle, then scale it to fit the photo view
            val output = Bitmap.createBitmap(bmp.width, bmp.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(output)
            val paint = Paint()
            // For a 160x120 landscape bitmap, top starts at 20, left takes 20, then top drops to
            // 0, giving rect (20,0,140,120); a portrait 120x160 gives (0,20,120,140).
            var top = abs(bmp.height - bmp.width) / 2
            val left = if (bmp.height > bmp.width) 0 else top
            if (bmp.height < bmp.width) {
                top = 0
            }
            val rect = Rect(
                left, top,
                min(bmp.width, bmp.height) + left,
                min(bmp.width, bmp.height) + top
            )
            Log.d("rect", rect.toString())
            paint.isAntiAlias = true
            canvas.drawARGB(0, 0, 0, 0)
            // The circle is centred on the bitmap with half the shorter side as radius, so it
            // exactly fills the square rect.
            canvas.drawCircle(bmp.width / 2.0F, bmp.height / 2.0F, min(bmp.width, bmp.height) / 2.0F, paint)
            // SRC_IN keeps the photo only where the circle was painted, so the square's corners
            // stay transparent.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(bmp, rect, rect, paint)
            // The rect is square, so its width serves for both sides of the cut.
            val cropped = Bitmap.createBitmap(output, rect.left, rect.top, rect.width(), rect.width())
            person.photo = Bitmap.createScaledBitmap(cropped, size.width, size.height, false)
            Log.d("photo", "${person.photo?.width}x${person.photo?.height}")
            updateViews()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val registry: ActivityResultRegistry =
            requireActivity().activityResultRegistry
        // The observer uses the activity's result registry and is tied to this fragment's
        // lifecycle before any view exists.
        observer = ActivityResultObserver(registry)
        lifecycle.addObserver(observer)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_tv_form_input, container, false)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.findViewById<TextView>(R.id.toolbar_title).setText(R.string.title_tuvi)
        toolbar.inflateMenu(R.menu.astro_input_menu)
        // A tap on this history icon reaches onClick with an id that no branch names, so it runs
        // the else branch.
        toolbar.setNavigationIcon(R.drawable.ic_baseline_history_24)
        toolbar.setNavigationOnClickListener(this)
        toolbar.setOnMenuItemClickListener(this)

        photo_textview = view.findViewById(R.id.account_photo)
        photo_textview.setOnClickListener(this)
        edit_name = view.findViewById<EditText>(R.id.edit_name).apply {
            onFocusChangeListener = this@LSTVInputFragment
            // updateViews' setText fires this listener again, but it only sets person.name, not
            // person itself, so no redraw loop follows.
            addTextChangedListener(afterTextChanged = { person.name = it.toString() })
        }
        edit_dob = view.findViewById(R.id.edit_dob)
        edit_sum = view.findViewById(R.id.edit_summary)

        // TYPE_NULL keeps the keyboard closed on the date and time fields; their values come only
        // from the pickers, opened on focus or click.
        edit_dob.inputType = InputType.TYPE_NULL
        edit_tob = view.findViewById(R.id.edit_tob)
        edit_tob.inputType = InputType.TYPE_NULL
        edit_tob.onFocusChangeListener = this@LSTVInputFragment
        edit_tob.setOnClickListener(this@LSTVInputFragment)
        edit_dob.onFocusChangeListener = this@LSTVInputFragment
        edit_dob.setOnClickListener(this@LSTVInputFragment)
        edit_year = view.findViewById<EditText>(R.id.edit_dynamic_stars).apply {
            // Starts with the current year, so the chart defaults to it unless the user edits the
            // field.
            setText(LocalDate.now().year.toString())
        }

        view.findViewById<View>(R.id.clearButton).setOnClickListener(this@LSTVInputFragment)

        val genderListAdapter = ArrayAdapter(
            requireContext(), R.layout.dropdown_menu_popup_item,
            resources.getStringArray(R.array.icon_gender)
        )
        edit_gender = view.findViewById<MaterialAutoCompleteTextView>(R.id.edit_gender).apply {
            setAdapter(genderListAdapter)
            setText(genderListAdapter.getItem(0), false) //remove auto filter
            inputType = InputType.TYPE_NULL //keyboard off
        }
        edit_gender.onItemClickListener = ItemClickListener(0, this)

        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("person", person)
    }

    fun showDatePicker() {
        // The picker kind comes from preferences; any value other than the full-calendar string,
        // or none at all, opens PickDateDialog.
        val pickerType = Prefs.get(Constants.KEY_PICKER_TYPE) as String?
        if (pickerType == getString(R.string.full_calendar_picker)) {
            val builder = MaterialDatePicker.Builder.datePicker()
            val today = System.currentTimeMillis()
            builder.setSelection(today)

            builder.setTitleText(R.string.h_dob)
            val datePicker = builder.build()
            datePicker.show(activity?.supportFragmentManager!!, datePicker.toString())
            datePicker.addOnNegativeButtonClickListener {
                datePicker.dismiss()
            }
            datePicker.addOnPositiveButtonClickListener { selection ->
                val date = Instant.ofEpochMilli(selection).atZone(ZoneOffset.UTC).toLocalDate()
                person.dateTime = person.dateTime.with(date)
                updateViews()
            }
        } else {
            // The dialog reports the picked solar or lunar date; DatePickerListener kind 0 writes it
            // into person and redraws.
            PickDateDialog(DatePickerListener(0, this)).show(childFragmentManager, toString())
        }
    }

    fun showTimePicker() {
        with(MaterialTimePicker.Builder()) {
            setTimeFormat(TimeFormat.CLOCK_24H)
            // The clock always opens at 00:00, not at the stored birth time.
            setHour(0)
            setMinute(0)
            build()
        }.apply {
            show(this@LSTVInputFragment.activity?.supportFragmentManager!!, toString())
            addOnNegativeButtonClickListener {
                dismiss()
            }
            addOnPositiveButtonClickListener {
                // Only hour and minute change; the date and seconds are kept.
                person.dateTime = person.dateTime.withHour(hour)
                person.dateTime = person.dateTime.withMinute(minute)
                updateViews()
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.edit_dob -> showDatePicker()
            R.id.edit_tob -> showTimePicker()
            // The setter redraws every field from the blank entry, but the year field keeps its
            // text.
            R.id.clearButton -> person = HistoryEntry()
            R.id.account_photo -> {
                // The thumbnail comes back through onActivityResult under IMAGE_REQUEST_CODE.
                startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), IMAGE_REQUEST_CODE)
            }
            else -> { //toolbar
                observer.getContent.launch(IMAGE_REQUEST_CODE)
            }
        }
    }

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        when {
            // Gaining focus opens the same pickers as a click, so a tap that only moves focus into
            // the field still shows one.
            view?.id == R.id.edit_dob -> {
                if (hasFocus) showDatePicker()
            }
            view?.id == R.id.edit_tob -> {
                if (hasFocus) showTimePicker()
            }
            view?.id == R.id.edit_name -> {
                if (hasFocus) {
                    val name = edit_name.text.toString()
                    // The anonymous placeholder is wiped on focus so typing starts empty; the text
                    // listener then sets person.name to "".
                    if (name == getString(R.string.anonymous)) {
                        edit_name.setText(null)
                    }
                }
            }
        }
    }

    /**
     * No item id is checked, so every menu item triggers the same save-and-open or warning path.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        // person.isMale is only assigned by choosing Nam or Nữ from the gender dropdown.
        if (person.isMale != null) {
            // Room refuses the main thread, so the save runs on a background thread; it is awaited
            // so that a new person carries its row id into the chart (its notes are kept by id).
            Thread { person.updateDB(requireContext()) }.apply { start(); join() }
            // The chart gets the person as a parcelable extra under "person", after the database
            // write has finished.
            val intent = Intent(requireContext(), LSTVActivity::class.java)
            intent.putExtra("person", person)
            // The year field starts filled with the current year; left empty or not a number, it
            // sends no year and the chart takes the current year.
            edit_year.text.toString().toIntOrNull()?.let { intent.putExtra("foryear", it) }
            // The chart activity is started with FLAG_ACTIVITY_NEW_TASK.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } else {
            // The warning stays up until OK is tapped, because it is LENGTH_INDEFINITE.
            Snackbar
                .make(edit_sum, edit_sum.resources.getText(R.string.other_gender_message), Snackbar.LENGTH_INDEFINITE)
                .apply {
                    val color = ResourcesCompat.getColor(resources, R.color.design_default_color_primary_dark, null)
                    val colorStateList = ColorStateList.valueOf(color)
                    view.backgroundTintList = colorStateList

                    // The snackbar's first child is its content layout, which holds the message
                    // and action views that are recoloured white.
                    val snackbarLayout: SnackbarContentLayout = (view as ViewGroup).getChildAt(0) as SnackbarContentLayout
                    snackbarLayout.messageView.setTextColor(Color.WHITE)
                }
                .apply {
                    setAction(android.R.string.ok) {
                        dismiss()
                    }
                }
                .apply {
                    val snackbarLayout: SnackbarContentLayout = (view as ViewGroup).getChildAt(0) as SnackbarContentLayout
                    snackbarLayout.actionView.setTextColor(Color.WHITE)
                }
                .show()
        }
        // The click is always reported as handled.
        return true
    }

    @SuppressLint("SetTextI18n")
    fun updateViews() {
        edit_name.setText(person.name)
        edit_tob.setText(person.dateTime.format(DateTimeFormatter.ofPattern("HH:mm")))
        // MMM prints the month name in the default locale, such as 05-Mar-1990 in English.
        edit_dob.setText(person.dateTime.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy")))
        // The dropdown shows the stored gender: Nữ, Nam, or Khác when none is set.
        edit_gender.setText(resources.getStringArray(R.array.icon_gender)[when (person.isMale) { false -> 0; true -> 1; else -> 2 }], false)
        // A person without a photo clears the one shown before.
        photo_textview.setCompoundDrawablesWithIntrinsicBounds(null, null, person.photo?.let { BitmapDrawable(resources, it) }, null)
        // The almanac is rebuilt from person.dateTime on each redraw, so the lunar date and hour
        // always follow the current date and time.
        val cal = LunarAlmanac(requireContext(), person.dateTime)
        edit_sum.setText(StringBuilder()
            .append(getString(R.string.solar)).append(": \t")
            .append(person.dateTime.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy"))).append("\n")
            .append(getString(R.string.lunar)).apply {
                val ld = cal.getHourIndices(cal.dateTime)
                append(": \t${ld[0]}/${ld[1]}/${ld[2]}").append("\n")
            }
            .append(getString(R.string.lunar_hour)).apply {
                append(": \t${cal.getHourCanChi(cal.dateTime)}").append("\n")
            }
            .append("\n").apply {
                append(getString(R.string.input_hint))
            })
        Log.d("person", person.toString())
    }

    companion object {
        /**
         * The same code tags the camera request and is passed to observer.getContent.launch.
         */
        const val IMAGE_REQUEST_CODE = 0
    }
}
