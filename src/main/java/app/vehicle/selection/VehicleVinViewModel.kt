/*
 * Exposes the VINs of one vehicle, picked by vehicleCode, as a flow mapped from the repository's
 * vehicle list, and passes a chosen VIN back to the repository. Each emitted list pairs every VIN
 * with the current code.
 */
package app.vehicle.selection

import app.data.repository.SpsSdkRepository
import app.data.repository.VehicleRepository
import app.vehicle.viewmodel.BaseViewModel
import com.zaldetra.global.telrerio.application.FcaApplication
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class VehicleVinViewModel @JvmOverloads constructor(
    vehicleRepository: VehicleRepository = FcaApplication.repository,
    private val spsRepository: SpsSdkRepository = SpsSdkRepository.getInstance()
) : BaseViewModel(vehicleRepository) {

    /**
     * Must be set before vinFlow is collected, because the mapping reads it on every emission and
     * an unset value throws.
     */
    lateinit var vehicleCode: String

    // VINs of the vehicle whose code matches vehicleCode, empty if there is none
    val vinFlow: Flow<List<VehicleVinInfo>> =
        spsRepository.observeVehicleList()
            .map { vinList ->
                vinList.find { it.vehicleCode == vehicleCode }?.vehicleVinList.orEmpty()
                    .map { VehicleVinInfo(vehicleCode, it) }
            }

    suspend fun saveVin(vin: VehicleVinInfo) {
        spsRepository.removeVin(vin.vehicleCode, vin.vehicleVin)
    }


    data class VehicleVinInfo(
        val vehicleCode: String,
        val vehicleVin: String
    )
}
