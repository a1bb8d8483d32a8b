/*
 * Shows one maintenance-interval row in a RecyclerView. bind puts the interval on the container's
 * tag and fills the miles and years text. A click reads that tag back and passes the interval to
 * the adapter's listener, so bind must run before any click.
 */
package app.maintenance.intervals

import android.annotation.SuppressLint
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.util.getLocalizedString
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.servicescheduler.MaintenanceIntervalResponse
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

internal class MaintenanceIntervalViewHolder (view: View, listener: MaintenanceIntervalAdapter.OnItemClickListener) :
    RecyclerView.ViewHolder(view) {
    val milesText: LocalizedTextView = view.findViewById(R.id.tv_miles)
    val yearsText: LocalizedTextView = view.findViewById(R.id.tv_year)
    val itemContainer: ConstraintLayout = view.findViewById(R.id.item_container)

    /**
     * The listener is set once per holder, so when a row is recycled only the tag changes between
     * items.
     */
    init {
        itemContainer.setOnClickListener {
            viewOnClick(listener, it)
        }
    }

    private fun viewOnClick(listener: MaintenanceIntervalAdapter.OnItemClickListener, view: View) {
        listener.onItemClick(view.tag as MaintenanceIntervalResponse)
    }

    @SuppressLint("")
    fun bind(maintenance: MaintenanceIntervalResponse) {
        // Rebinding replaces the tag, so a click reports the item currently shown.
        itemContainer.tag = maintenance
        // Distance and years are converted to strings and passed into a localized template.
        milesText.text = getLocalizedString(
            DSADF.dsadg("", ""), maintenance.distance.toString()
        )
        yearsText.text = getLocalizedString(
            DSADF.dsadg("", ""), maintenance.years.toString()
        )

    }
}
