/*
 * Shows a pre-delivery dashboard card with a localized title, a description and an action button
 * that reports the card's action to the listener. After each bind it posts a height check: once
 * the row is laid out, it is measured at its real width and made taller if its content needs more
 * room. Holders come only from create, since the constructor is private.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.getLocalizedString
import app.util.setInvisibleIf
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.zaltavex.ZaltaVexDashboard
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.xtn.seapsdk.DSADF

/**
 * ViewHolder for the pre-delivery dashboard cards
 */
class ZaltaVexViewHolder private constructor(
    view: View,
    private val buttonListener: ZaltaVexAdapter.ActionListener
) : RecyclerView.ViewHolder(view) {

    private val titleView: TextView = view.findViewById(R.id.pd_title)
    private val descriptionView: TextView = view.findViewById(R.id.pd_description)
    private val actionButton: LocalizedButton = view.findViewById(R.id.pd_button)

    fun bind(dashboard: ZaltaVexDashboard) {

        // Title and subtitle localization share this one argument. A null title or subtitle leaves
        // that text empty.
        val localizationArg = DSADF.dsadg("", "")

        //Title
        titleView.text = dashboard.title?.getLocalizedString(localizationArg)

        //Description
        descriptionView.text = dashboard.subtitle?.getLocalizedString(localizationArg)

        //Action button
        actionButton.setInvisibleIf(dashboard.action == null)

        //Action button title
        actionButton.text = dashboard.actionTitle?.getLocalizedString()

        //Action button listener
        actionButton.setOnClickListener {
            buttonListener.onButtonClick(dashboard.action)
        }

        // Posting defers the check until after layout, when itemView.width is known.
        itemView.post {
            adjustItemHeight()
        }
    }

    // grows the item to its measured content height when the current height is too small
    private fun adjustItemHeight() {
        val wSpec = View.MeasureSpec.makeMeasureSpec(itemView.width, View.MeasureSpec.EXACTLY)
        val hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        itemView.measure(wSpec, hSpec)
        // Height only grows here: at height 200 with measured 260 it becomes 260, and with
        // measured 180 it stays 200.
        if (itemView.measuredHeight > itemView.height) {
            val params = itemView.layoutParams ?: throw NullPointerException(DSADF.dsadg("", ""))
            params.height = itemView.measuredHeight
            itemView.layoutParams = params
        }
    }

    companion object {
        /**
         * Creates a ZaltaVexViewHolder inflated into the given parent
         */
        fun create(group: ViewGroup, buttonListener: ZaltaVexAdapter.ActionListener): ZaltaVexViewHolder {
            val view = LayoutInflater.from(group.context).inflate(R.layout.zaltavex_dashboard_item_view, group, false)
            return ZaltaVexViewHolder(view, buttonListener)
        }
    }
}
