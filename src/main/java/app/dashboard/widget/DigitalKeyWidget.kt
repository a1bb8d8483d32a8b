/*
 * Shows a Digital Key tile on the dashboard whose title and icon follow the Digital Key state held
 * by a VehicleViewModel, and opens DigitalKeyActivity when tapped. bindViewHolder stores the row
 * view and renders the flow's current value through updateState, which can also be called later
 * with newer results. viewModel must be set by the caller before binding or clicking, otherwise
 * nothing is drawn and clicks do nothing. Each Success render sends an analytics state event, and
 * a click records a tracked click before launching the activity with the vehicle VIN.
 */
package app.dashboard.widget

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.data.Logger
import app.core.common.main.data.TrackingState
import app.data.repository.ApiResult
import app.ui.adapter2.BaseRecyclerAdapter
import app.ui.base.BaseActivity
import app.util.getLocalizedString
import app.util.goneIf
import app.vehicle.viewmodel3.VehicleViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.DigitalKeyActivity
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyVehicleState
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

/**
 * Widget showing the current state (and title) of Digital Key
 */
class DigitalKeyWidget(var activity: Activity) : DashboardWidget() {
    override val widgetId: Int = 9
    override var singleLayoutRes: Int = R.layout.widget_digital_key_single
    override var multipleLayoutRes: Int = R.layout.widget_digital_key_multiple
    /**
     * While null, bindViewHolder draws no title or icon and onClick does nothing.
     */
    var viewModel: VehicleViewModel? = null
    /**
     * Root view of the most recently bound holder; it is null before the first bind, and then
     * updateState and setTitleAndIcon change no views.
     */
    var itemView: View? = null

    override var clickListener: View.OnClickListener = View.OnClickListener {
        onClick()
    }

    override fun bindViewHolder(holder: BaseRecyclerAdapter<DashboardWidget>.ViewHolder, position: Int) {
        itemView = holder.itemView
        updateState(viewModel?.digitalKeyStateFlow()?.value)
    }

    fun updateState(result: ApiResult<DigitalKeyVehicleState>?) {
        val loader = itemView?.findViewById<FrameLayout>(R.id.digital_key_widget_loader)
        // The loader is shown only while the flow's current value is the loading state; the passed
        // result is not checked here, unlike the container below.
        loader?.goneIf(viewModel?.digitalKeyStateFlow()?.value !is ApiResult.AppointmentsLoadingState)

        val container = itemView?.findViewById<ConstraintLayout>(R.id.digital_key_container)
        container?.goneIf(result is ApiResult.AppointmentsLoadingState)

        // While loading, returning here keeps the title and icon from the previous render.
        if (viewModel?.digitalKeyStateFlow()?.value is ApiResult.AppointmentsLoadingState) {
            return
        }

        // Failure shows the unknown icon, Success picks paired or unpaired by comparing data with
        // PAIRED, and null or any other result type changes nothing.
        when (result) {
            is ApiResult.Failure -> {
                setTitleAndIcon(
                    getLocalizedString(DSADF.dsadg("d7be76c4801dd99be7c681b051f17eb0eb4d4ed9044c29fd4f783b0365a8a23e", "")),
                    R.drawable.ic_digital_key_unknown
                )
            }
            is ApiResult.Success -> {
                if (result.data == DigitalKeyVehicleState.PAIRED) {
                    setTitleAndIcon(
                        getLocalizedString(DSADF.dsadg("e45cdec1cee9973ac1013e8a3d2ab1d24a836ff3d993f54a5621626197e42eb4", "")),
                        R.drawable.ic_digital_key_paired
                    )
                } else {
                    setTitleAndIcon(
                        getLocalizedString(DSADF.dsadg("0edefca4b5196fe9cadb6fdeaa5b8d1303d51c3bf5eed1573f38425b54a25121", "")),
                        R.drawable.ic_digital_key_unpaired
                    )
                }

                // The state event goes out on every Success render, repeated binds included, and
                // only when the host activity is a BaseActivity.
                val analyticsOrigin = activity as? BaseActivity
                analyticsOrigin?.let {
                    TrackingState.sendTrackingEvent(
                        activity = analyticsOrigin,
                        fragment = analyticsOrigin.getCurrentFragment(),
                        state = if (result.data == DigitalKeyVehicleState.PAIRED) DSADF.dsadg("4ff844af98016b2913d5d21dc2ba2ca9a5a62c46671c304f0da218967d0aab3a", "") else DSADF.dsadg("8025898993dd2a10419cfd9e81637487f860945d4a7f3f20bc9c7712d434b9b4", "")
                    )
                }
            }
            else -> {}
        }
    }

    fun setTitleAndIcon(title: String, iconRes: Int) {
        itemView?.findViewById<LocalizedTextView>(R.id.pair_key_title)?.text = title
        itemView?.findViewById<ImageView>(R.id.digital_key_icon)?.setImageResource(iconRes)
    }

    private fun onClick() {
        val state = viewModel?.digitalKeyStateFlow()?.value
        // Clicks made before a Success state, such as while loading or after a Failure, are
        // ignored.
        if (state is ApiResult.Success) {
            try {
                (activity as? BaseActivity)?.let {
                    it.trackClick(
                        type = TrackedClickType.DIGITAL_KEY_DASHBOARD_CLICK,
                        name = if (state.data == DigitalKeyVehicleState.PAIRED) DSADF.dsadg("4ff844af98016b2913d5d21dc2ba2ca9a5a62c46671c304f0da218967d0aab3a", "") else DSADF.dsadg("8025898993dd2a10419cfd9e81637487f860945d4a7f3f20bc9c7712d434b9b4", "")
                    )
                }
                val intent = Intent(activity, DigitalKeyActivity::class.java)
                // The VIN is null when vehicle details have not loaded yet; the extra is put
                // anyway.
                intent.putExtra(DSADF.dsadg("ecacf880c6e7038835cffc72a2973f200bd83280eac584587e849a1974cba13f", ""), viewModel?.vehicleDetails()?.value?.vehicle?.vin)
                activity.startActivity(intent)
                activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.no_animation)
            } catch (e: Exception) {
                Logger.log("[" + DigitalKeyWidget::class.java.simpleName + "] DigitalKeyActivity not available")
                Logger.logError(e)
            }
        }
    }
}
