/*
 * Binds one tip into a row and styles it by type. Title tips hide the bullet and get equal top and
 * bottom margins; every other tip shows the bullet and has no vertical margin.
 */
package app.maintenance.intervals

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.servicescheduler.Tip
import com.zaldetra.global.telrerio.model.servicescheduler.TipType
import kotlin.math.roundToInt

internal class TipViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val textView: TextView = view.findViewById(R.id.text_view)
    private val bullet: View = view.findViewById(R.id.bullet)

    fun bind(tip: Tip) {
        val tipType = tip.type
        bullet.visibility = if (tipType == TipType.TITLE) View.GONE else View.VISIBLE
        // The cast requires the text view's parent to give it margin layout params.
        val params = (textView.layoutParams as ViewGroup.MarginLayoutParams)
        // 30dp converted to pixels for titles
        val verticalMargin = if (tip.type == TipType.TITLE) (textView.resources.displayMetrics.density * 30).roundToInt() else 0
        val l = params.leftMargin
        val r = params.rightMargin
        // Left and right margins are kept, and the vertical margins are reset on every bind. A
        // recycled title row therefore returns to 0 when rebound as a plain tip. At density 2.0, a
        // title gets 60 px above and below.
        params.setMargins(l, verticalMargin, r, verticalMargin)
        // Assigning the params back makes the view apply the changed margins.
        textView.layoutParams = params
        textView.text = tip.value
    }
}
