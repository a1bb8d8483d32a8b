/*
 * Orders vehicle responses by registration time and saves a vehicle list locally, reporting
 * success through LiveData.
 */
package app.data.repository

import androidx.lifecycle.MutableLiveData
import com.zaldetra.global.telrerio.data.local.DiscoveryVehiclesDao
import com.zaldetra.global.telrerio.data.local.Vehicle
import com.zaldetra.global.telrerio.data.local.VehicleDao
import com.zaldetra.global.telrerio.model.VehicleResponse

/**
 * Sorts ascending by regTimeStamp, and compareValues puts a null before any value.
 */
class VehicleComparator : Comparator<VehicleResponse> {
    override fun compare(first: VehicleResponse, second: VehicleResponse): Int =
        compareValues(first.regTimeStamp, second.regTimeStamp)
}

class VehicleSyncTask(
    val service: RemoteVehicleService,
    val discoveryDao: DiscoveryVehiclesDao,
    val vehicleDao: VehicleDao,
    val vehicles: List<VehicleResponse>,
    val pimsVehicles: List<VehicleResponse>,
    val repository: VehicleRepository,
    val selectedVehicle: VehicleResponse,
    val data: MutableLiveData<ApiResult2<Boolean>>
) {
    /**
     * All work runs in the constructor on the caller's thread. Each entry of vehicles is saved
     * with the cached user id, and then success is posted. If the insert throws, construction
     * fails and nothing is posted.
     */
    init {
        vehicleDao.insertOrUpdate(vehicles.map { Vehicle(it, service.cache.userId) })
        data.postValue(ApiResult2.success(true))
    }
}
