/*
 * Backs a Spinner with (Long, String) pairs. Dropdown rows show each pair's String, while the
 * collapsed view shows a fixed string from DSADF.dsadg whatever is selected.
 */
package app.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.xtn.seapsdk.DSADF
import kotlin.Pair

class PairSpinnerAdapter(context: Context, list: List<Pair<Long, String>>) :

    ArrayAdapter<Pair<Long, String>?>(
        context,
        android.R.layout.simple_spinner_dropdown_item,
        list
    ) {
        /**
         * This will be displayed in the list
         */
        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            // The superclass inflates or recycles the platform row; only text1 is overwritten,
            // since ArrayAdapter would otherwise show the Pair's toString.
            val row = super.getDropDownView(position, convertView, parent)
            (row.findViewById(android.R.id.text1) as TextView).text = getItem(position)?.second
            return row
        }

        /**
         * This will be displayed when the Spinner is collapsed
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val row = super.getView(position, convertView, parent)
            val dropView = row.findViewById(android.R.id.text1) as TextView
            // position is ignored here, so the selected pair never appears in the collapsed view.
            dropView.text = DSADF.dsadg("", "")
            return row
        }
}
