/*
 * Builds the view for one palace of the chart from a Palace. The name gets "<T>" when it is the
 * body palace, and the branch and age labels are coloured with the palace colour. Then each star
 * is placed in a numbered main-star slot, the trang sinh slot, the Tuần or Triệt marker, or the
 * good or bad group. In image mode, tapping the name shows or hides three images chosen from
 * bitmaps by cungIndex and startIndex. Tapping a star can open a dialog with its description,
 * which is read from the database the first time and kept on the star.
 */
package app.astrology.chart

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zensavo.android.tuvi.R
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import config.Constants
import java.util.regex.Pattern
import names.CanChiNames
import prefs.Prefs
import app.melvaro.Palace
import app.melvaro.Star

/**
 * Shows one palace of the chart: its name, branch, limits and stars.
 */
class PalaceFragment constructor(val cungIndex: Int, val palace: Palace, val bitmaps: Array<Bitmap?>?, val startIndex: Int?) : Fragment(), View.OnClickListener {
    /**
     * These slots are filled only in image mode; otherwise they stay null and the safe calls in
     * onClick do nothing.
     */
    val imageViews: Array<ImageView?> = arrayOfNulls(3)

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.tv_cung, container, false)
        val cungTen = view.findViewById<TextView>(R.id.cung_ten)
        // The views are found by the resource names image_view0 to image_view2, and the name label
        // becomes clickable only in this mode.
        if (Prefs.isImageMode()) {
            for (i in imageViews.indices) {
                imageViews[i] = view.findViewById(resources.getIdentifier("image_view$i", "id", requireContext().packageName))
            }
            cungTen.setOnClickListener(this)
        }
        cungTen.text = Palace.NAMES[palace.index] + (if (palace.isBody) "<T>" else "")
        view.findViewById<TextView>(R.id.cung_chi).text = CanChiNames.CHI[palace.position]
        view.findViewById<TextView>(R.id.cung_daihan).text = palace.age.toString()
        view.findViewById<TextView>(R.id.cung_daihan).setTextColor(palace.color(requireContext()))
        view.findViewById<TextView>(R.id.cung_chi).setTextColor(palace.color(requireContext()))
        cungTen.setTextColor(palace.color(requireContext()))
        // Main stars take the slots cung_cd1, cung_cd2 and onward, in the order they appear in
        // palace.stars.
        var j = 1

        val saoTot = view.findViewById<ViewGroup>(R.id.sao_tot)
        val saoXau = view.findViewById<ViewGroup>(R.id.sao_xau)
        for (sao in palace.stars) {
            val saoName = sao.name + if(sao.suffix.isNotEmpty()) "(${sao.suffix})" else ""
            val saoView: TextView
            if (sao.isMainStar) {
                saoView = view.findViewById(resources.getIdentifier("cung_cd$j", "id", requireActivity().packageName))
                saoView.text = saoName
                saoView.setTextColor(sao.color)
                j++
            } else {
                // Only the first twelve TRANG_SINH_STAGES entries are checked, and a match is recorded on
                // the star object itself as isTrangSinh.
                for (i in 0..11) {
                    if (Star.TRANG_SINH_STAGES[i] == sao.name) {
                        sao.isTrangSinh = true
                        break
                    }
                }
                // Every trang sinh star writes into the same cung_tsinh view, so if there are
                // several, the last one's text and colour stay.
                if (sao.isTrangSinh) {
                    saoView = view.findViewById(R.id.cung_tsinh)
                    saoView.setTextColor(sao.color)
                    saoView.text = saoName
                } else if (saoName.contains("Tuần")) {
                    saoView = view.findViewById(R.id.saoTuan)
                    saoView.visibility = View.VISIBLE
                } else if (saoName.contains("Triệt")) {
                    saoView = view.findViewById(R.id.saoTriet)
                    saoView.visibility = View.VISIBLE
                }
                else {
                    // The view is inflated without attaching, so it can be added to whichever
                    // group matches the star.
                    saoView = inflater.inflate(R.layout.tv_star, container, false) as TextView
                    saoView.setTextColor(sao.color)
                    // Yearly stars get an "L." prefix, so a star named X shows as "L.X".
                    saoView.text = if (sao.yearly) "L.$saoName" else saoName
                    // Bad stars go into the sao_xau group and all others into sao_tot.
                    if(sao.isBad)
                        saoXau.addView(saoView)
                    else
                        saoTot.addView(saoView)
                }
            }
            // onClick turns this tag into a string and looks for a star in the palace whose name
            // equals that string.
            saoView.tag = sao
            saoView.setOnClickListener(this)

            // These labels are set on every pass through the loop with the same values, so they
            // stay at their layout defaults if the palace has no stars.
            view.findViewById<TextView>(R.id.cung_tieuhan).text = CanChiNames.CHI[palace.branch]
            view.findViewById<TextView>(R.id.cung_nguyethan).text = "T." + palace.decade
        }
        return view
    }


    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.cung_ten -> {
                // The first image's visibility stands for all three, so a second tap on the name
                // hides them again.
                if (imageViews.first()?.visibility == View.VISIBLE) {
                    imageViews.forEach { it?.visibility = View.GONE }
                    return
                }
                for ((i, imageView) in imageViews.withIndex()) {
                    // Image i is bitmaps[(2i + startIndex + cungIndex + 15) mod 12]. For example,
                    // with startIndex 0 and cungIndex 0, the three images are indexes 3, 5 and 7.
                    // startIndex is force-unwrapped, so this throws when it is null.
                    imageView?.setImageBitmap(bitmaps?.get((2 * i + (startIndex!! + 11 + cungIndex + 4)) % 12))
                    imageView?.visibility = View.VISIBLE
                }
            }

            else -> {
                if (Prefs.get(Constants.SHOW_STAR_INFO) as Boolean) {
                    val builder = MaterialAlertDialogBuilder(requireContext(), 0)
                    builder.setTitle(view?.tag.toString())
                    val starName = view?.tag.toString()
                    val star = palace.stars.find { it.name == starName }
                    // Load the star's description from the database once and keep it on the star
                    if (star != null && star.description == null) {
                        star.query = "SELECT * FROM SaoTuVi WHERE saoName=?"
                        val readableDatabase = star.dbHelper.readableDatabase
                        Star.database = readableDatabase
                        readableDatabase.use {
                            val cursor = it.rawQuery(star.query, arrayOf(star.name))
                            try {
                                cursor.moveToNext()
                                star.description = cursor.getString(cursor.getColumnIndex("Char"))
                            } finally {
                                cursor.close()
                            }
                        }
                    }
                    // Style blocks are removed before HTML rendering, including ones that span
                    // line breaks, and the non-greedy match removes each block on its own. The
                    // force-unwrap throws if no star matched or no description was found.
                    val text = star?.description!!.replace(Pattern.compile("<style((.|\\n|\\r)*?)</style>").toRegex(), "")
                    builder.setMessage(HtmlCompat.fromHtml(text, 0))

                    builder.setPositiveButton(android.R.string.ok, DialogDismissListener(0))
                    val dialog = builder.create()
                    dialog.window?.apply {
                        attributes?.apply {
                            // The screen behind the dialog is dimmed to 65 percent.
                            dimAmount = 0.65f
                        }
                    }
                    dialog.show()
                }
            }

        }

    }
}
