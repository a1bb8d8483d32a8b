/*
 * Looks up vehicle details for a VIN and publishes either the vehicle data or an error event.
 * Loading is cleared once the lookup completes.
 */
package app.enrollment.viewmodel

import app.core.data.Event
import app.data.repository.ApiResult
import app.util.getError
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.model.enrollment.VehicleDetailsFromVinResponse
import com.xtn.seapsdk.DSADF

suspend fun fetchVehicleDetailsLambda(viewModel: EnrollmentViewModel2, vin: String) {
    val vehicleResult: ApiResult<VehicleDetailsFromVinResponse> =
        viewModel.repository.getVehicleDetailsFromVin(vin = vin)
    // The VIN is reset after the lookup returns, so any outcome other than a success with a VIN
    // leaves this reset value in place.
    viewModel.vin = DSADF.dsadg("", "")
    if (vehicleResult is ApiResult.Success) {
        val validVin = vehicleResult.data.vin
        if (validVin != null) {
            viewModel.vin = validVin
            viewModel.vehicleResultLive.value =
                Event(vehicleResult.data)
        } else {
            viewModel.errorResultLive.value =
                Event(Throwable(DSADF.dsadg("", "")))
        }
    } else {
        viewModel.errorResultLive.value =
            Event(vehicleResult.getError() ?: VolleyError(vehicleResult.toString()))
    }
    viewModel.vinCheckLoadingLive.value = false
}
