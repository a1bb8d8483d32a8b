/*
 * Chart marker that shows a bitmap icon and places itself above the highlighted point.
 */
package app.core.data

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.fca.myconnect.fiat.R
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF

@SuppressLint("ViewConstructor")
class ChartMarkerView(context: Context?, layoutResource: Int) : MarkerView(context, layoutResource) {

    /**
     * This is looked up once at construction, so layoutResource must contain an ImageView with id
     * marker_iv.
     */
    private val markerImage: ImageView = findViewById(R.id.marker_iv)

    fun setMarkerIcon(bitmap: Bitmap) {
        markerImage.setImageBitmap(bitmap)
    }

    override fun refreshContent(e: Entry, highlight: Highlight?) {
        super.refreshContent(e, highlight)
    }

    /**
     * Moves the marker left by half its width and up by its full height, so the point sits at its
     * bottom centre. For example, a 40x60 marker gets the offset (-20, -60).
     */
    override fun getOffset(): MPPointF {
        return MPPointF(-(width / 2).toFloat(), -height.toFloat())
    }
}
