/*
 * Dashboard card at sort order 12 that shows its content only once a successful digital key state
 * has arrived. bind remembers the view it was given, so updateState can rebind it when a later
 * result comes in.
 */
package app.shared.mobile.core.dashboard.card

import android.content.Context
import android.view.View
import app.data.repository.ApiResult
import app.util.goneIf
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyVehicleState

class PimsCard(context: Context) : DashboardCard(context, 12, R.layout.view_widget_generic) {

    /** Last digital key state of the vehicle; the content is hidden until it is loaded. */
    private var vehicleState: ApiResult<DigitalKeyVehicleState?>? = null
    private var view: View? = null

    fun updateState(result: ApiResult<DigitalKeyVehicleState?>) {
        vehicleState = result
        view?.let { bind(it) }
    }

    /**
     * The content view is hidden while the state is null or any non-Success result, and shown only
     * for ApiResult.Success.
     */
    override fun bind(view: View) {
        this.view = view
        view.findViewById<View>(R.id.widget_content_view)
            ?.goneIf(vehicleState !is ApiResult.Success)
    }
}
