/*
 * Works out whether service scheduling and send-and-go are offered for the current vehicle and its
 * dealer, and holds the toggle and request state for the screen. The scheduler case comes from the
 * vehicle's first app channel feature. The dealer comes either from the repository by VIN or from
 * a saved-state value, chosen once at construction. Both feed two availability streams through
 * combineAll, and the first is combined again with the SDV flag to give send-and-go.
 * requestSendAndGo saves the loaded dealer and stores the returned dealer, or emits a message
 * event on failure.
 */
package app.servicescheduler.viewmodel2

import app.core.data.Event
import app.data.repository.ApiResult
import app.data.repository.VehicleRepository
import app.util.combineAll
import app.util.hasAllDetailServices
import app.util.resolveServiceCase
import app.vehicle.viewmodel3.VehicleViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.FeatureCode
import com.zaldetra.global.telrerio.model.dealer.GetMyDealerResponse
import com.zaldetra.global.telrerio.model.dealer.hasServiceScheduler
import com.zaldetra.global.telrerio.model.servicescheduler.ChannelFeature
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceSchedulerCase
import com.zaldetra.global.telrerio.viewmodel.dealer.SendAndGoAvailability
import com.zaldetra.global.telrerio.viewmodel.dealer.ServiceSchedulerAvailability
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.launch

internal class ServiceSchedulerViewModel @JvmOverloads constructor(
    savedStateHandle: SavedStateHandle,
    private val repository: VehicleRepository = FcaApplication.repository
) : VehicleViewModel(repository, handle = savedStateHandle) {

    val isPreferenceFlag: Boolean by savedState(DSADF.dsadg("", ""), false)

    private val dealerResponseData: MutableLiveData<GetMyDealerResponse?> =
        savedStateLiveData(DSADF.dsadg("", ""))

    /**
     * A vehicle without channel features maps to an empty list, so firstSupportedFeature returns
     * null and resolveServiceCase receives null.
     */
    val serviceSchedulerCase: LiveData<ServiceSchedulerCase> = vehicleDetailsLive.map {
        val channelFeatures = it?.vehicle?.channelFeatures ?: listOf()
        channelFeatures.firstSupportedFeature().resolveServiceCase()
    }
    /**
     * The source is picked once. If the handle lacks the checked key, each new vehicle value
     * switches to a dealer lookup by that VIN. Otherwise the saved-state dealer is used, which
     * requestSendAndGo writes to.
     */
    val dealerResponse: LiveData<GetMyDealerResponse?> =
        if (savedStateHandle.contains(DSADF.dsadg("", "")).not()) {
            vehicleDetailsLive.switchMap { vehicleDetails ->
                vehicleDetails?.vehicle?.let { repository.observeDealerByVin(it.vin) }
            }
        } else {
            dealerResponseData
        }
    private val isSdv: LiveData<Boolean> = vehicleDetailsLive.map {
        it.hasAllDetailServices(VehicleServiceType.SDV)
    }

    /**
     * A preferred dealer with a known case it supports gives AVAILABLE. Any other preferred dealer
     * gives NOT_AVAILABLE. A missing or non-preferred dealer gives NONE. The as? casts turn values
     * of any other type into null.
     */
    val serviceSchedulerAvailability: LiveData<ServiceSchedulerAvailability> =
        combineAll(dealerResponse, serviceSchedulerCase) {
            val dealerResponse = it[0] as? GetMyDealerResponse
            val schedulerCase = it[1] as? ServiceSchedulerCase
            when {
                dealerResponse?.preferred == true && schedulerCase != null &&
                        dealerResponse.hasServiceScheduler(schedulerCase) -> ServiceSchedulerAvailability.AVAILABLE
                dealerResponse?.preferred == true -> ServiceSchedulerAvailability.NOT_AVAILABLE
                else -> ServiceSchedulerAvailability.NONE
            }
        }

    /**
     * After the early NONE for a missing or non-preferred dealer, a V1 case always gives
     * VIEW_DEALER_INFORMATION, whatever the dealer's scheduler support.
     */
    val serviceSchedulerAvailabilityWithView: LiveData<ServiceSchedulerAvailability> =
        combineAll(dealerResponse, serviceSchedulerCase) {
            val dealerResponse = it[0] as? GetMyDealerResponse
            val schedulerCase = it[1] as? ServiceSchedulerCase
            if (dealerResponse == null || dealerResponse.preferred != true) {
                return@combineAll ServiceSchedulerAvailability.NONE
            }
            when {
                schedulerCase == ServiceSchedulerCase.V1 && dealerResponse.preferred != false -> {
                    ServiceSchedulerAvailability.VIEW_DEALER_INFORMATION
                }
                (schedulerCase != null && dealerResponse.hasServiceScheduler(schedulerCase)) &&
                        (schedulerCase != ServiceSchedulerCase.V1 && schedulerCase != ServiceSchedulerCase.MASERATI) ||
                        (schedulerCase == ServiceSchedulerCase.MASERATI && dealerResponse.serviceScheduling != false) -> {
                    ServiceSchedulerAvailability.AVAILABLE
                }
                else -> ServiceSchedulerAvailability.NOT_AVAILABLE
            }
        }

    /**
     * For example, AVAILABLE or NONE with SDV true gives BOTH_AVAILABLE, and NOT_AVAILABLE with
     * SDV true gives AVAILABLE. SDV false or not yet known gives NOT_AVAILABLE.
     */
    val sendAndGoAvailability: LiveData<SendAndGoAvailability> =
        combineAll(serviceSchedulerAvailability, isSdv) {
            when {
                it[0] != ServiceSchedulerAvailability.NOT_AVAILABLE && it[1] == true -> {
                    SendAndGoAvailability.BOTH_AVAILABLE
                }
                it[1] == true -> SendAndGoAvailability.AVAILABLE
                else -> SendAndGoAvailability.NOT_AVAILABLE
            }
        }

    /**
     * This starts as false, so the non-null assertion in toggleStateFlag holds.
     */
    private val toggleState = MutableLiveData(false)
    val toggleStateLive: LiveData<Boolean> = toggleState

    private val secondaryToggleState = MutableLiveData(false)
    val secondaryToggleStateLive: LiveData<Boolean> = secondaryToggleState

    private val sendAndGoRequested = MutableLiveData<Boolean>()
    val sendAndGoRequestedLive: LiveData<Boolean> = sendAndGoRequested

    private val messageEvent = MutableLiveData<Event<Unit>>()
    val messageEventLive: LiveData<Event<Unit>> = messageEvent

    fun toggleStateFlag() {
        toggleState.value = !toggleState.value!!

    }

    fun toggleSecondaryState() {
        secondaryToggleState.value = secondaryToggleState.value?.not()
    }

    /**
     * Returns early while a save is pending, when the dealer is already preferred, or when no
     * dealer is loaded. The flag is set before launching so that repeat calls during the save are
     * ignored, and it is cleared after either outcome.
     */
    fun requestSendAndGo() {
        if (sendAndGoRequested.value == true || dealerResponse.value?.preferred == true) return
        val response = dealerResponse.value ?: return
        val userSession = FcaApplication.settings
        val userId = userSession.userId
        val vin = userSession.vehicle.vin
        sendAndGoRequested.value = true
        viewModelScope.launch {
            val result = repository.saveDealer(userId, vin, response)
            if (result is ApiResult.Success && result.data != null) {
                dealerResponseData.value = result.data
            } else {
                messageEvent.value = Event(Unit)
            }
            sendAndGoRequested.value = false
        }
    }

    /**
     * Returns the first feature on an app channel whose code differs from NONE's value, or null if
     * there is none.
     */
    fun List<ChannelFeature>.firstSupportedFeature() = this.find {
        it.featureCode != FeatureCode.NONE.value && it.isApp()
    }

    fun ChannelFeature.isApp(): Boolean {
        return channels.contains(DSADF.dsadg("", ""))
    }
}
