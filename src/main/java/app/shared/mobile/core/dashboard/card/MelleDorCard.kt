/*
 * Dashboard card at sort order 6 on the single eco widget layout that keeps a trip summary for
 * display.
 */
package app.shared.mobile.core.dashboard.card

import android.content.Context
import app.vehicle.viewmodel3.VehicleViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripReportModel

class MelleDorCard(context: Context, vehicleViewModel: VehicleViewModel) :
    DashboardCard(context, 6, R.layout.eco_widget_single) {

    private var tripSummary: TripReportModel.TripSummary? = null

    /**
     * The view model is set during construction and the setter takes no null, so viewModel is
     * never null for this card.
     */
    init {
        setViewModel(vehicleViewModel)
    }

    fun setTripSummary(tripSummary: TripReportModel.TripSummary?) {
        this.tripSummary = tripSummary
    }

    fun tripSummary(): TripReportModel.TripSummary? = tripSummary
}
