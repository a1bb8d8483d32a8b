/*
 * Binds a received trip-report time to the screen, or shows the data state when the value is null.
 */
package app.melledor.ui

import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripReportModel

internal suspend fun TripReportFragment.TripReportTimeCollector(it: TripReportModel.TripReportTime?) {
    if (it != null) {
        this.bindTripReport(it)
    } else {
        this.showDataState()
    }
}
