/*
 * Dashboard widget that shows the vehicle's remote status as a car image plus door, engine and
 * climate icons. bind keeps the recycled item view and draws the icons from the view model's
 * current remote status; updateIcons can be called again later to redraw the same view with a
 * newer status. Tapping the widget opens RemoteStatusV2Activity with a slide-up transition, and
 * the widget reports a span size of 3.
 */
package app.dashboard.widget

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.ui.adapter2.BaseRecyclerAdapter
import app.util.VehicleHelper
import app.vehicle.viewmodel3.VehicleViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.roc.RemoteStatusV2Activity
import com.zaldetra.global.telrerio.model.roc2.RemoteStatusV2Model
import com.zaldetra.global.telrerio.view.RemoteVehicleStatusImageView

class RemoteStatusViewHolder(
    private val activity: Activity,
    private val viewModel: VehicleViewModel
) : DashboardWidget() {

    /**
     * Last bound item view; while it is null, updateIcons returns without doing anything.
     */
    private var itemView: View? = null

    override var singleLayoutRes = R.layout.remote_status_v2_widget_single

    override var multipleLayoutRes = R.layout.remote_status_v2_widget_multiple

    override fun spanSize() = 3

    override var clickListener = View.OnClickListener {
        activity.run {
            startActivity(Intent(this, RemoteStatusV2Activity::class.java))
            overridePendingTransition(R.anim.slide_in_up, R.anim.no_animation)
        }
    }

    override fun bind(holder: BaseRecyclerAdapter<DashboardWidget>.ViewHolder, position: Int) {
        itemView = holder.itemView
        // Uses the latest snapshot of the status, which may be null; a null status draws every
        // icon in its dimmed or unknown state.
        updateIcons(viewModel.remoteStatus.value)
    }

    fun updateIcons(remoteStatus: RemoteStatusV2Model.Get.Response?) {
        val view = itemView ?: return

        // Each lookup uses a nullable type and a safe call, so a layout without this view skips
        // that icon.
        view.findViewById<RemoteVehicleStatusImageView?>(R.id.vehicle_imageView)
            ?.updateStatus(remoteStatus)

        view.findViewById<AppCompatImageView?>(R.id.doors_icon)?.apply {
            // The helper's result has three states: false shows the unlock icon at full opacity,
            // true shows the lock icon at full opacity, and null shows the lock icon at 0.3 alpha.
            when (val doorsLocked = VehicleHelper.areAllDoorsLocked(remoteStatus)) {
                false -> {
                    setImageResource(R.drawable.ic_roc2_unlock)
                    alpha = 1F
                }
                else -> {
                    setImageResource(R.drawable.ic_roc2_lock)
                    // Unknown lock state is shown dimmed
                    alpha = if (doorsLocked == null) 0.3F else 1F
                }
            }
        }

        view.findViewById<AppCompatImageView?>(R.id.engine_icon)?.apply {
            // Full opacity only when the engine status exists and toActiveFlag returns true; a
            // missing status or a false flag gives 0.3.
            alpha = if (remoteStatus?.engine?.status?.let { VehicleHelper.toActiveFlag(it) } == true) 1f else 0.3f
        }

        view.findViewById<AppCompatImageView?>(R.id.hvac_icon)?.apply {
            // The when expression yields the alpha and sets the image as a side effect; a missing
            // climate status shows the plain climate icon dimmed to 0.3.
            alpha = when (val status = remoteStatus?.hvac?.status) {
                null -> {
                    setImageResource(R.drawable.ic_roc2_hvac)
                    0.3F
                }
                // OPENED, ON and UNLOCKED all count as climate active and show the
                // preconditioning-on icon.
                RemoteStatusV2Model.Status.OPENED,
                RemoteStatusV2Model.Status.ON,
                RemoteStatusV2Model.Status.UNLOCKED -> {
                    setImageResource(R.drawable.ic_roc2_precond_on)
                    1F
                }
                else -> {
                    // AUTO keeps the plain climate icon at full opacity; every other status shows
                    // the preconditioning-off icon.
                    if (status == RemoteStatusV2Model.Status.AUTO) setImageResource(R.drawable.ic_roc2_hvac)
                    else setImageResource(R.drawable.ic_roc2_precond_off)
                    1F
                }
            }
        }
    }
}
