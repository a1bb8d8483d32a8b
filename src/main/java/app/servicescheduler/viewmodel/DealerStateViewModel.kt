/*
 * Derives, from the selected vehicle details, a stream of the dealer for the vehicle's VIN and a
 * stream of a cached request state keyed by that VIN, then merges them into one ApiResult. Both
 * streams use switchMap, so they re-subscribe each time vehicleDetailsLiveData emits. When the
 * details, vehicle or VIN are missing, the helpers return null and that emission adds no source.
 * The cache state is mapped twice into boolean flags, and combineDealerState reads them by index
 * in the order they are listed for combineAll.
 */
package app.servicescheduler.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.core.data.ApiCache
import app.core.data.CacheKeys
import app.core.data.Resource
import app.data.repository.ApiResult
import app.data.repository.VehicleRepository
import app.network.api.CNowModels
import app.util.combineAll
import app.vehicle.viewmodel.VehicleViewModel4
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.model.dealer.GetMyDealerResponse
import com.xtn.seapsdk.DSADF

class DealerStateViewModel(
    vehicleRepository: VehicleRepository = FcaApplication.repository
) : VehicleViewModel4(vehicleRepository) {

    val dealerLiveData: LiveData<GetMyDealerResponse?> = vehicleDetailsLiveData.switchMap {
        DealerStateViewModel.loadDealer(
            vehicleRepository,
            it
        )
    }

    private val vehicleCacheStateBase = vehicleDetailsLiveData.switchMap {
        DealerStateViewModel.observeCacheState(
            it
        )
    }

    private val vehicleCacheStateLiveData = vehicleCacheStateBase.map { DealerStateViewModel.isReadyState(it) }

    private val vehicleCacheFailedLiveData = vehicleCacheStateBase.map { DealerStateViewModel.isFailedState(it) }

    val dealerState: LiveData<ApiResult<GetMyDealerResponse?>> =
        combineAll(
            arrayOf<LiveData<*>>(
                dealerLiveData,
                vehicleCacheFailedLiveData,
                vehicleCacheStateLiveData
            )
        ) { DealerStateViewModel.combineDealerState(it) }

    companion object {

        private fun isReadyState(resource: Resource<*>): Boolean {
            // Ready only when the data equals Loaded; null data gives false, and data of any other
            // type throws ClassCastException from the cast.
            return (resource.data as CNowModels.CNowRequestState?) == CNowModels.CNowRequestState.Loaded
        }

        fun isFailedState(cacheStateResource: Resource<*>): Boolean {
            // Any Failed instance counts, whatever it carries; null data gives false.
            return (cacheStateResource.data as CNowModels.CNowRequestState?) is CNowModels.CNowRequestState.Failed
        }

        // Sources: 0 = dealer, 1 = cache failed flag, 2 = cache state flag
        fun combineDealerState(os: Array<Any?>): ApiResult<GetMyDealerResponse?> {
            val boolean = os[1]

            // Comparing with true treats a null or non-Boolean value as not failed, and failure
            // takes precedence over the other two sources.
            if (boolean == true) return ApiResult.Failure()

            // Example: failed flag false and ready flag true yields AppointmentsLoadingState; both
            // false yields Success with the dealer.
            return if (os[2] == true) {
                ApiResult.AppointmentsLoadingState
            } else {
                // The safe cast makes a missing or differently typed dealer value produce
                // Success(null) rather than throwing.
                ApiResult.Success(os[0] as? GetMyDealerResponse)
            }
        }

        fun loadDealer(
            vehicleRepository: VehicleRepository,
            vdl: VehicleDetails?
        ): LiveData<GetMyDealerResponse?>? {
            var liveData: LiveData<GetMyDealerResponse?>? = null
            if (vdl != null) {
                val vehicle = vdl.getVehicle()
                if (vehicle != null) {
                    vehicle.vin?.let {
                        liveData =
                            (vehicleRepository.observeDealerByVin(it))
                    }
                }
            }
            return liveData
        }

        fun observeCacheState(vdl: VehicleDetails?): LiveData<Resource<*>>? {
            var liveDataResource: LiveData<Resource<*>>? = null

            if (vdl != null) {
                vdl.getVehicle()?.let {
                    // Unlike loadDealer, the VIN is not null-checked here, so a vehicle without a
                    // VIN still produces a key and a cache lookup.
                    val key = CacheKeys.build(DSADF.dsadg("", ""), it.vin)
                    liveDataResource = ApiCache.ApiCacheHolder.getInstance()
                        .get(
                            key
                        )
                }
            }

            return liveDataResource
        }
    }
}
