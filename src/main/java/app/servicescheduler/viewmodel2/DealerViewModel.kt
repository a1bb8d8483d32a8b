/*
 * Dealer search around a position. updateLocation fetches dealers from the remote service using
 * the selected service types. publish then filters them locally, stamps each with its distance
 * from a point and sorts them into dealerResults. A generation counter discards responses from
 * older searches. selectServiceType toggles a filter and repeats the search at the last location,
 * while loadDealers only re-sorts the dealers already found.
 */
package app.servicescheduler.viewmodel2

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.data.DebugLog
import app.core.data.Event
import app.data.repository.VehicleRepository
import app.util.VehicleHelper
import app.vehicle.viewmodel.VehicleViewModel4
import com.android.volley.VolleyError
import com.fca.myconnect.utils.VehicleServiceType
import com.google.maps.model.LatLng
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.dealer.DealerServiceType
import com.zaldetra.global.telrerio.model.dealer.GetMyDealerResponse
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** Dealer search around a position, with service type filters and distance / name ordering. */
class DealerViewModel(
    vehicleRepository: VehicleRepository = FcaApplication.repository
) : VehicleViewModel4(vehicleRepository) {

    private val _dealerResults = MutableStateFlow<List<GetMyDealerResponse>?>(null)
    val dealerResults: StateFlow<List<GetMyDealerResponse>?> = _dealerResults

    private val _loading = MutableLiveData(false)
    val loadingLiveData: LiveData<Boolean> = _loading

    private val _emptyEvents = MutableLiveData<Event<Unit>>()
    val emptyEvents: LiveData<Event<Unit>> = _emptyEvents

    /**
     * Insertion-ordered, so the comma-joined filter sent to the server follows the order in which
     * types were picked.
     */
    private val selectedServiceTypes = linkedSetOf<DealerServiceType>()
    private var searchedDealers: List<GetMyDealerResponse> = emptyList()
    private var searchLocation: LatLng? = null
    /**
     * Bumped by each search. A response whose generation is no longer current is dropped, so only
     * the latest search publishes results and clears the loading flag.
     */
    private var searchGeneration = 0
    private var sortByDistance = true

    /** Send-to-car navigation is available when the vehicle has the SDV service. */
    fun isNavigationEnabled(): Boolean = VehicleHelper.hasService(session.vehicle, VehicleServiceType.SDV)

    /** A preferred dealer can be set when the vehicle supports service scheduling. */
    fun isDealerSetEnabled(): Boolean = isServiceSchedulerAvailable || isSchedulerEnabled

    fun logDebug(message: String) = DebugLog.logDebug(message)

    /** Searches the dealers around the given position; [notifyEmpty] posts an empty event when none is found. */
    fun updateLocation(latitude: Double, longitude: Double, notifyEmpty: Boolean = true) {
        val location = LatLng(latitude, longitude)
        searchLocation = location
        val generation = ++searchGeneration
        _loading.value = true
        viewModelScope.launch {
            val dealers = try {
                // Longitude is passed before latitude in this call. A VolleyError is logged and
                // treated as no dealers, so the empty event can still fire.
                repository.getRemoteService().searchDealers(
                    session.brand,
                    session.country,
                    longitude,
                    latitude,
                    selectedServiceTypes.joinToString(",") { it.name }
                ).orEmpty()
            } catch (e: VolleyError) {
                DebugLog.logError(e)
                emptyList()
            }
            if (generation != searchGeneration) return@launch
            searchedDealers = dealers
            _loading.value = false
            publish(location)
            // With notifyEmpty false, an empty result still publishes an empty list but posts no
            // event.
            if (dealers.isEmpty() && notifyEmpty) {
                _emptyEvents.value = Event(Unit)
            }
        }
    }

    /** Orders the found dealers by distance from [latLng] or by name. */
    fun loadDealers(latLng: LatLng, sortByDistance: Boolean) {
        // No new request is made: the stored results are filtered and ordered again around latLng.
        this.sortByDistance = sortByDistance
        publish(latLng)
    }

    /** Toggles a service type filter and repeats the last search. */
    fun selectServiceType(type: DealerServiceType) {
        if (!selectedServiceTypes.remove(type)) {
            selectedServiceTypes.add(type)
        }
        // Before any search there is no location, so the toggle only changes the filter. After a
        // search, the new search runs with notifyEmpty set to true.
        searchLocation?.let { updateLocation(it.lat, it.lng) }
    }

    private fun publish(from: LatLng) {
        // A dealer passes when no filter is set, or when the services of all its dealerServices,
        // taken together, include every selected type.
        val filtered = searchedDealers.filter { dealer ->
            selectedServiceTypes.isEmpty() || dealer.dealerServices.orEmpty()
                .flatMap { it.services.orEmpty() }
                .containsAll(selectedServiceTypes)
        }
        filtered.forEach { dealer ->
            if (dealer.latitude != null && dealer.longitude != null) {
                val result = FloatArray(1)
                Location.distanceBetween(from.lat, from.lng, dealer.latitude, dealer.longitude, result)
                // The distance is written into the dealer objects themselves, truncated to whole
                // meters. Dealers without coordinates keep their previous value.
                dealer.distanceInMeters = result[0].toLong()
            }
        }
        _dealerResults.value = if (sortByDistance) {
            // Dealers without a distance sort last via Long.MAX_VALUE. Name ordering treats a null
            // name as empty, so those dealers come first.
            filtered.sortedBy { it.distanceInMeters ?: Long.MAX_VALUE }
        } else {
            filtered.sortedBy { it.name.orEmpty() }
        }
    }
}
