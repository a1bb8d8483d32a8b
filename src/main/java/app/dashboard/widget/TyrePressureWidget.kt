/*
 * A dashboard tile that shows tyre pressure status and opens the vehicle info screen when tapped.
 * bindViewHolder stores the bound view and renders the pressures already held by vehicleData.
 * updateTyrePressure lets callers push a newer list later, and that list renders only after a bind
 * has set itemView. renderWidget updates both TiresWidgetCard views, counts pressures in three
 * status groups, picks the title texts and statusMessage from those counts, and hides both loader
 * views. onClick sends the statusMessage from the last render to click tracking before it starts
 * VehicleInfoActivity.
 */
package app.dashboard.widget

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.ui.adapter2.BaseRecyclerAdapter
import app.ui.base.BaseActivity
import app.util.getIconDrawable
import app.util.gone
import app.util.setViewDescription
import app.util.show
import app.vehicle.viewmodel3.VehicleViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.VehicleInfoActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.TyrePressure
import com.zaldetra.global.telrerio.utils.StringUtils
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.zaldetra.global.telrerio.view.widget.TiresWidgetCard
import com.xtn.seapsdk.DSADF

class TyrePressureWidget(var activity: Activity) : DashboardWidget() {
    override val viewType: Int
        get() = 2
    override var singleLayoutId = R.layout.widget_pressure_single_view
    override var multipleLayoutId = R.layout.widget_pressure_multiple_view
    override var clickListener = View.OnClickListener { onClick() }
    var vehicleData: VehicleViewModel? = null
    private var itemView: View? = null

    /**
     * Evaluated once, on first access. If vehicleData is still null at that moment, vinCheck stays
     * null for good, even after vehicleData is set.
     */
    val vinCheck: Boolean? by lazy {
        vehicleData?.isDupeTileEnabled(FcaApplication
                .settings
                .vehicle
                .vin)
    }
    /**
     * renderWidget overwrites this on each render, and onClick embeds it in the tracked click
     * value.
     */
    var statusMessage = DSADF.dsadg("", "")

    override fun bindViewHolder(holder: BaseRecyclerAdapter<DashboardWidget>.ViewHolder, position: Int) {
        itemView = holder.itemView

        // The result, or 0 when vehicleData is null, is passed as renderWidget's
        // buttonVisibilityFlags.
        val vehicleIndex = vehicleData?.bi() ?: 0
        // When no pressure data exists yet, nothing renders and the loader views stay as laid out.
        vehicleData?.tyrePressures()?.value?.data?.let { pressures ->
            renderWidget(itemView, pressures, vehicleIndex)
        }

    }

    private fun onClick() {
        // Tracking needs a BaseActivity, but navigation below happens either way.
        val baseActivity: BaseActivity? = (activity as? BaseActivity)
        baseActivity?.trackClick(TrackedClickType.DASHBOARD_WIDGET_TIRE_CLICK, value = "widget:tier-pressure-${statusMessage}")
        val intent = Intent(this.activity, VehicleInfoActivity::class.java)
        intent.putExtra(DSADF.dsadg("", ""), vehicleData?.getVehicleServices())
        // Assigning flags replaces any flags already set on the intent instead of adding to them.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.no_animation)
    }

    /**
     * Seeds three status keys with zero so that every lookup finds a count, and the !! below
     * depends on that seeding. Null statuses and statuses outside the three are ignored. For
     * example, statuses [first, first, third, other] give first=2, second=0, third=1.
     */
    fun countPressureStatuses(pressures: ArrayList<TyrePressure>): Map<String, Int> {
        val statusCount = HashMap<String, Int>()
        statusCount[DSADF.dsadg("", "")] = 0
        statusCount[DSADF.dsadg("", "")] = 0
        statusCount[DSADF.dsadg("", "")] = 0

        pressures.forEach {
            val status = it.status
            if (status != null && (status == DSADF.dsadg("", "")
                            || status == DSADF.dsadg("", "")
                            || status == DSADF.dsadg("", ""))) {
                    statusCount[status] = statusCount[status]!! + 1
            }
        }
        return statusCount
    }

    /**
     * A null list is ignored. Before any bind, itemView is null and renderWidget returns without
     * drawing.
     */
    fun updateTyrePressure(pressures: ArrayList<TyrePressure>?, buttonVisibilityFlags: Int) {
        pressures?.let {
            renderWidget(itemView, it, buttonVisibilityFlags)
        }
    }
    fun renderWidget(itemView: View?, pressures: ArrayList<TyrePressure>, buttonVisibilityFlags: Int) {
        if (itemView == null) {
            return
        }
        val accessibilityHints: Array<out CharSequence> = itemView.resources.getTextArray(R.array.V_VI_008)
        itemView.setViewDescription(accessibilityHints)
        val tirePressureTitle = itemView.findViewById<LocalizedTextView>(R.id.tire_pressure_title)
        val txTiresPressure = itemView.findViewById<LocalizedTextView>(R.id.tire_title)

        val tiresPressureCard = itemView.findViewById<TiresWidgetCard>(R.id.tires_pressure_card)
        // Both cards get the same data, and only this one is explicitly made visible.
        tiresPressureCard?.updatePressures(pressures, vinCheck, buttonVisibilityFlags)
        tiresPressureCard?.show()

        val tiresCard = itemView.findViewById<TiresWidgetCard>(R.id.tire_widget)
        tiresCard?.updatePressures(pressures, vinCheck, buttonVisibilityFlags)

        var combinedStatusCount = 0
        val statusCount = countPressureStatuses(pressures)
        val firstStatusCount = statusCount[DSADF.dsadg("", "")] ?: 0
        val secondStatusCount = statusCount[DSADF.dsadg("", "")] ?: 0
        combinedStatusCount = firstStatusCount + secondStatusCount
        val thirdStatusCount = statusCount[DSADF.dsadg("", "")] ?: 0


        // Branches are checked in order. Here vinCheck == false wins whatever the counts are,
        // while a null vinCheck does not. For example, first=1 with third=0 takes this branch,
        // first=0 with second=0 and third=2 takes the next one, and first=1 with third=1 or
        // all-zero counts fall to else.
        when {
            (combinedStatusCount > 0 && thirdStatusCount == 0) || vinCheck == false -> {
                statusMessage = DSADF.dsadg("", "")
                tirePressureTitle?.text = StringUtils.getStringfromJson(DSADF.dsadg("", ""))
                txTiresPressure?.text = StringUtils.getStringfromJson(DSADF.dsadg("", ""))
            }
            combinedStatusCount == 0 && thirdStatusCount > 0 -> {
                statusMessage = DSADF.dsadg("", "")
                tirePressureTitle?.text = StringUtils.getStringfromJson(DSADF.dsadg("", ""))
                txTiresPressure?.text = StringUtils.getStringfromJson(DSADF.dsadg("", ""))
            }
            else -> {
                statusMessage = DSADF.dsadg("", "")
                tirePressureTitle?.text = StringUtils.getStringfromJson(DSADF.dsadg("", ""))
                txTiresPressure?.text = StringUtils.getStringfromJson(DSADF.dsadg("", ""))
            }
        }
        val icon = itemView.findViewById<ImageView>(R.id.tire_icon)
        icon?.setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))
        // Both loaders are hidden on every completed render, whichever layout is in use.
        val pressureLoader = itemView.findViewById<FrameLayout>(R.id.container_pressure_single_loader_animation_view)
        pressureLoader?.gone()
        val pressureLoaderMultiple = itemView.findViewById<FrameLayout>(R.id.container_pressure_multiple_loader_animation_view)
        pressureLoaderMultiple?.gone()
    }


}
