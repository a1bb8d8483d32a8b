/*
 * Loads an off-road trip for the current vehicle and tracks which page of it the UI shows.
 * requestTrip reads the session token and VIN up front, fetches the trip in viewModelScope, and
 * then publishes it on trip and clears isLoading. publishTrip sets a trip that is already in hand
 * directly. Page selections travel through a shared flow that replays the latest value to new
 * collectors.
 */
package app.viewmodel.offroad

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.data.repository.VehicleRepository
import app.util.isNotBlank
import app.vehicle.viewmodel.BaseViewModel
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.offroadpages.ORPTrip
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class OffroadTripViewModel(
    repository: VehicleRepository = FcaApplication.Companion.repository,
    dispatcher: CoroutineDispatcher = Dispatchers.IO
) : BaseViewModel(repository) {
    private val tripData = MutableLiveData<ORPTrip>()
    val trip: LiveData<ORPTrip> = tripData
    /**
     * A replay of 1 keeps the latest page, so a collector that subscribes after selectPage still
     * receives it.
     */
    private val _pageEvents = MutableSharedFlow<Int>(1)
    public val pageEventsFlow: SharedFlow<Int> = _pageEvents.asSharedFlow()

     private val loading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = loading

    fun selectPage(page: Int) {
        // emit is a suspending call, so it is launched in a coroutine rather than called directly.
        viewModelScope.launch(Dispatchers.IO) {
            _pageEvents.emit(page)
        }
    }

    /** Error handler for failures. */
    private val errorHandler = CoroutineExceptionHandler { _, _ -> }

    fun requestTrip(id: String, from: String) {
        loading.value = true
        // The token and VIN are read on the calling thread before the coroutine starts.
        val gToken = session.getSessionToken()
        val vin = session.currentVehicle().vin
        viewModelScope.launch(errorHandler) {
            // A blank id skips the fetch entirely.
            if (isNotBlank(id)) {

                val result = repository.requestOrpTrip(
                    gToken,
                    vin,
                    id,
                    from
                )
                // No dispatcher is passed to launch, so these assignments run on viewModelScope's
                // main dispatcher.
                tripData.value = result
                loading.value = false
            }
        }

    }

    fun publishTrip(trip: ORPTrip) {
        tripData.value = trip
        loading.value = false
    }


}
