/*
 * Extensions for filter widgets. The public functions hand off to private helpers.
 * inflateFilterView sets the title and expand icon, then installs a fresh layout as the widget's
 * content. The count functions write into csl_filter_count and show it only when the value is
 * above zero.
 */
package app.ui.finder

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import app.util.setExpandIconLayout
import app.util.setVisible
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.view.ExpandableWidgetView

fun ExpandableWidgetView.inflateFilterView(title: String, @LayoutRes viewRes: Int): View =
    bindFilterView(title, viewRes)

fun View.setFilterCount(count: Int) = updateCountText(count)

fun View.adjustFilterCount(incremental: Boolean) = incrementFilterCount(incremental)

private fun ExpandableWidgetView.bindFilterView(title: String, @LayoutRes viewRes: Int): View {
    val titleView = findViewById<TextView>(R.id.csl_filter_title)
    titleView.text = title

    setExpandIconLayout()

    // Because the parent is null, layout params from the inflated root are ignored. The widget's
    // setContentView decides the placement.
    val view = LayoutInflater.from(context).inflate(viewRes, null)
    setContentView(view)

    return view
}

private fun View.updateCountText(count: Int) {
    val filterCountView = findViewById<TextView>(R.id.csl_filter_count)
    filterCountView.text = count.toString()
    // A count of 0 or below hides the badge, but the text is still updated.
    filterCountView.setVisible(count > 0)
}

// Raises or lowers the shown filter count by one; a missing or non-numeric count counts as 0.
private fun View.incrementFilterCount(incremental: Boolean) {
    val filterCountView = findViewById<TextView>(R.id.csl_filter_count)
    val filterCount = (filterCountView.text as? String)?.toIntOrNull() ?: 0

    // For example, "1" with incremental false becomes 0 and is hidden. Another decrement gives -1,
    // which also stays hidden.
    val newCount = filterCount + (if(incremental) 1 else -1)

    filterCountView.text = newCount.toString()
    filterCountView.setVisible(newCount > 0)
}

const val DEFAULT_FILTER_LIMIT = 10
