/*
 * Dashboard tile that shows a two-line localized title and opens DigitalPritaRexActivity when
 * tapped. Binding stores the row view, sets its accessibility description from a string array
 * resource and fills whichever title views the inflated layout contains. The click path does not
 * read any view model state, so the tile works whether or not viewModel is set.
 */
package app.dashboard.widget

import android.app.Activity
import android.content.Intent
import android.view.View
import app.core.data.Logger
import app.ui.adapter2.BaseRecyclerAdapter
import app.util.getLocalizedString
import app.util.setViewDescription
import app.vehicle.viewmodel3.VehicleViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.DigitalPritaRexActivity
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

/**
 * Widget opening the digital glove box
 */
class DigitalPritaRexWidget(var activity: Activity) : DashboardWidget() {
    override val widgetId: Int = 8
    override var singleLayoutRes: Int = R.layout.widget_digital_glove_box_single
    override var multipleLayoutRes: Int = R.layout.widget_digital_glove_box_multiple
    var viewModel: VehicleViewModel? = null
    var itemView: View? = null

    override var clickListener: View.OnClickListener = View.OnClickListener {
        onClick()
    }

    override fun bindViewHolder(holder: BaseRecyclerAdapter<DashboardWidget>.ViewHolder, position: Int) {
        itemView = holder.itemView
        holder.itemView.setViewDescription(holder.itemView.resources.getTextArray(R.array.V_DGB_000))
        // A layout without one of these two title ids gets null from findViewById and that setText
        // is skipped; both views receive the same two localized strings joined by a newline.
        holder.itemView.findViewById<LocalizedTextView>(R.id.digital_glove_box_title)
            ?.setText(getLocalizedString(DSADF.dsadg("7d79b0af626275e2e5ba53ae4c6908d2ce31b4bfcd76f3b532c9241fa02cde5d", "")) + "\n" + getLocalizedString(DSADF.dsadg("e299fa9314879631dc8068dc4859a21a7f641182fc5157cd2501be1e89bd1ec5", "")))
        holder.itemView.findViewById<LocalizedTextView>(R.id.digital_glove_box_title_full)
            ?.setText(getLocalizedString(DSADF.dsadg("7d79b0af626275e2e5ba53ae4c6908d2ce31b4bfcd76f3b532c9241fa02cde5d", "")) + "\n" + getLocalizedString(DSADF.dsadg("e299fa9314879631dc8068dc4859a21a7f641182fc5157cd2501be1e89bd1ec5", "")))
    }

    private fun onClick() {
        // A failed launch is caught here instead of crashing the dashboard.
        try {
            val intent: Intent = Intent(activity, DigitalPritaRexActivity::class.java)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.no_animation)
        } catch (e: Exception) {
            Logger.log("[" + DigitalPritaRexWidget::class.java.simpleName + "] DigitalPritaRexActivity not available")
            Logger.logError(e)
        }
    }
}
