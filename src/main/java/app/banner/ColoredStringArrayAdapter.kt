/*
 * Spinner adapter over a fixed string array, inflating R.layout.simple_list_item_1, that tints the
 * collapsed label with a given color and styles drop-down rows through applyTextStyle.
 */
package app.banner

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import app.util.getColorCompat
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.application.FcaApplication

/**
 * An adapter for setting text color for a Spinner.
 *
 */
class ColoredStringArrayAdapter(
    private val items: Array<String>,
    private val spinner: Spinner,
    private val color: Int,
    application: FcaApplication
) : ArrayAdapter<String>(application, R.layout.simple_list_item_1, items) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        val title = view.findViewById<TextView>(android.R.id.text1)

        // color goes through getColorCompat, the same call that resolves
        // android.R.color.transparent elsewhere, so it is passed as a color resource id.
        title.setTextColor(spinner.context.getColorCompat(color))

        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View = super.getDropDownView(position, convertView, parent)
        val title = view.findViewById<TextView>(android.R.id.text1)

        applyTextStyle(title)

        return view

    }

    override fun getCount(): Int {
        return items.size
    }

    /**
     * Any position at or past the end yields the last element; an empty array makes last() throw.
     */
    override fun getItem(position: Int): String? {
        return if (position < items.size) items[position] else items.last()
    }
}
