/*
 * Shows a chart screen in two stages: first palace pictures and summary text, then, once the views
 * have a size, a triangle over the summary and a swap of the whole layout for a zoomable snapshot.
 * onResume posts DelayedTask mode 0, which calls drawChartLines, which posts mode 1; mode 1 sets
 * bitmapReady so later resumes skip the cycle.
 */
package app.astrology.chart

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import app.melvaro.TuViChart
import com.zensavo.android.tuvi.R

class ChartFragment(val data: TuViChart, private val cungImages: Array<Bitmap?>) : Fragment() {

    /**
     * Stays false until the snapshot is shown, so each resume before that tries the drawing again.
     */
    var bitmapReady = false
    private var canvasView:View? = null
    lateinit var root:ViewGroup
    lateinit var summaryTextView : TextView
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.lstv_layout,container,false) as ViewGroup
        root = rootView
        for ((palaceIndex,bitmap) in cungImages.withIndex()){
            // Each index needs a view whose id is cung followed by that index in the layout.
            val resolved = resources.getIdentifier("cung${palaceIndex}","id",requireContext().packageName)
                rootView.findViewById<ViewGroup>(resolved).background = BitmapDrawable(resources, bitmap)
        }
        summaryTextView = rootView.findViewById(R.id.textview)
        // infoLines must hold at least eight entries, or slice throws.
        summaryTextView.text = data.infoLines.slice(0..7).joinToString("\n")
        data.birth.photo?.let {
            summaryTextView.setCompoundDrawablesWithIntrinsicBounds(null,
                BitmapDrawable(resources, it),null,null)
        }
        canvasView = rootView.findViewById(R.id.view)
        return root
    }


    override fun onResume() {
        super.onResume()
        // The delay gives layout time to size the views before drawing.
        if (!bitmapReady) Handler(Looper.getMainLooper()).postDelayed(DelayedTask(this,0),150L)
    }


    fun drawChartLines() {
        // createBitmap throws while the view is still zero-sized; DelayedTask catches that, and
        // bitmapReady stays false.
        val bitmap1 = Bitmap.createBitmap(canvasView!!.width, canvasView!!.height, Bitmap.Config.ARGB_8888)
        val canvas1 = Canvas(bitmap1)
        val paint1 = Paint().apply {
            isAntiAlias = true
        }
        paint1.color =
            ResourcesCompat.getColor(resources, android.R.color.holo_orange_light, null)
        val points : MutableList<PointF>  = mutableListOf()
        val width = bitmap1.width.toFloat()
        val height = bitmap1.height.toFloat()
        // Twelve points run along the border, bottom right to left, up the left side, across the
        // top and down the right. For a 100 by 100 view, 0 is (75,100), 2 is (0,100), 5 is (0,0),
        // 8 is (100,0) and 11 is (100,100).
        for (index in 0..11) {
            val x = when (index) {
                0,1 -> width-(index+.5f)*width/2
                2,3,4,5 -> 0f
                6,7 -> (index-6+.5f)*width/2
                else -> width
            }
            val y =when (index) {
                0,1,2,11 -> height
                3,4 -> height-(index-3+.5f)*height/2
                5,6,7,8 -> 0f
                9,10 -> (index-9+.5f)*height/2
                else -> 0f
            }
            points.add(PointF(x, y))
        }
        val rez = FloatArray(12)
        for (i in 0..11) {
            rez[i] = 0f
        }
        // v runs 0,1,2,0, so rez[0..7] holds the points startIndex, +4, +8 and startIndex again,
        // modulo 12.
        for (index3 in 0..3) {
            val v = index3 % 3
            val _start1= floatArrayOf(
                points.get((data.startIndex +v*4) % 12).x,
                points.get((data.startIndex +v*4) % 12).y
                )
            for (i in 0..1) {
                rez[index3 * 2 + i] = _start1[i]
            }
        }
        // Copying the second and third points into rez[8..11] closes the triangle. With startIndex
        // 0 on a 100 by 100 view, it joins (75,100), (0,25) and (100,0).
        for (index4 in 2..5) {
            rez[index4 + 6] = rez[index4]
        }
        canvas1.drawLines(rez, paint1)
        summaryTextView.background = BitmapDrawable(resources, bitmap1)
        // Mode 1 snapshots the layout after the new background has had time to draw.
        Handler(Looper.getMainLooper()).postDelayed(DelayedTask(this,1),20L)

    }

    companion object{
        const val START_INDEX = 0
    }

}
