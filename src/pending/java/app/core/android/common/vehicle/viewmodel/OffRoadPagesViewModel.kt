package app.core.android.common.vehicle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.data.repository.ApiResult
import app.vehicle.viewmodel.BaseViewModel
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.model.offroadpagesV2.tripdetails.ORPV2TripDetails

/**
 * View model of the off-road pages dashboard card: the selected vehicle and the details of
 * its last off-road trip.
 */
class OffRoadPagesViewModel : BaseViewModel() {

    private val tripStateLive: LiveData<ApiResult<ORPV2TripDetails?>?> by lazy {
        vehicleDetailsLiveData.switchMap { details ->
            liveData {
                emit(null) // loading
                val vin = details?.vehicle?.vin ?: return@liveData
                try {
                    repository.requestOrpV2Trip(session.getUserId(), vin)
                    emitSource(repository.observeOrpV2TripDetails(vin).map { ApiResult.Success(it) })
                } catch (e: VolleyError) {
                    emit(ApiResult.Failure(e))
                }
            }
        }
    }

    fun vehicleDetails(): LiveData<VehicleDetails?> = vehicleDetailsLiveData

    /** Last off-road trip of the selected vehicle: null while loading. */
    fun tripState(): LiveData<ApiResult<ORPV2TripDetails?>?> = tripStateLive
}
