/*
 * Draws a one-span plug-in hybrid dashboard card from the viewModel's vehicle info report, fuel
 * data, vehicle name and estimated range. bindViewHolder and updateStatus both feed bindWidget,
 * which picks a PhevCase from battery and fuel and hands the drawing to BatteryCardBinder. It then
 * redraws the action controls through updateState, which caches the last case and battery so later
 * calls can change single arguments. A tap tracks a click and opens VehicleInfoActivity.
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
import com.zaldetra.global.telrerio.data.local.Fuel
import com.zaldetra.global.telrerio.data.local.VehicleInfoReport
import com.zaldetra.global.telrerio.model.ev.PhevCase
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.xtn.seapsdk.DSADF

class PhevWidget(
    var activity: Activity,
    var tag: String = DSADF.dsadg("", "")
) : DashboardWidget() {

    override val spanCount: Int = 1

    override var singleLayout: Int = R.layout.phev_widget_single
    override var multipleLayout: Int =R.layout.phev_widget_multiple

    override var clickListener: View.OnClickListener = View.OnClickListener { onClick() }

    var viewModel: VehicleViewModel? = null

    private var view: View? = null

    /**
     * Both levels only feed the tracked click name. They are set only by updateStatus, so they
     * stay 0 after a plain bind.
     */
    private var fuelLevel = 0
    private var batteryLevel = 0

    override fun bindViewHolder(holder: BaseRecyclerAdapter<DashboardWidget>.ViewHolder, position: Int) {
        // The view is kept so updateStatus, resetLoadingButton and updateState can redraw this
        // card later. It is null until the first bind.
        view = holder.itemView

        with(viewModel) {
            val report = this?.vehicleInfoReport()?.value?.data
            val fuel = this?.fuel()?.value?.data
            val vehicleName = this?.vehicleName

            // Without a viewModel every argument is null, and bindWidget still runs.
            bindWidget(view, report?.phevInfo, fuel, vehicleName, report?.vehicleInfo?.estRange)
        }
    }

    /**
     * If the last updateStatus saw fuelAmountLevel 40 and stateOfCharge 75, the click name is
     * widget:phev-fuel-level-40-battery-level-75.
     */
    private fun onClick() {
        (activity as? BaseActivity)?.trackClick(
            type = TrackedClickType.DASHBOARD_WIDGET_PHEV_CLICK,
            name = "widget:phev-fuel-level-${fuelLevel}-battery-level-${batteryLevel}"
        )

        SeapWrapper.generateSeapEvent(DSADF.dsadg("", ""))

        val intent = Intent(activity, VehicleInfoActivity::class.java)
        intent.putExtra(
            DSADF.dsadg("", ""),
            viewModel?.getVehicleServices()
        ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.no_animation)
    }

    /**
     * A null evInfo leaves the drawn card unchanged, while both levels are still updated and fall
     * back to 0 when missing.
     */
    fun updateStatus(evInfo: EvInfo?, fuel: Fuel?, vehicleName : String, estRange: Int? = 0) {
         evInfo?.let { bindWidget(view, it, fuel, vehicleName, estRange) }
        batteryLevel = evInfo?.battery?.stateOfCharge ?: 0
        fuelLevel = fuel?.fuelAmountLevel ?: 0
    }

    private fun bindWidget(view: View?, evInfo: EvInfo?, fuel: Fuel?, vehicleName: String?, estRange: Int? = 0) {
        val battery = evInfo?.battery
        val phevCase = VehicleHelper.getPhevCase(
            entity = battery,
            fuel = fuel,
            signalUnavailable = VehicleHelper.isFlightModeBrimeno(viewModel?.vehicleDetails()?.value?.vehicle)
        )
        BatteryCardBinder.bindPhevInfo(battery, phevCase, fuel, view, activity, vehicleName, estRange)
        // Every bind also redraws the actions and refreshes the cached phevCase and battery.
        updateState(phevCase = phevCase, battery = battery)
    }

    fun resetLoadingButton() {
        // Does nothing when no view has been bound or the layout has no action button.
        view.apply {
            this?.findViewById<LocalizedButton>(R.id.phev_action_btn)?.apply {
                setLoading(false)
                isClickable = true
            }
        }
    }

    /** PHEV ACTIONS **/

    private var phevCase: PhevCase = PhevCase.SignalNotAvailable
    private var battery: BatteryEntity? = null

    /**
     * Defaults are read at call time. The service flags come from the viewModel's current vehicle
     * details, and phevCase and battery fall back to the last cached values, so
     * updateState(isRefreshing = true) redraws the actions with the last known case.
     */
    @SuppressLint("")
    fun updateState(cslService: Boolean = VehicleHelper.isCslServiceLegacy(viewModel?.vehicleDetails()?.value),
                    phevCase: PhevCase = this.phevCase,
                    deepRefresh: Boolean = VehicleHelper.hasDeepRefreshService(viewModel?.vehicleDetails()?.value),
                    connectedNavigation: Boolean = VehicleHelper.hasCnowService(viewModel?.vehicleDetails()?.value),
                    battery: BatteryEntity? = this.battery,
                    isRefreshing: Boolean = false) {
        BatteryCardBinder.bindPhevActions(cslService, phevCase, deepRefresh, connectedNavigation, battery, isRefreshing, view)
        this.phevCase = phevCase
        this.battery = battery
    }
}
