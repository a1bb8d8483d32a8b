/*
 * Shows fuel level or remaining range in a dashboard tile, with a colour-filtered Lottie gauge,
 * and sets accessibility descriptions. Data arrives either through bindViewHolder, which reads
 * fuel and vehicle details from the view model, or through bindFuel, which is pushed from outside.
 * Both paths store isUnavailable first and pass null fuel to renderFuelLevel when it is true, so
 * the label and description branches see the flag. The last bound row view, the flag and the
 * tracked level are shared state, and tapping does nothing while the flag is set.
 */
package app.dashboard.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import app.banner.applyLottieColorFilter
import app.core.data.GraphicStyleHelper
import app.core.data.convertValueUnit
import app.ui.adapter2.BaseRecyclerAdapter
import app.ui.base.BaseActivity
import app.util.VehicleHelper
import app.util.getLocalizedString
import app.util.gone
import app.util.setViewDescription
import app.vehicle.viewmodel3.VehicleViewModel
import com.airbnb.lottie.LottieAnimationView
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.VehicleInfoActivity
import com.zaldetra.global.telrerio.application.SeapWrapper
import com.zaldetra.global.telrerio.data.local.Fuel
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class FuelLevelWidget(
    var activity: Activity,
    var defaultUnit: String = DSADF.dsadg("", "")
) : DashboardWidget() {

    override val viewType: Int = 1

    var vehicleViewModel: VehicleViewModel? = null

    var itemView: View? = null

    override var singleLayout: Int = R.layout.widget_fuel_level_single

    override var multipleLayout: Int = R.layout.widget_fuel_level_multiple

    override var clickListener: View.OnClickListener = View.OnClickListener { onClick() }

    /**
     * Percentage used in the click tracking name; only bindFuel sets it, so it stays 0 when data
     * comes only through bindViewHolder.
     */
    var fuelLevel = 0

    var isUnavailable = false

    override fun bindViewHolder(holder: BaseRecyclerAdapter<DashboardWidget>.ViewHolder, position: Int) {
        itemView = holder.itemView

        // itemView is stored before this early return, so a later bindFuel can still render into
        // the row when the view model has no fuel yet.
        val fuel = vehicleViewModel?.fuel()?.value?.data ?: return
        val vehicle = vehicleViewModel?.vehicleDetails()?.value?.vehicle
        isUnavailable = VehicleHelper.isFlightModeBrimeno(vehicle)
        val data = if (isUnavailable) null else fuel
        renderFuelLevel(itemView, data)
    }

    private fun onClick() {
        // With fuelLevel 40, the tracked name is "widget:gas-fuel-level-40".
        if (!isUnavailable) {
            (activity as? BaseActivity)?.trackClick(
                TrackedClickType.DASHBOARD_WIDGET_GAS_CLICK,
                name = "widget:gas-fuel-level-$fuelLevel"
            )

            SeapWrapper.generateSeapEvent(
                DSADF.dsadg("", "")
            )

            val intent = Intent(activity, VehicleInfoActivity::class.java)
                .putExtra(
                    DSADF.dsadg("", ""),
                    vehicleViewModel?.getVehicleServices()
                )
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.no_animation)
        }
    }

    fun bindFuel(fuel: Fuel?, isUnavailable: Boolean = false) {
        this.isUnavailable = isUnavailable
        renderFuelLevel(itemView, if (isUnavailable) null else fuel)
        // Set after rendering; a missing amount, missing fuel or the unavailable state all give 0.
        this.fuelLevel = if(isUnavailable || fuel == null) 0 else fuel.fuelAmountLevel ?: 0
    }

    @SuppressLint("")
    fun renderFuelLevel(view: View?, fuel: Fuel?) {
        // Before the first bind there is no view, so nothing is drawn.
        if (view != null) {
            val fuelTv = view.findViewById<LocalizedTextView>(R.id.vehicle_fuel_tv)
            val metricTextView = view.findViewById<LocalizedTextView>(R.id.metric_tv)
            val lottieAnimationView = view.findViewById<LottieAnimationView>(R.id.fuel_gauge)

            lottieAnimationView?.let {
                // A missing amount counts as 0. A level of 10 takes notificationMediumColor, and
                // 50 takes notificationLowColor.
                val fuelLevelValue = fuel?.fuelAmountLevel ?: 0
                val color = if (fuelLevelValue < 12.5) GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).notificationMediumColor else GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).notificationLowColor
                applyLottieColorFilter(it, color)

                // The end frame marker is the level formatted with English symbols, so the text
                // does not depend on the device locale; levels at or below zero use 0.
                it.setMinAndMaxFrame(DSADF.dsadg("", ""), DecimalFormat(DSADF.dsadg("", ""), DecimalFormatSymbols(Locale.ENGLISH)).format(if(fuel?.fuelAmountLevel ?: 0 > 0) fuel?.fuelAmountLevel else 0), true)

                // The gauge only plays for a positive level.
                if (fuel?.fuelAmountLevel != null && fuel?.fuelAmountLevel!! > 0) {
                    it.playAnimation()
                }
            }

            // Without a usable range value (no fuel, empty distance, a null or empty value, or the
            // fixed marker string), the tile falls back to the percentage.
            if (fuel == null || fuel.distanceToEmpty.isEmpty() || fuel.distanceToEmpty.value.isNullOrEmpty() || fuel.distanceToEmpty.value == DSADF.dsadg("", "")) {
                // A level of 40 shows "40%"; a null level shows fixed text, and the unit view is
                // hidden.
                fuelTv?.text = (fuel?.fuelAmountLevel?.toString()?.plus("%") ?: DSADF.dsadg("", ""))
                metricTextView?.let {
                    gone(it)
                }

                val descArray = view.resources.getTextArray(R.array.V_VI_007)
                view.setViewDescription(descArray)

            } else {
                // The unit falls back to defaultUnit when the reading carries none.
                val value = convertValueUnit(
                    fuel.distanceToEmpty.value?.toDouble(),
                    fuel.distanceToEmpty.unit ?: defaultUnit, true, true
                )

                fuelTv?.text = value?.value
                metricTextView?.text = value?.unit

                // The description array depends on the converted unit in lowercase; any unit other
                // than the two matched ones uses V_VI_006.
                val descArray =
                    when (value?.unit?.lowercase(Locale.ENGLISH)) {
                        DSADF.dsadg("", "") -> view.resources.getTextArray(R.array.V_VI_005)
                        DSADF.dsadg("", "") -> view.resources.getTextArray(R.array.V_VI_004)
                        else -> view.resources.getTextArray(R.array.V_VI_006)
                    }

                view.setViewDescription(descArray, value?.value.toString())
            }

            val container =
                view.findViewById<FrameLayout>(R.id.container_fuel_single_loader_animation_view)
            container?.let { gone(it) }

            view.findViewById<LocalizedTextView?>(R.id.fuel_label)?.apply {
                text =
                    if (isUnavailable) {
                        getLocalizedString(DSADF.dsadg("", ""))
                    } else {
                        getLocalizedString(DSADF.dsadg("", ""))
                    }
            }

            // When unavailable, this description replaces whichever one was set above.
            if (isUnavailable) {
                val descArray = view.resources.getTextArray(R.array.V_PM_010)
                view.setViewDescription(descArray, getLocalizedString(DSADF.dsadg("", "")))
            }
        }
    }
}
