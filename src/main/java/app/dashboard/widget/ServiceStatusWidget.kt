/*
 * Shows the vehicle's service status as a dashboard card and opens the service status screen when
 * tapped. The view model is set from outside after construction. When it holds a status,
 * bindViewHolder passes the status's progress and the row view to updateView, which sets the icon,
 * the title and the view description.
 */
package app.dashboard.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import app.ui.adapter2.BaseRecyclerAdapter
import app.util.getLocalizedString
import app.util.setViewDescription
import app.vehicle.viewmodel3.VehicleViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.ServiceStatusActivity
import com.zaldetra.global.telrerio.model.servicestatus.ServiceStatusProgress
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

class ServiceStatusWidget(var activity: Activity) : DashboardWidget() {

    override var viewType: Int = 0

    /**
     * While this is unset, binding stores the view but leaves it unfilled.
     */
    var viewModel:VehicleViewModel? = null
    private var itemView:View? = null


    override var singleLayout: Int = R.layout.widget_service_status_single
    override var multipleLayout: Int = R.layout.widget_service_status_multiple
    override var clickListener: View.OnClickListener = View.OnClickListener { onClick() }

    override fun bindViewHolder(holder: BaseRecyclerAdapter<DashboardWidget>.ViewHolder, position: Int) {
        //Update the view with the corresponding data!!!
        itemView = holder.itemView
        // The bound view is passed in explicitly, because updateView draws only into the view it
        // is given.
        viewModel?.serviceStatus()?.value?.let { updateView(it.getServiceStatusProgress(), itemView) }
    }

    @SuppressLint("")
    fun updateView(serviceStatusProgress: ServiceStatusProgress?, itemView: View? = null) {
        val icon = itemView?.findViewById<ImageView>(R.id.ss_image_view)
        val title = itemView?.findViewById<LocalizedTextView>(R.id.ss_info_tv)
        // A null progress, or any value other than the two named ones, falls into the alert
        // branch.
        when(serviceStatusProgress) {
            ServiceStatusProgress.COMPLETED ->  {
                icon?.setImageResource(R.drawable.ic_completed)
                val finishedString = getLocalizedString(DSADF.dsadg("", ""))
                // The same string goes to the description and to the title, so the two stay the
                // same.
                itemView?.resources?.let {itemView.setViewDescription(it.getTextArray(R.array.V_SS_000), finishedString)}
                if(title != null) title.text = finishedString
            }
            ServiceStatusProgress.IN_PROGRESS -> {
                icon?.setImageResource(R.drawable.ic_hourglass)
                val inProgressString = getLocalizedString(DSADF.dsadg("", ""))
                itemView?.resources?.let {itemView.setViewDescription(it.getTextArray(R.array.V_SS_000), inProgressString)}
                if(title != null) title.text = inProgressString
            }
            else -> {
                icon?.setImageResource(R.drawable.ic_alert_round)
                val promptString = getLocalizedString(DSADF.dsadg("", ""))
                itemView?.resources?.let {itemView.setViewDescription(it.getTextArray(R.array.V_SS_000), promptString)}
                if(title != null) title.text = promptString
            }
        }
    }

    fun onClick() {
        activity.startActivity(Intent(activity.applicationContext, ServiceStatusActivity::class.java))
    }

}
