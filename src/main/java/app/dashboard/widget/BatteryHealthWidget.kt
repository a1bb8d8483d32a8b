/*
 * Shows a battery tile in the dashboard list and opens the vehicle info screen when it is tapped.
 * bindViewHolder keeps the bound row view so that a later updateBatteryInfo call can redraw into
 * the same view without a rebind. Both paths go through renderBattery, which hands the content to
 * BatteryStatusBinder and then hides the loader containers.
 */
package app.dashboard.widget

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import app.ui.adapter2.BaseRecyclerAdapter
import app.util.gone
import app.vehicle.viewmodel3.VehicleViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.VehicleInfoActivity
import com.zaldetra.global.telrerio.data.local.BatteryInfo
import com.xtn.seapsdk.DSADF

class BatteryHealthWidget(
    var activity: Activity
) : DashboardWidget() {

    /**
     * Latest battery data, replaced by updateBatteryInfo and redrawn on each bind; null until the
     * first update.
     */
    var batteryInfo: BatteryInfo? = null
    var vehicleViewModel: VehicleViewModel? = null

    override val viewType: Int = 3

    /**
     * Row view from the last bind; while it is null, updateBatteryInfo only stores the data and
     * renderBattery draws nothing itself.
     */
    var itemView: View? = null

    override var singleLayout: Int = R.layout.widget_battery_health_single_view
    override var multipleLayout: Int = R.layout.widget_battery_health_multiple_view

    override var clickListener: View.OnClickListener = View.OnClickListener { onClick() }

    override fun bindViewHolder(
        holder: BaseRecyclerAdapter<DashboardWidget>.ViewHolder,
        position: Int
    ) {
        itemView = holder.itemView
        renderBattery(itemView, batteryInfo)
    }

    private fun onClick() {
        val intent = Intent(activity, VehicleInfoActivity::class.java)
            .putExtra(DSADF.dsadg("", ""), vehicleViewModel?.getVehicleServices())
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.no_animation)
    }

    @android.annotation.SuppressLint("")
    fun renderBattery(view: View?, batteryInfo: BatteryInfo?) {
        // The single and multiple layouts each hold only one of the two loader containers, so each
        // lookup may return null and is then skipped.
        BatteryStatusBinder.updateBatteryView(batteryInfo, view)
        view?.let {
            val containerSingle = view.findViewById<FrameLayout>(R.id.container_health_single_loader_animation_view)
            containerSingle?.let { gone(it) }
        }

        view?.let {
            val containerMultiple = view.findViewById<FrameLayout>(R.id.container_health_multiple_loader_animation_view)
            containerMultiple?.let { gone(it) }
        }

    }

    fun updateBatteryInfo(batteryInfo: BatteryInfo?) {
        this.batteryInfo = batteryInfo
        renderBattery(itemView, batteryInfo)
    }
}
