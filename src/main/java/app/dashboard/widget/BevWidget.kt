/*
 * Draws a one-span battery-electric dashboard card in either a pilot layout or a standard layout.
 * bindViewHolder keeps the item view and passes the viewModel's vehicle info report to bindWidget,
 * which picks a BevCase and hands the drawing to BatteryCardBinder. updateBattery repaints that
 * kept view when fresh data arrives. Standard cards also draw action controls through updateState,
 * which caches the last case and battery. A tap tracks a click and opens VehicleInfoActivity.
 */
package app.dashboard.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import app.core.data.BatteryCardBinder
import app.data.repository.ApiResult2
import app.ui.adapter2.BaseRecyclerAdapter
import app.ui.base.BaseActivity
import app.util.VehicleHelper
import app.vehicle.viewmodel3.VehicleViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.VehicleInfoActivity
import com.zaldetra.global.telrerio.application.SeapWrapper
import com.zaldetra.global.telrerio.data.local.BatteryEntity
import com.zaldetra.global.telrerio.data.local.EvInfo
import com.zaldetra.global.telrerio.data.local.VehicleInfoReport
import com.zaldetra.global.telrerio.model.ev.BevCase
import com.zaldetra.global.telrerio.model.tripreport.mapper.toPresentation
import com.zaldetra.global.telrerio.model.utils.ValueUnit
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.xtn.seapsdk.DSADF

class BevWidget(
    var activity: Activity,
    var tag: String = DSADF.dsadg("", "")
    , var pilot : Boolean
) : DashboardWidget() {

    override val spanCount: Int = 1

    /**
     * Both layouts are chosen once at construction, so changing pilot later leaves them as they
     * are, while bindWidget and updateState follow the new value.
     */
    override var singleLayout: Int = if (pilot) R.layout.brimeno_widget_single else  R.layout.bev_widget_single
    override var multipleLayout: Int = if (pilot) R.layout.brimeno_widget_multiple else  R.layout.bev_widget_multiple

    override var clickListener: View.OnClickListener = View.OnClickListener { onClick() }

    var viewModel: VehicleViewModel? = null

    private var view: View? = null

    /**
     * This value only feeds the tracked click name. bindViewHolder does not set it, so it stays 0
     * until updateBattery runs.
     */
    private var batteryLevel = 0

    override fun bindViewHolder(holder: BaseRecyclerAdapter<DashboardWidget>.ViewHolder, position: Int) {
        // The view is kept so updateBattery, resetLoadingButton and updateState can redraw this
        // card later. It is null until the first bind.
        view = holder.itemView

        with(viewModel) {
            with(this?.vehicleInfoReport()?.value?.data) {
                // The report's phevInfo field supplies the EV data here. With no viewModel or no
                // report, every argument is null, and bindWidget still runs.
                bindWidget(view, this?.phevInfo, this?.vehicleInfo?.batteryInfo?.batteryVoltage?.toPresentation(), pilot)
            }
        }
    }

    /**
     * If the last updateBattery saw stateOfCharge 80, the click is tracked as widget:bev-level-80.
     */
    private fun onClick() {
        (activity as? BaseActivity)?.trackClick(
                type = TrackedClickType.DASHBOARD_WIDGET_BEV_CLICK,
                name = "widget:bev-level-${batteryLevel}"
        )
        SeapWrapper.generateSeapEvent(DSADF.dsadg("", ""))
        val intent = Intent(activity, VehicleInfoActivity::class.java)
        // setFlags replaces any flags already on the intent, leaving only FLAG_ACTIVITY_NEW_TASK.
        intent.putExtra(
            DSADF.dsadg("", ""),
            viewModel?.getVehicleServices()
        ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
        // This call follows startActivity so the slide-in animation applies to that transition.
        activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.no_animation)
    }

    fun updateBattery(evInfo: EvInfo?, batteryVoltage : ValueUnit?, pilot:Boolean) {
        // A null evInfo leaves the drawn card unchanged, yet line below still resets batteryLevel
        // to 0.
        evInfo?.let {
            bindWidget(view, it, batteryVoltage, pilot)
        }

        batteryLevel = evInfo?.battery?.stateOfCharge ?: 0
    }

    @SuppressLint("")
    private fun bindWidget(view: View?, evInfo: EvInfo?, batteryVoltage: ValueUnit?, pilot: Boolean) {
        val battery = evInfo?.battery
        val bevCase = VehicleHelper.getBevCase(
                entity = battery,
                signalUnavailable = VehicleHelper.isFlightModeBrimeno(viewModel?.vehicleDetails()?.value?.vehicle)
        )
        // Pilot cards draw charging info with the voltage and return early, so the battery and
        // bevCase cached for updateState are not refreshed.
        if(pilot){
            BatteryCardBinder.bindBevChargingInfo(battery, bevCase, batteryVoltage, view, activity)
            return
        }
        BatteryCardBinder.bindBevInfo(battery, bevCase, view, activity)
        updateState(bevCase = bevCase, battery = battery)
    }

    fun resetLoadingButton() {
        // Does nothing when no view has been bound or the layout has no action button.
        view.apply {
            this?.findViewById<LocalizedButton>(R.id.bev_action_btn)?.apply {
                setLoading(false)
                isClickable = true
            }
        }
    }

    /** BEV ACTIONS **/

    private var battery: BatteryEntity? = null
    private var bevCase: BevCase = BevCase.SignalNotAvailable

    /**
     * Defaults are read at call time. The service flags come from the viewModel's current vehicle
     * details, and bevCase and battery fall back to the values cached by the last non-pilot call,
     * so updateState(isRefreshing = true) redraws the actions with the last known case.
     */
    @SuppressLint("")
    fun updateState(cslService: Boolean = VehicleHelper.isCslServiceLegacy(viewModel?.vehicleDetails()?.value),
                    bevCase: BevCase = this.bevCase,
                    deepRefresh: Boolean = VehicleHelper.hasDeepRefreshService(viewModel?.vehicleDetails()?.value),
                    connectedNavigation: Boolean = VehicleHelper.hasCnowService(viewModel?.vehicleDetails()?.value),
                    battery: BatteryEntity? = this.battery,
                    isRefreshing: Boolean = false) {
        // In pilot mode this call draws nothing and caches nothing.
        if (!pilot) {
            BatteryCardBinder.bindBevActions(cslService, bevCase, deepRefresh, connectedNavigation, battery, isRefreshing, view)
            this.bevCase = bevCase
            this.battery = battery
        }

    }
}
