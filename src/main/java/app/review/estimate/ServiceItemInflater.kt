/*
 * Inflates the service item row layout without attaching it to the parent. When the argument named
 * position is 0, which the adapters pass for the first row's view type, the divider's start margin
 * is set to 0.
 */
package app.review.estimate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fca.myconnect.fiat.R

object ServiceItemInflater {
    fun inflateItemView(viewGroup: ViewGroup, position: Int): View {
        val rootView =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.original_service_item_view, viewGroup, false)
        if (position == 0) {
            val divider = rootView.findViewById<View>(R.id.divider)
            val marginLayoutParams = divider.layoutParams as ViewGroup.MarginLayoutParams
            marginLayoutParams.marginStart = 0
            // The changed params are assigned back so the view applies the new margin.
            divider.layoutParams = marginLayoutParams
        }
        return rootView
    }
}
