package prefs

import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import app.melvaro.TuViChart
import appcontext.AppContextHolder
import com.zensavo.android.tuvi.ui.astrology.LSTVActivity
import com.zensavo.android.tuvi.R
import config.Constants

/**
 * The app's settings on the default SharedPreferences (the settings tab writes the same keys),
 * the reward-point balance and the features bought with points.
 */
object Prefs {
    const val KEY_POINTS = "reward_points"
    const val KEY_UNLOCK_COMPASS = "key_unlock_compass"
    const val KEY_UNLOCK_DAY_INFO = "key_unlock_day_info"
    const val KEY_UNLOCK_DRAWPAD = "key_unlock_drawpad"
    const val KEY_UNLOCK_TUVI_PLUS = "key_unlock_tuvi_plus"
    const val KEY_IMAGE_MODE = "key_image_mode"
    const val KEY_SWIPE = "key_swipe"
    const val KEY_BOOKMARK = "key_bookmark"
    const val KEY_NOTIFICATION = "key_holiday_notify"

    /** What a key reads before anything stored it: the defaults of the settings screen. */
    private val defaults: Map<String, Any> = mapOf(
        Constants.KEY_BOOKS to true,
        Constants.KEY_FENGSHUI to true,
        Constants.SHOW_CARD1 to true,
        Constants.SHOW_CARD2 to true,
        Constants.SHOW_STAR_INFO to true,
        KEY_IMAGE_MODE to false,
        KEY_SWIPE to true,
        KEY_BOOKMARK to true,
        KEY_NOTIFICATION to true,
        KEY_POINTS to 0,
    )

    /** Values that are no preference type (the open book) live in memory only. */
    private val objects = HashMap<String, Any>()

    private val preferences: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.appContext)

    @JvmStatic
    fun get(key: String): Any? = objects[key] ?: preferences.all[key] ?: defaults[key]
        ?: if (key == Constants.KEY_PICKER_TYPE) AppContextHolder.appContext.getString(R.string.full_calendar_picker) else null

    @JvmStatic
    fun put(key: String, value: Any?) {
        val editor = preferences.edit()
        when (value) {
            null -> editor.remove(key).also { objects.remove(key) }
            is Boolean -> editor.putBoolean(key, value)
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> objects[key] = value
        }
        editor.apply()
    }

    // Reward points: one balance, starting at none.

    @JvmStatic
    fun getPoints(): Int = get(KEY_POINTS) as Int

    @JvmStatic
    fun rewardPoints(): Int = getPoints()

    /** Adds [delta] points to the balance (a negative delta spends them). */
    @JvmStatic
    fun addPoints(delta: Int) {
        put(KEY_POINTS, getPoints() + delta)
    }

    @JvmStatic
    fun addRewardPoints(delta: Int) = addPoints(delta)

    @JvmStatic
    fun setLevel(delta: Int) = addPoints(delta)

    // Features bought with points: unlocked only once their unlock was stored on purchase.

    private fun bought(key: String): Boolean = get(key) == true

    @JvmStatic
    fun isCompassUnlocked(): Boolean = bought(KEY_UNLOCK_COMPASS)

    val isCompassAvailable: Boolean
        @JvmStatic get() = isCompassUnlocked()

    @JvmStatic
    fun isDayInfoUnlocked(): Boolean = bought(KEY_UNLOCK_DAY_INFO)

    @JvmStatic
    fun isUnlocked(): Boolean = isDayInfoUnlocked()

    @JvmStatic
    fun isDrawpadUnlocked(): Boolean = bought(KEY_UNLOCK_DRAWPAD)

    @JvmStatic
    fun isTuviPlusUnlocked(): Boolean = bought(KEY_UNLOCK_TUVI_PLUS)

    @JvmStatic
    fun isPremium(): Boolean = isTuviPlusUnlocked()

    // Display settings.

    @JvmStatic
    fun isSwipeEnabled(): Boolean = get(KEY_SWIPE) as Boolean

    @JvmStatic
    fun isImageMode(): Boolean = get(KEY_IMAGE_MODE) as Boolean

    val isBookmarkEnabled: Boolean
        @JvmStatic get() = get(KEY_BOOKMARK) as Boolean

    @JvmStatic
    fun isNotificationEnabled(): Boolean = get(KEY_NOTIFICATION) as Boolean

    // The chart on screen: LSTVActivity.lastDetail.

    @JvmStatic
    fun getChart(): TuViChart? = LSTVActivity.lastDetail
}
