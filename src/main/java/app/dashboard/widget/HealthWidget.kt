/*
 * Dashboard widget that shows the vehicle health report as an alarm count, an icon and a
 * last-update time on a card, and opens the vehicle info screen when tapped. bindViewHolder keeps
 * the holder's view and, once the view model's report has a value, either flags no data or builds
 * a health list. update does the same from a report passed in directly. Both paths end in
 * bindHealth, which counts alarms and picks an icon, and then updateCard fills the text,
 * description, timestamps and visibility. noData and variant are shared state: noData gates clicks
 * and what is shown, and variant keeps the last count for click tracking.
 */
package app.dashboard.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.core.data.GraphicStyleHelper
import app.core.data.HealthReportBuilder
import app.ui.adapter2.BaseRecyclerAdapter
import app.ui.base.BaseActivity
import app.util.VehicleHelper
import app.util.getLocalizedString
import app.util.gone
import app.util.goneIf
import app.util.setVisible
import app.util.setViewDescription
import app.vehicle.viewmodel3.VehicleViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.VehicleInfoActivity
import com.zaldetra.global.telrerio.data.local.VehicleHealthReport
import com.zaldetra.global.telrerio.model.Health
import com.zaldetra.global.telrerio.utils.StringUtils
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.zaldetra.global.telrerio.view.TimerLocalizedTextView
import com.xtn.seapsdk.DSADF.dsadg

class HealthWidget(var activity: Activity) : DashboardWidget() {

    override var singleLayoutId = R.layout.widget_health_single_view
    override var multipleLayoutId = R.layout.widget_health_multiple_view
    override val maxItems = 5
    /**
     * Every click goes through the companion's handleClick with this instance, so it reaches
     * onClick; the clicked view is ignored.
     */
    override var clickListener: View.OnClickListener = View.OnClickListener { view -> handleClick(this, view) }

    /**
     * While this is null, bindViewHolder does nothing and update treats the vehicle as not BEV.
     */
    var vehicleViewModel: VehicleViewModel? = null

    /**
     * Holds the last bound row view so update can redraw the card outside the adapter; while it is
     * null, every findViewById in updateCard is skipped by the safe calls.
     */
    @JvmField
    var itemView: View? = null
    /**
     * Set by updateCard to the count it shows, so three alarms give the tracking name
     * "widget:vhr-3".
     */
    @JvmField
    var variant = 0
    @JvmField
    var noData: Boolean = false

    companion object {
        @JvmStatic
        fun handleClick(singleton: HealthWidget, view: View?) {
            singleton.onClick()
        }
    }

    private fun onClick() {
        // While noData is set, taps do nothing, not even click tracking.
        if (!noData) {
            (activity as? BaseActivity)?.trackClick(
                TrackedClickType.DASHBOARD_WIDGET_VHR_CLICK,
                name = "widget:vhr-$variant"
            )

            val intent = Intent(activity, VehicleInfoActivity::class.java)
                .putExtra(dsadg("",""), vehicleViewModel?.getVehicleServices())
                .putExtra(dsadg("",""), true)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
            // This must directly follow startActivity for the slide-in animation to apply to this
            // launch.
            activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.no_animation)
        }
    }

    override fun bindViewHolder(holder: BaseRecyclerAdapter<DashboardWidget>.ViewHolder, position: Int) {
        itemView = holder.itemView
        // Nothing is bound until the report LiveData holds a value, so the card keeps whatever it
        // showed before.
        vehicleViewModel?.healthReport()?.let { healthLiveData ->
            healthLiveData.value?.let { report ->
                val vehicle = vehicleViewModel?.vehicleDetails()?.value?.vehicle
                // The flight-mode check reads the vehicle details, while isBev below reads the
                // session vehicle.
                noData = VehicleHelper.isFlightModeBrimeno(vehicle)
                if (noData) {
                    // A null list with noData set sends bindHealth to its zero-count branch with a
                    // 0L timestamp.
                    bindHealth(itemView, null, 0L)
                } else {
                    noData = false
                    val isBev = vehicleViewModel?.getSession()?.vehicle?.isBev ?: false
                    val healthList = HealthReportBuilder.buildHealthList(report, isBev)
                    // A missing report card gives a 0L start date to the timer views.
                    val timestamp = report.healthReportCard?.timestamp ?: 0L
                    bindHealth(itemView, healthList, timestamp)
                }
            }
        }
    }

    /**
     * it is the count to show: 0 uses a fixed string, and 1 or more pass the count to
     * getLocalizedString. Each branch also sets the card description from the V_VH_008 text array.
     */
    @SuppressLint("")
    fun updateCard(it: Int, itemView: View?, icon: Drawable?, lastUpdate: Long) {
        val healthText = itemView?.findViewById<TextView>(R.id.health_text)
        val cardView = itemView?.findViewById<CardView>(R.id.cardWidgetHealth)

        // Both icon ids are tried; an id the inflated layout lacks returns null and is skipped.
        itemView?.findViewById<ImageView>(R.id.health_icon)?.setImageDrawable(icon)
        itemView?.findViewById<ImageView>(R.id.icon_health)?.setImageDrawable(icon)

        variant = it
        when (it) {
            0 -> {
                healthText?.text = StringUtils.getStringfromJson(dsadg("",""))
                cardView?.let { card ->
                    val str = itemView?.resources?.getTextArray(R.array.V_VH_008)
                    str?.let { texts ->
                        setViewDescription(
                            card, texts,
                            StringUtils.getStringfromJson(dsadg("",""))
                        )
                    }
                }

            }
            1 -> {
                healthText?.text = getLocalizedString(dsadg("",""), it)
                cardView?.let { card ->
                    val str = itemView?.resources?.getTextArray(R.array.V_VH_008)
                    str?.let { texts ->
                        setViewDescription(
                            card,
                            texts, StringUtils.getStringfromJson(dsadg("",""))
                        )
                    }
                }
            }
            else -> {
                healthText?.text = getLocalizedString(dsadg("",""), it)
                cardView?.let { card ->
                    val str = itemView?.resources?.getTextArray(R.array.V_VH_008)
                    str?.let { texts ->
                        setViewDescription(
                            card, texts,
                            StringUtils.getStringfromJson(dsadg("",""))
                        )
                    }
                }
            }
        }

        itemView?.findViewById<TimerLocalizedTextView>(R.id.last_update_tv)?.setStartDate(lastUpdate)
        itemView?.findViewById<TimerLocalizedTextView>(R.id.last_update)?.setStartDate(lastUpdate)

        // In no-data mode the no-signal label is shown and both timestamp views are hidden.
        itemView?.findViewById<LocalizedTextView>(R.id.no_signal_tv)?.setVisible(noData)
        itemView?.findViewById<TimerLocalizedTextView>(R.id.last_update_tv)?.goneIf(noData)
        itemView?.findViewById<TimerLocalizedTextView>(R.id.last_update)?.goneIf(noData)

        // Both loader containers are hidden on every card update, so the first completed bind ends
        // the loading view.
        itemView?.findViewById<FrameLayout>(R.id.container_health_single_loader_animation_view)?.gone()
        itemView?.findViewById<FrameLayout>(R.id.container_health_multiple_loader_animation_view)?.gone()

        // With noData set, the description written above is replaced by one built from V_PM_010.
        if (noData && cardView != null) {
            val str = itemView?.resources?.getTextArray(R.array.V_PM_010)
            str?.let { texts ->
                setViewDescription(cardView, texts, getLocalizedString(dsadg("","")))
            }
        }
    }

    /**
     * Public entry for pushing a report from outside the adapter. It draws into the view kept by
     * the last bindViewHolder, so before any bind it only changes noData and variant.
     */
    fun update(vhr: VehicleHealthReport?, isFlightMode: Boolean = false) {
        noData = isFlightMode
        if (noData) {
            bindHealth(itemView, null, 0L)
        } else {
            val isBev = vehicleViewModel?.getSession()?.vehicle?.isBev ?: false
            val healthList = HealthReportBuilder.buildHealthList(vhr, isBev)
            val timestamp = vhr?.healthReportCard?.timestamp ?: 0L
            bindHealth(itemView, healthList, timestamp)
        }
    }

    /**
     * Major alarms take priority: with any of them the count shown is major plus minor, so 2 major
     * and 3 minor show 5 with the first icon. With only minor alarms it shows the minor count and
     * the second icon. Otherwise it shows 0 with the third icon, but only when the list is
     * non-empty or noData is set; a null or empty list without noData leaves the card unchanged.
     */
    fun bindHealth(itemView: View?, healthList: List<Health>?, lastUpdate: Long) {
        var totalMajorAlarms = 0
        var totalMinorAlarms = 0

        // In no-data mode both counts stay 0, so the third branch is taken.
        if (healthList != null && healthList.isNotEmpty() && !noData ) {
            for (internalSystem in healthList) {
                // A system whose parent color matches this value adds nothing, whatever colors its
                // items carry.
                if (internalSystem.healthFather.getStringColor() == dsadg("","")) continue

                for (healthItem in internalSystem.healthItems) {
                    if (healthItem.getStringColor() == dsadg("","")) {
                        totalMajorAlarms++
                    }

                    // Each item is checked against both colors on its own, so one item can raise
                    // both counts if both checks match.
                    if (healthItem.getStringColor() == dsadg("","")) {
                        totalMinorAlarms++
                    }
                }
            }
        }

        when {
            totalMajorAlarms > 0 -> {
                updateCard(
                    totalMajorAlarms + totalMinorAlarms,
                    itemView,
                    GraphicStyleHelper.getIconDrawableForKey(dsadg("","")),
                    lastUpdate
                )
            }
            totalMinorAlarms > 0 -> {
                updateCard(
                    totalMinorAlarms,
                    itemView,
                    GraphicStyleHelper.getIconDrawableForKey(dsadg("","")),
                    lastUpdate
                )
            }
            !healthList.isNullOrEmpty() || noData -> {
                updateCard(
                    0,
                    itemView,
                    GraphicStyleHelper.getIconDrawableForKey(dsadg("","")),
                    lastUpdate
                )
            }
        }
    }
}
