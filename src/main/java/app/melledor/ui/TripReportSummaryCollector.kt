/*
 * Drives the loader from a summary result: a loading state shows it, any other result hides it,
 * and a failure also shows the data state.
 */
package app.melledor.ui

import app.data.repository.ApiResult
import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripReportModel

internal suspend fun TripReportFragment.TripReportSummaryCollector(resultState: ApiResult<TripReportModel.TripReportSummary>) {
    if (resultState is ApiResult.AppointmentsLoadingState) {
        this.showLoader()
    } else {
        this.hideLoader()
        // Other non-loading results only hide the loader.
        if (resultState is ApiResult.Failure) {
            this.showDataState()
        }
    }
}
