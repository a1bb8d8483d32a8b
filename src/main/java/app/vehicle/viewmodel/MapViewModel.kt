/*
 * Serves a dealer map. requestRoute publishes loading, then the first route found or an error,
 * through routeResult, and clearRoute resets it to null. setMyDealer saves a dealer for the
 * vehicle and user held in FcaApplication.settings. It sets the loading flag around the call and
 * raises a one-shot success or failure event. The feature checks read flags from the base class
 * and the session vehicle.
 */
package app.vehicle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.data.DebugLog
import app.core.data.Event
import app.data.repository.ApiResult
import app.data.repository.ApiResult2
import app.data.repository.VehicleRepository
import app.util.VehicleHelper
import com.android.volley.VolleyError
import com.google.maps.model.LatLng
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.dealer.GetMyDealerResponse
import com.zaldetra.global.telrerio.model.routing.RoutingObj
import kotlinx.coroutines.launch
import java.util.Locale

/** Routing to a dealer and saving it as the preferred dealer of the selected vehicle. */
class MapViewModel(
    repository: VehicleRepository = FcaApplication.repository
) : VehicleViewModel(repository) {

    private val routeResult = MutableLiveData<ApiResult2<RoutingObj>?>()
    private val myDealerUpdated = MutableLiveData<Event<GetMyDealerResponse>>()
    private val myDealerUpdateFailed = MutableLiveData<Event<Unit>>()
    private val loading = MutableLiveData(false)

    fun isServiceSchedulerEnabled(): Boolean = isServiceSchedulerAvailable

    fun isServiceBookingEnabled(): Boolean = isSchedulerEnabled

    fun isRoutingEnabled(): Boolean = VehicleHelper.hasEvRouteService(session.vehicle)

    fun routeResult(): LiveData<ApiResult2<RoutingObj>?> = routeResult

    fun myDealerUpdated(): LiveData<Event<GetMyDealerResponse>> = myDealerUpdated

    fun myDealerUpdateFailed(): LiveData<Event<Unit>> = myDealerUpdateFailed

    fun isLoading(): LiveData<Boolean> = loading

    fun requestRoute(origin: LatLng, destination: LatLng) {
        // Loading is set before the coroutine starts, so observers can show progress at once; the
        // lookup uses the lowercased sub-make or make and the resolved country code.
        routeResult.value = ApiResult2.loading(null)
        viewModelScope.launch {
            val brand = session.vehicle.subMakeOrMake.lowercase(Locale.ROOT)
            val result = try {
                // A null response, null routes or an empty route list all become the
                // ROUTE_NOT_FOUND error.
                repository.getRoute(brand, resolveCountryCode(), origin, destination)
                    ?.routes?.firstOrNull()
                    ?.let { ApiResult2.success(it) }
                    ?: ApiResult2.error(ROUTE_NOT_FOUND)
            } catch (e: VolleyError) {
                // Only VolleyError is caught; the error result keeps its message, or
                // ROUTE_NOT_FOUND when it has none.
                DebugLog.log(e.message ?: ROUTE_NOT_FOUND)
                ApiResult2.error<RoutingObj>(e.message ?: ROUTE_NOT_FOUND)
            }
            routeResult.value = result
        }
    }

    fun clearRoute() {
        routeResult.value = null
    }

    fun setMyDealer(dealer: GetMyDealerResponse) {
        val userSession = FcaApplication.settings
        val vin = userSession.vehicle.vin
        val userId = userSession.userId
        loading.value = true
        viewModelScope.launch {
            val result = repository.saveDealer(vin, userId, dealer)
            // Any result other than ApiResult.Success raises the failure event; loading is cleared
            // after either branch.
            if (result is ApiResult.Success) {
                myDealerUpdated.value = Event(result.data)
            } else {
                myDealerUpdateFailed.value = Event(Unit)
            }
            loading.value = false
        }
    }

    companion object {
        private const val ROUTE_NOT_FOUND = "route not found"
    }
}
