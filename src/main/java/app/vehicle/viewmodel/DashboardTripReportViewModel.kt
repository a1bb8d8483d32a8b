/*
 * Derives trip and eco availability from the selected vehicle's services and follows the
 * repository's stored trip report for its VIN. The last eco score is fetched once at creation and
 * again on demand, and requestState reports the progress of each fetch. A mediator recomputes the
 * card case whenever any of these inputs changes.
 */
package app.vehicle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.core.data.Resource
import app.data.repository.ApiResult
import app.network.api.CNowModels.CNowRequestState
import app.util.VehicleHelper
import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripReportModel
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.model.LastTripEco2
import com.zaldetra.global.telrerio.model.tripreportV2.DashboardCardCase
import kotlinx.coroutines.launch

/**
 * View model of the dashboard trip report / eco score card: last trip of the selected vehicle,
 * its last eco score, and which card case applies (services, privacy and flight mode).
 */
class DashboardTripReportViewModel : BaseViewModel() {

    /** True when the vehicle supports trip reports. */
    val isTripEnabled: LiveData<Boolean> = vehicleDetailsLiveData.map { details ->
        VehicleHelper.hasService(details?.vehicle, VehicleServiceType.TRIPREPORT)
    }

    /** True when the vehicle supports the eco score. */
    val isEcoEnabled: LiveData<Boolean> = vehicleDetailsLiveData.map { details ->
        listOf(VehicleServiceType.MELLEDOR20, VehicleServiceType.ECOCOACHINGR1, VehicleServiceType.ECODRIVE)
            .any { VehicleHelper.hasService(details?.vehicle, it) }
    }

    /**
     * Only refreshMelleDor writes this, and only on success; a failed fetch keeps the previous
     * score.
     */
    private val _melleDor = MutableLiveData<LastTripEco2?>()

    /** Eco score of the last trip. */
    val melleDor: LiveData<LastTripEco2?> = _melleDor

    private val _requestState = MutableLiveData<Resource<CNowRequestState>>()

    /** State of the last eco score request. */
    val requestState: LiveData<Resource<CNowRequestState>> = _requestState

    /**
     * With no VIN a constant null source is used, so the trip becomes null instead of keeping the
     * previous vehicle's trip.
     */
    private val lastTrip: LiveData<TripReportModel.TripReportV2?> = vehicleDetailsLiveData.switchMap { details ->
        details?.vehicle?.vin?.let { repository.observeTripReport(it) } ?: MutableLiveData(null)
    }

    /** Which dashboard card to show. */
    val dashboardCardCase: LiveData<DashboardCardCase> = MediatorLiveData<DashboardCardCase>().apply {
        // Reads the current value of every input, not only the one that fired, so the order in
        // which the sources first emit does not matter. A null case leaves the last card in place.
        val update = {
            toCardCase(
                vehicleDetailsLiveData.value,
                isTripEnabled.value ?: false,
                isEcoEnabled.value ?: false,
                lastTrip.value,
                _melleDor.value,
            )?.let { value = it }
        }
        // The mediator observes these sources only while it has an active observer of its own.
        addSource(vehicleDetailsLiveData) { update() }
        addSource(isTripEnabled) { update() }
        addSource(isEcoEnabled) { update() }
        addSource(lastTrip) { update() }
        addSource(_melleDor) { update() }
    }

    /**
     * Runs at construction, so the score request starts before any screen observes requestState.
     */
    init {
        refreshMelleDor()
    }

    /** Reloads the eco score of the last trip of the selected vehicle. */
    fun refreshMelleDor() {
        val vin = session.vehicle.vin
        // No vehicle selected: nothing is requested and requestState stays unset.
        if (vin.isBlank()) return
        _requestState.value = Resource(CNowRequestState.InProgress, Resource.Status.LOADING)
        viewModelScope.launch {
            // Results other than success and failure leave both live values as they are.
            when (val result = repository.fetchLastTripEco2(session.accessToken, vin, null)) {
                is ApiResult.Success -> {
                    _melleDor.value = result.data
                    _requestState.value = Resource.success(CNowRequestState.Done)
                }
                is ApiResult.Failure -> {
                    // An error that is not a Throwable is reported as Failed with a null cause.
                    _requestState.value = Resource(
                        CNowRequestState.Failed(result.error as? Throwable),
                        Resource.Status.ERROR
                    )
                }
                else -> Unit
            }
        }
    }

    private fun toCardCase(
        details: VehicleDetails?,
        tripEnabled: Boolean,
        ecoEnabled: Boolean,
        trip: TripReportModel.TripReportV2?,
        eco: LastTripEco2?,
    ): DashboardCardCase? {
        val vehicle = details?.vehicle ?: return null
        val flightMode = VehicleHelper.isFlightModeBrimeno(vehicle)
        // Privacy restriction takes precedence. Example: trip and eco both enabled with privacy on
        // gives BothActivePrivacyModeOn with the flight mode and the eco score, but never the
        // trip.
        return if (VehicleHelper.isPrivacyRestricted(vehicle)) {
            when {
                tripEnabled && ecoEnabled -> DashboardCardCase.BothActivePrivacyModeOn(flightMode, eco)
                tripEnabled -> DashboardCardCase.TripActivePrivacyModeOn(flightMode)
                ecoEnabled -> DashboardCardCase.EcoActivePrivacyModeOn(flightMode)
                else -> null
            }
        } else {
            // The trip and eco data are passed as they are and may still be null while loading.
            // With neither service enabled the result is null.
            when {
                tripEnabled && ecoEnabled -> DashboardCardCase.BothActive(trip?.trip, eco)
                tripEnabled -> DashboardCardCase.TripActive(trip?.trip)
                ecoEnabled -> DashboardCardCase.EcoActive
                else -> null
            }
        }
    }
}
