/*
 * Fetches the profile, odometer and vehicle for an appointment summary concurrently in the given
 * scope, then joins them into one result. Any fetch that throws makes its await rethrow, so a
 * value is returned only as Success.
 */
package app.scheduler.appointment

import app.data.repository.ApiResult
import com.zaldetra.global.telrerio.model.servicescheduler.AppointmentSummaryDetails
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class AppointmentSummaryLoader(
    private val repository: AppointmentRepository
) {
    suspend operator fun invoke(scope: CoroutineScope): ApiResult.Success<AppointmentSummaryDetails> {
        val profile = scope.async(block = ProfileFetch(repository))
        val odometer = scope.async(block = OdometerFetch(repository))
        val vehicle = scope.async(block = VehicleFetch(repository))

        val odoMeter = odometer.await()
        val customerProfile = profile.await()
        val vehicleResponse = vehicle.await()

        // Manual odometer entry is required when the reading came from the remote source or has no
        // value, so only a non-remote reading with a value gives false.
        val details = AppointmentSummaryDetails(
            customerProfile = customerProfile,
            vehicle = vehicleResponse,
            isManualOdometerRequired = odoMeter.isFromRemote || odoMeter.value == null,
        )
        return ApiResult.Success(details)
    }
}
