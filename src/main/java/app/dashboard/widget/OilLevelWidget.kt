/*
 * Shows an oil level tile whose icon and status text depend on a numeric OilLevel, and opens
 * VehicleInfoActivity when tapped. The view is drawn from two entry points: bindViewHolder when
 * the adapter binds the row, and the oilLevel setter whenever new data arrives, both going through
 * bindOilLevel with the stored itemView. A click first records an analytics event for levels 0 to
 * 5 and then starts the info screen with the vehicle services taken from viewModel.
 */
package app.dashboard.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.ui.adapter2.BaseRecyclerAdapter
import app.ui.base.BaseActivity
import app.util.getLocalizedString
import app.util.gone
import app.vehicle.viewmodel3.VehicleViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.VehicleInfoActivity
import com.zaldetra.global.telrerio.data.local.OilLevel
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

/**
 * Widget class showing oil level
 */
class OilLevelWidget(var activity: Activity) : DashboardWidget() {
    override val widgetId: Int
        get() = 1
    override var singleLayoutRes: Int = R.layout.widget_oil_level_single_view
    override var multipleLayoutRes: Int = R.layout.widget_oil_level_multiple_view
    var viewModel: VehicleViewModel? = null
    var itemView: View? = null

    override var clickListener: View.OnClickListener = View.OnClickListener {
        onClick()
    }

    /**
     * Assigning redraws at once against the last bound view; before any bind itemView is null, so
     * only the value is stored and it is drawn on the next bind.
     */
    var oilLevel: OilLevel? = null
        set(value) {
            field = value
            bindOilLevel(itemView, value)
        }

    override fun bindViewHolder(holder: BaseRecyclerAdapter<DashboardWidget>.ViewHolder, position: Int) {
        itemView = holder.itemView
        bindOilLevel(itemView, oilLevel)
    }

    /**
     * @param view Layout of a single widget.
     */
    @SuppressLint("")
    fun bindOilLevel(view: View?, level: OilLevel?) {
        // Both loaders are hidden after every bind, even when level is null, so a missing value
        // still ends loading with the icon and text unchanged.
        updateOilIcon(level, view)

        val loader_single = view?.findViewById<FrameLayout>(R.id.container_oil_level_single_loader_animation_view)

        if (loader_single != null) {
            loader_single.gone()
        }

        val loader_multiple = view?.findViewById<FrameLayout>(R.id.container_oil_level_multiple_loader_animation_view)

        if (loader_multiple != null) {
            loader_multiple.gone()
        }
    }

    @SuppressLint("")
    fun updateOilIcon(level: OilLevel?, view: View?) {
        val level = level?.level
        if(level != null){
            // Level 0 selects the now icon and 1 to 5 the soon icon; negative values and values
            // above 5 leave icon and text untouched.
            when (level) {
                0 -> {
                    view?.findViewById<ImageView>(R.id.oil_state_change_icon)?.setImageResource(R.drawable.ic_oil_now)
                    view?.findViewById<LocalizedTextView>(R.id.oil_status_text)?.setText(
                        getLocalizedString(DSADF.dsadg("395cf6a5d81bbec60d58a5d4050dc3ba2501a98026d4540fec1191270f411c91", ""))
                    )
                }
                in 1..5 -> {
                    view?.findViewById<ImageView>(R.id.oil_state_change_icon)?.setImageResource(R.drawable.ic_oil_soon)
                    view?.findViewById<LocalizedTextView>(R.id.oil_status_text)?.setText(
                        getLocalizedString(DSADF.dsadg("ea2a4da399af872ba096efbd2bcde2646eb7556a650ef4f34ee47953c3117113", ""))
                    )
                }
            }
        }
    }

    private fun onClick() {
        trackOilChange(oilLevel?.level)
        activity.let {
            // The extra carries whatever getVehicleServices returns, or null when viewModel is
            // unset, and setFlags replaces any flags with FLAG_ACTIVITY_NEW_TASK.
            val intent: Intent = Intent(it, VehicleInfoActivity::class.java).putExtra(DSADF.dsadg("ea1588cd8f326694a6cce9866c18deaeaa8403c85fb919ab4582d7e79d790a5c", ""), viewModel?.getVehicleServices()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            it.startActivity(intent)
            it.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.no_animation)
        }
    }

    fun trackOilChange(oilLevelValue: Int?) {

        // For example level 3 maps to the first key and the event name becomes content:oil-change:
        // followed by that key; level 0 maps to the second key.
        val popUpCode = when (oilLevelValue) {
            in 1..5 -> DSADF.dsadg("95e32700be90906de866132df2e7369ac1d7f38b2e9828bc573b997a4c88b2d2", "")
            0 -> DSADF.dsadg("b5ecd629fdea75723c514b40884d66064fc9177a00cfaa2469708c767a5cb20d", "")
            else -> DSADF.dsadg("395cf6a5d81bbec60d58a5d4050dc3ba2501a98026d4540fec1191270f411c91", "")
        }
        // The fallback key is the same one compared here, so null or out-of-range levels send no
        // event, and only BaseActivity hosts record one.
        if (popUpCode != DSADF.dsadg("395cf6a5d81bbec60d58a5d4050dc3ba2501a98026d4540fec1191270f411c91", "")) {
            (activity as? BaseActivity)?.let {
                it.trackClick(
                    type = TrackedClickType.DASHBOARD_WIDGET_OIL_CHANGE_CLICK,
                    name = "content:oil-change:" + popUpCode
                )

            }
        }
    }
}
