/*
 * Exposes the service scheduling state for the session's vehicle: its scheduler case, its dealer,
 * which action to offer and its booked appointments. Vehicle details feed the dealer lookup and
 * the scheduler case. Those feed combined LiveData for the dealer state, the action and whether
 * scheduling is ready. The dealer state is also turned into a flow that resolves a
 * SchedulerRepository, and a refresh job collects that flow to load appointments into
 * appointments. Other fields are plain selections that the screen sets and reads back.
 */
package app.recall.viewmodel

import app.core.data.ApiCache
import app.core.data.CacheKeys
import app.network.api.CNowModels
import app.data.repository.ApiResult
import app.data.repository.VehicleRepository
import app.data.repository.scheduler.SchedulerRepository
import app.scheduler.appointment.SchedulerViewModel
import app.util.combineAll
import app.util.firstSupportedFeature
import app.util.resolveServiceCase
import app.vehicle.viewmodel.BaseViewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asFlow
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope

import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.model.RecallDetail
import com.zaldetra.global.telrerio.model.dealer.GetMyDealerResponse
import com.zaldetra.global.telrerio.model.dealer.hasServiceScheduler
import com.zaldetra.global.telrerio.model.servicescheduler.Appointment
import com.zaldetra.global.telrerio.model.servicescheduler.GetServiceAppointmentResponse
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceSchedulerCase
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.GetServiceAppointmentHistoryEmeaMaseResponse
import com.zaldetra.global.telrerio.viewmodel.serviceandmaintenance.ServiceSchedulerAction
import com.xtn.seapsdk.DSADF

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

class ServiceSchedulerViewModel @JvmOverloads constructor(
    private val savedState: SavedStateHandle,
    private val serviceRepository: SchedulerRepository.DealerResolverFactory = SchedulerViewModel.ServiceResolverFactory(),
    vehicleRepository: VehicleRepository = FcaApplication.repository
) : BaseViewModel(vehicleRepository) {

    /**
     * Kept in the SavedStateHandle under a DSADF key, so the selected VIN survives process
     * recreation until clearSelectedVin removes it.
     */
    private val selectedVin: MutableLiveData<String?> = savedState.getLiveData(DSADF.dsadg("",""))
    val selectedVinLive: LiveData<String?> = selectedVin
    private val busyState = MutableLiveData<Boolean>()
    val busy: LiveData<Boolean> = busyState
    /**
     * Holds the single active appointment collector so restartRefreshJob can cancel it before
     * starting another.
     */
    private var refreshJob: Job? = null

    val firstSupportFlag: LiveData<Boolean>

    val secondSupportFlag: LiveData<Boolean>

    init {
        // Both flags follow the same cached request state for the current vehicle
        val requestState = ApiCache.getInstance()[CacheKeys.identityKey(DSADF.dsadg("",""), session.vehicle.vin)]
        // True while the cached request for the session VIN is Loaded; combineDealerState reads
        // this flag to report DealerState.Loading.
        firstSupportFlag = requestState.map { it.state is CNowModels.CNowRequestState.Loaded }
        secondSupportFlag = requestState.map { it.state is CNowModels.CNowRequestState.Failed }
    }

    /** Service scheduler flavour of the selected vehicle, from its first supported channel feature. */
    val serviceSchedulerCaseLiveData: LiveData<ServiceSchedulerCase> = vehicleDetailsLiveData.map { details ->
        resolveServiceCase(firstSupportedFeature(details?.vehicle?.channelFeatures ?: emptyList()))
    }

    /**
     * A new dealer source replaces the old one on each vehicle details change; when fetchDealer
     * returns null, no new source is attached.
     */
    val dealerLive: LiveData<GetMyDealerResponse?> = vehicleDetailsLiveData.switchMap {
        fetchDealer(vehicleRepository, it)
    }

    /**
     * Uses combineAll, which passes the dealer and scheduler case in that order as values[0] and
     * values[1] to resolveServiceAction.
     */
    val actionLive: LiveData<ServiceSchedulerAction> =
        combineAll(dealerLive, serviceSchedulerCaseLiveData) { resolveServiceAction(it) }

    val dealerStateLive: LiveData<DealerState> =
        combineAll(dealerLive, firstSupportFlag) { combineDealerState(it) }

    var dealerChecked: Boolean = false

    /**
     * Only an Available state yields a dealer; Loading and Unavailable both become null, which
     * later shows up as an empty successful appointment result.
     */
    private val dealerFlow: Flow<GetMyDealerResponse?> = dealerStateLive.asFlow().map { value ->
        val state = value as DealerState?
        if (state is DealerState.Available) state.dealer else null
    }

    /**
     * Null inside Success means there is no dealer to ask, which is different from Failure.
     */
    private val appointmentsState = MutableLiveData<ApiResult<List<Appointment>?>>()
    val appointments: LiveData<ApiResult<List<Appointment>?>> = appointmentsState

    private val selectedRecall = MutableLiveData<RecallDetail?>()
    val recallLive: LiveData<RecallDetail?> = selectedRecall

    private val selectedStatusMessage = MutableLiveData<String?>()
    val statusMessageLive: LiveData<String?> = selectedStatusMessage

    /**
     * Resolves one SchedulerRepository per dealer emission. WhileSubscribed stops the upstream
     * when nothing collects, and a replay of 1 gives a restarted collector the latest repository
     * at once.
     */
    private val sharedState: SharedFlow<SchedulerRepository?> = dealerFlow.map { value ->
        if (value != null) {
            // The case is read from the current details value at emission time, not combined, so a
            // null value falls back to an empty feature list.
            val details = vehicleDetailsLiveData.value
            val features = details?.vehicle?.channelFeatures ?: emptyList()
            val feature = firstSupportedFeature(features)
            val serviceSchedulerCase = resolveServiceCase(feature)
            serviceRepository.resolveDealer(value, serviceSchedulerCase)
        } else {
            null
        }
    }.shareIn(viewModelScope, SharingStarted.WhileSubscribed(), 1)

    val scheduleReady: LiveData<Boolean> =
        combineAll(dealerStateLive, serviceSchedulerCaseLiveData) { computeScheduleReady(it) }

    /**
     * This block must follow the appointmentsState and sharedState declarations, because Kotlin
     * runs initializers in source order and the launched collector uses both.
     */
    init {
        restartRefreshJob()
    }

    private val selectedDistance = MutableLiveData<Int?>()
    /** Distance of the maintenance interval the user picked. */
    val selectedDistanceLive: LiveData<Int?> = selectedDistance

    fun selectDistance(distance: Int?) {
        selectedDistance.value = distance
    }

    fun setBusy(busy: Boolean) {
        busyState.value = busy
    }

    /**
     * Removes the saved key as well as clearing the value, so a recreated ViewModel does not
     * restore the old VIN.
     */
    fun clearSelectedVin() {
        savedState.remove<String>(DSADF.dsadg("",""))
        selectedVin.value = null
    }

    fun setSelectedVin(vin: String?) {
        selectedVin.value = vin
    }

    fun setSelectedRecall(recall: RecallDetail) {
        selectedRecall.value = recall
    }

    fun setStatusMessage(message: String?) {
        selectedStatusMessage.value = message
    }

    /**
     * Only asks the repository to request the dealer for the session VIN and user. Appointments
     * update later through the dealer flow if that request changes the observed dealer.
     */
    fun refreshAppointments() {
        val customerId = session.userId
        val vin = session.vehicle.vin
        viewModelScope.launch {
            repository.requestDealer(
                vin,
                customerId
            )
        }
    }

    /**
     * Restarting the collector makes the replayed repository emit again, so appointments are
     * fetched again on every resume.
     */
    fun onResume() {
        restartRefreshJob()
    }

    /**
     * Cancelling first keeps at most one collector running; without it, each resume would add
     * another fetch per dealer change.
     */
    private fun restartRefreshJob() {
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            sharedState.collect(object : FlowCollector<SchedulerRepository?> {
                override suspend fun emit(value: SchedulerRepository?) {
                    // Loading is published before every fetch, including the null case, so
                    // observers see a transition each time.
                    appointmentsState.value = ApiResult.Loading

                    if (value == null) {
                        appointmentsState.setValue(ApiResult.Success(null))
                        return
                    }

                    // A suspend call, so appointmentsState keeps Loading until it returns; it runs
                    // inside the collector, so fetches for later emissions wait for this one.
                    val serviceOptionsResult = value.fetchServiceOptions()
                    val result: ApiResult<List<Appointment>?> = if (serviceOptionsResult is ApiResult.Success<*>) {
                        val data = (serviceOptionsResult as ApiResult.Success<*>).data
                        // Two response shapes are accepted. Any other payload is reported as
                        // Failure even though the call succeeded.
                        when (data) {
                            is GetServiceAppointmentResponse -> ApiResult.Success(data.appointments)
                            is GetServiceAppointmentHistoryEmeaMaseResponse -> ApiResult.Success(
                                data.appointments?.map {
                                    // Maps history entries into the common Appointment shape. A
                                    // null scheduled time becomes 0, and a null status becomes the
                                    // text "null" because toString is called on a nullable String.
                                    Appointment(
                                        it.serviceId.toString(),
                                        DSADF.dsadg("",""),
                                        it.scheduledTime?.toLong() ?: 0L,
                                        it.status?.name.toString()
                                    )
                                }
                            )

                            else -> ApiResult.Failure()
                        }
                    } else {
                        ApiResult.Failure()
                    }

                    appointmentsState.value = result
                    return
                }
            })
        }
    }

    /**
     * Loading takes precedence over any dealer value, and Unavailable means no dealer was
     * observed.
     */
    sealed class DealerState {
        data class Available(val dealer: GetMyDealerResponse) : DealerState()
        object Unavailable : DealerState()
        object Loading : DealerState()
    }

    companion object {

        private fun fetchDealer(
            vehicleRepository: VehicleRepository,
            details: VehicleDetails?
        ): LiveData<GetMyDealerResponse?>? {
            val vin = details?.vehicle?.vin
            return if (vin != null) vehicleRepository.observeDealerByVin(vin) else null
        }

        /**
         * Example: values of [null, V2] give FIND_DEALER. A dealer with a null case is checked
         * against V1.
         */
        private fun resolveServiceAction(values: Array<Any?>): ServiceSchedulerAction {
            val value = values[0] ?: return ServiceSchedulerAction.FIND_DEALER
            val dealer = value as? GetMyDealerResponse
            val serviceCase = values[1] as? ServiceSchedulerCase ?: ServiceSchedulerCase.V1
            return if (hasServiceScheduler(dealer, serviceCase)) {
                ServiceSchedulerAction.START_SERVICE_SCHEDULER
            } else {
                ServiceSchedulerAction.OPEN_DEALER_DETAILS
            }
        }

        /**
         * Example: values of [dealer, true] give Loading; [null, false] gives Unavailable;
         * [dealer, null] gives Available(dealer).
         */
        private fun combineDealerState(values: Array<Any?>): DealerState {
            val isRefreshing = values[1] == true
            if (isRefreshing) {
                return DealerState.Loading
            }

            val dealer = values[0] as GetMyDealerResponse? ?: return DealerState.Unavailable
            return DealerState.Available(dealer)
        }

        /**
         * Scheduling is only ready with an Available dealer and a known case. Loading, Unavailable
         * or a missing case all give false before the dealer is checked.
         */
        private fun computeScheduleReady(values: Array<Any?>): Boolean {
            val state = values[0] as? DealerState
            val serviceSchedulerCase = values[1] as? ServiceSchedulerCase
                ?: return false
            val dealerAvailable = state as? DealerState.Available
                ?: return false
            return hasServiceScheduler(dealerAvailable.dealer, serviceSchedulerCase)
        }
    }

}
