/*
 * Runnable posted by ChartFragment. Mode 0 draws the chart lines; any other mode replaces the
 * root's children with a zoomable image of how they looked.
 */
package app.astrology.chart

import android.graphics.Bitmap
import androidx.core.view.drawToBitmap
import com.ortiz.touchview.TouchImageView
import com.zensavo.android.tuvi.R

class DelayedTask(
    private val owner: ChartFragment,
    private val mode: Int,
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> try {
                // Errors are only printed, so bitmapReady stays false and the next resume tries
                // again.
                owner.drawChartLines()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            else -> {
                // The root's own background is left out of the snapshot and put back afterwards,
                // so it shows once, behind the image view.
                val behind = owner.root.background
                owner.root.background = null
                val bitmap1 = owner.root.drawToBitmap(Bitmap.Config.ARGB_8888)
                owner.root.removeAllViews()
                owner.root.background = behind
                owner.layoutInflater
                    .inflate(R.layout.touch_image_view, owner.root, false).also {
                        owner.root.addView(it)
                    }
                (owner.root.getChildAt(0) as TouchImageView).also { t ->
                    // While the image is zoomed the pager must not take its drags as page swipes.
                    t.setOnTouchListener { v, _ ->
                        v.parent.requestDisallowInterceptTouchEvent(t.isZoomed)
                        // Returning false lets the image view still handle the touch for zoom and
                        // pan.
                        false
                    }
                    t.setImageBitmap(bitmap1)
                }
                owner.bitmapReady = true
            }
        }
    }
}
