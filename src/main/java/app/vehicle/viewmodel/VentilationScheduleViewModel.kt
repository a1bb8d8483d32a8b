/*
 * Holds a ventilation schedule array as a state flow and exposes the selected vehicle's VIN, which
 * is null when there is no vehicle or no VIN.
 */
package app.vehicle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.model.ScheduleWrapperVentilation
import kotlinx.coroutines.flow.MutableStateFlow as createStateFlow

class VentilationScheduleViewModel() : BaseViewModel() {

    var scheduleState = createStateFlow(emptyArray<ScheduleWrapperVentilation>())

    val vin: LiveData<String?> = vehicleDetailsLiveData.map { details: VehicleDetails? -> details?.vehicle?.vin }
}
