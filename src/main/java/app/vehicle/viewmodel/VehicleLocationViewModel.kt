/*
 * Fetches a vehicle's last known location and the vehicle list from the inherited repository.
 */
package app.vehicle.viewmodel

import androidx.lifecycle.LiveData
import com.zaldetra.global.telrerio.data.local.LastKnownLocation
import com.zaldetra.global.telrerio.data.local.Vehicle
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VehicleLocationViewModel: BaseViewModel() {

    fun getLastKnownLocation(): LiveData<LastKnownLocation?> {
        // The VIN is read once at call time; without loaded vehicle details a default value is
        // used.
        val vin = vehicleDetailsLiveData.value?.vehicle?.vin ?: DSADF.dsadg("", "")
        return repository.getLastKnownLocation(vin)
    }

    fun loadVehicles(onResult: (List<Vehicle>) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            val vehicles = repository.getVehicles()
            // onResult is invoked on an IO dispatcher thread, not the main thread.
            onResult(vehicles)
        }
    }
}
