/*
 * Drives the PIN gate in front of vehicle actions. submitPin decides whether the caller navigates
 * straight on, is told no PIN exists, or gets an error, and it publishes each outcome through
 * paired LiveData: a private mutable holder and a public read-only view. Cached pin and qna flags
 * on the terms manager skip the network; otherwise fetchConfiguredPin runs in viewModelScope and
 * sets hasPin, pinVerified, noPinEvent or apiErrorEvent. actionsAvailable recomputes the offered
 * PIN actions from those states, and isLoading is the busy flag that both loadPinStatus and
 * submitPin check before starting.
 */
package app.vehicle.viewmodel

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.core.data.Event
import app.data.repository.ApiResult
import app.data.repository.VehicleRepository
import app.util.combineAll
import app.util.getError
import app.util.VehicleHelper.hasAllDetailServices
import app.util.VehicleHelper.hasCalendarInt
import app.util.VehicleHelper.hasConnectedTcu
import app.util.VehicleHelper.isEnrollmentStatus2
import app.util.VehicleHelper.isEnrollmentStatus4
import app.vehicle.pendingactions.ConnectedTermsManager
import app.vehicle.pendingactions.ConnectedTermsManagerImpl
import app.vehicle.pendingactions.ExtendedConnectedTermsManager
import com.fca.myconnect.fiat.R
import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.connect.request.gson.base.ApiException
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.data.local.VehicleDriveAlerts
import com.zaldetra.global.telrerio.model.ConfiguredPin
import com.zaldetra.global.telrerio.model.VehiclesServices
import com.zaldetra.global.telrerio.model.enrollment.checkEnrollmentVisibility
import com.zaldetra.global.telrerio.model.voicecode.VoiceCodeStatusResponse
import com.zaldetra.global.telrerio.viewmodel.PinPossibleActions
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.remoteConfig
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.launch

class PinViewModel @JvmOverloads constructor(
    repository: VehicleRepository = FcaApplication.repository,
    termsChecker: ConnectedTermsManager? = FcaApplication.connectedTermsManager,
    config: FirebaseRemoteConfig = Firebase.remoteConfig,
    private val sourceKey: String = DSADF.dsadg("",""),
    private val skipPinCheck: Boolean = FcaApplication.repository.isPinCheckSkipped,
    private val canCreatePin: Boolean = checkEnrollmentVisibility()
) : VehicleViewModel4(repository, termsChecker, remoteConfig = config) {

    private val pinVerifiedData = MutableLiveData<Boolean?>()
    val pinVerified: LiveData<Boolean?> = pinVerifiedData
    private val navigationData = MutableLiveData<Event<NavigationEvent>?>()
    val navigation: LiveData<Event<NavigationEvent>?> = navigationData
    private val noPinEventData = MutableLiveData<Event<Unit>?>()
    val noPinEvent: LiveData<Event<Unit>?> = noPinEventData
    private val hasPinData = MutableLiveData<Boolean?>()
    val hasPin: LiveData<Boolean?> = hasPinData
    /**
     * Only read through actionsAvailable; map re-runs anyVehicleEligible on each emission of the
     * repository's vehicle list.
     */
    private val hasEligibleVehicle: LiveData<Boolean> = repository.getVehicleDetailsLiveData().map { anyVehicleEligible(it) }
    private val isLoadingData = MutableLiveData<Boolean?>()
    val isLoading: LiveData<Boolean?> = isLoadingData
    private val apiErrorEventData = MutableLiveData<Event<Unit>?>()
    val apiErrorEvent: LiveData<Event<Unit>?> = apiErrorEventData
    /**
     * Has no public view and only feeds actionsAvailable; submitPin resets it to false on entry
     * and sets it true on a non-matching API failure.
     */
    private val submitFailedData = MutableLiveData<Boolean?>()
    /**
     * Argument order has to match the indices computeActions reads, so reordering this list
     * changes which state controls which action.
     */
    val actionsAvailable: LiveData<Array<Boolean?>> = combineAll(
        hasPin, hasEligibleVehicle, submitFailedData, pinVerified
    ) { computeActions(it) }
    val showCreatePin: LiveData<Boolean> = vehicleDetails.map { isPinEnrollmentActive(it) }
    val showDassPin: LiveData<Boolean> = vehicleDetails.map { isDassPinVisible(it) }
    private val voiceCodeStatusData = MutableLiveData<Event<VoiceCodeStatusResponse?>?>()
    val voiceCodeStatus: LiveData<Event<VoiceCodeStatusResponse?>?> = voiceCodeStatusData

    /**
     * Reads remote config on every access instead of caching; FirebaseRemoteConfig returns false
     * for a key with no value.
     */
    val isPinFlagStored: Boolean get() = remoteConfig.getBoolean(DSADF.dsadg("",""))

    /**
     * True if any vehicle fails both isEnrollmentStatus4 and isEnrollmentStatus2 but passes
     * hasConnectedTcu; a null vehicle counts as not eligible, and an empty list gives false.
     */
    private fun anyVehicleEligible(details: List<VehicleDetails>): Boolean =
        details.any { it.vehicle?.let { v ->
            !isEnrollmentStatus4(v) && !isEnrollmentStatus2(v) && hasConnectedTcu(v)
        } ?: false }

    // states: hasPin, hasEligibleVehicle, submitFailed, pinVerified; result is indexed by PinPossibleActions ordinal
    private fun computeActions(states: Array<Any?>): Array<Boolean?> {
        // Every slot starts false and the size follows the enum, so an action not set below stays
        // hidden.
        val result = Array<Boolean?>(PinPossibleActions.values().size) { false }
        // Actions appear only when submitFailed is exactly false, so null before any submit also
        // hides everything, and only when skipPinCheck is off.
        if (states[2] == false && !skipPinCheck) {
            when {
                // A known or verified PIN enables change and biometric; ForgotPin needs
                // verification. Example: states [true, true, false, false] gives ChangePin and
                // BiometricPin true and ForgotPin false.
                states[0] == true || states[3] == true -> {
                    result[PinPossibleActions.ChangePin.ordinal] = true
                    result[PinPossibleActions.ForgotPin.ordinal] = states[3] == true
                    result[PinPossibleActions.BiometricPin.ordinal] = true
                }
                // hasPin must be explicitly false, not null, so CreatePin stays hidden until a
                // fetch has answered; it also needs an eligible vehicle and canCreatePin.
                states[0] == false && states[1] == true && canCreatePin -> {
                    result[PinPossibleActions.CreatePin.ordinal] = true
                }
            }
        }
        return result
    }

    private fun isPinEnrollmentActive(details: VehicleDetails) = hasCalendarInt(details)

    private fun isDassPinVisible(details: VehicleDetails) = hasAllDetailServices(details,VehicleServiceType.DASS)

    /** Fires when the account has no pin configured yet. */
    fun pinNotSetEvent(): LiveData<Event<Unit>> = MediatorLiveData<Event<Unit>>().apply {
        // Null events are dropped, so observers only get non-null Events; each call builds a new
        // mediator, so keep one instance per observer.
        addSource(noPinEvent) { event -> event?.let { value = it } }
    }

    /** Fires when checking the configured pin failed. */
    fun pinConfiguredErrorEvent(): LiveData<Event<Unit>> = MediatorLiveData<Event<Unit>>().apply {
        // Same null filtering as pinNotSetEvent, over apiErrorEvent.
        addSource(apiErrorEvent) { event -> event?.let { value = it } }
    }

    fun canCreatePin(): Boolean = canCreatePin

    /**
     * A null value counts as not verified.
     */
    fun pinVerifiedData(): Boolean = pinVerified.value == true

    /**
     * flags reaches NavigationEvent as enterAnim, and isPinCheckSkip keeps its default of true.
     */
    fun launchPinFlow(
        services: VehiclesServices?,
        intent: Intent?,
        requestCode: Int?,
        flags: Int,
        fragment: Fragment?
    ) = submitPin(services, intent = intent, requestCode = requestCode, enterAnim = flags, targetFragment = fragment)

    fun loadPinStatus() {
        // A call while isLoading is true is ignored; submitPin checks the same flag.
        if (isLoading.value == true) return
        isLoadingData.value = true
        viewModelScope.launch {
            // Uses the VIN of whichever vehicle the session holds when the coroutine runs.
            val response = repository.getVoiceCodeStatus(session.getCurrentVehicle().vin)
            if (response is ApiResult.Success)
                // setValue is allowed here because viewModelScope resumes on the main dispatcher.
                voiceCodeStatusData.setValue(Event(response.data))
            else
                apiErrorEventData.setValue(Event(Unit))
            // Cleared after success and failure alike so the guard above opens again.
            isLoadingData.setValue(false)
        }
    }

    fun submitPin(
        vehicle: VehiclesServices? = null,
        vehicleDriveAlerts: VehicleDriveAlerts? = null,
        intent: Intent? = null,
        requestCode: Int? = null,
        enterAnim: Int = R.anim.slide_in_up,
        isPinCheckSkip: Boolean = true,
        targetFragment: Fragment? = null,
        showLoading: Boolean = true
    ) {
        if (isLoading.value == true) return
        // Clears an earlier failure so actionsAvailable can offer actions again.
        submitFailedData.postValue(false)
        // With creation unavailable and skipping allowed (the default), the PIN counts as verified
        // and navigation is posted with no network call.
        if (!canCreatePin && isPinCheckSkip) {
            pinVerifiedData.postValue(true)
            return navigationData.postValue(
                Event(
                    NavigationEvent(
                        vehicle, vehicleDriveAlerts,
                        intent, requestCode, enterAnim, targetFragment
                    )
                )
            )

        }
        // Acts as a smart cast for the lines below; a null termsChecker or one of another type
        // throws ClassCastException.
        termsChecker as ConnectedTermsManagerImpl
        // Both cached flags true mean the PIN was already verified, so navigation goes ahead
        // without refetching; a null configuredPin falls through.
        if (termsChecker.configuredPin?.pin == true && termsChecker.configuredPin?.qna == true) {
            pinVerifiedData.postValue(true)
            return navigationData.postValue(
                Event(
                    NavigationEvent(
                        vehicle, vehicleDriveAlerts,
                        intent, requestCode, enterAnim, targetFragment
                    )
                )
            )
        }
        // With showLoading false the fetch runs without raising isLoading, so the entry guards
        // stay open during it.
        if (showLoading) isLoadingData.postValue(true)
        viewModelScope.launch {
            // The ExtendedConnectedTermsManager version of fetchConfiguredPin is used when
            // termsChecker implements it.
            when (val pinResponse = (termsChecker as? ExtendedConnectedTermsManager ?: termsChecker).fetchConfiguredPin()) {
                is ApiResult.Success -> {
                    val response: ConfiguredPin = pinResponse.data
                    // A PIN alone allows navigation. Example: pin=true and qna=false post hasPin
                    // true and a navigation event, then pinVerified false.
                    if (response.pin) {
                        hasPinData.postValue(true)
                        navigationData.postValue(
                            Event(
                                NavigationEvent(
                                    vehicle, vehicleDriveAlerts,
                                    intent, requestCode, enterAnim, targetFragment
                                )
                            )
                        )
                    } else {
                        // No navigation here; noPinEvent lets the UI react to the missing PIN.
                        noPinEventData.postValue(Event(Unit))
                        hasPinData.postValue(false)
                    }
                    pinVerifiedData.postValue((response.pin) && response.qna == true)
                }
                else -> {
                    val e = pinResponse.getError()
                    // One ApiException error name is let through and still navigates, leaving
                    // submitFailed false.
                    if ((e?.cause as? ApiException)?.errorName == DSADF.dsadg("","")) {
                        navigationData.postValue(
                            Event(
                                NavigationEvent(
                                    vehicle, vehicleDriveAlerts,
                                    intent, requestCode, enterAnim, targetFragment
                                )
                            )
                        )
                    } else {
                        // Any other failure, including a cause that is not an ApiException, raises
                        // the error event and sets submitFailed, which hides all actions.
                        apiErrorEventData.postValue(Event(Unit))
                        submitFailedData.postValue(true)
                    }
                }
            }
            isLoadingData.postValue(false)
        }
    }
}
