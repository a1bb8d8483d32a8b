/*
 * Backs a service-scheduling form. Unless an earlier load already succeeded, it starts by loading
 * customer details, vehicle and odometer reading through the scheduler repository. It exposes the
 * form as LiveData derived from saved-state fields, so entries survive recreation. Phone, plate
 * and odometer checks are combined into submitEnabled and canSubmitOdometer, which gate
 * submission. Setters write user input into those fields, and odometer edits are ignored while a
 * load runs. submitPhone either emits the odometer at once or first links a changed phone through
 * the account service, and it shares the loading flag with the initial load.
 */
package app.servicescheduler.viewmodel

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import app.core.data.Event
import app.core.data.parseNumber
import app.core.data.toValueUnit
import app.data.repository.AccountRepositoryImpl
import app.data.repository.AccountService
import app.data.repository.ApiResult
import app.data.repository.scheduler.SchedulerRepository
import app.util.combineAll
import app.util.nullIfBlank
import app.util.setIfChanged
import com.fca.myconnect.utils.licensePlateRX
import com.fca.myconnect.utils.phoneRX
import com.fca.myconnect.utils.phoneRXLatm
import com.zaldetra.global.telrerio.model.servicescheduler.CustomProfile
import com.zaldetra.global.telrerio.model.servicescheduler.OssVehicleResponse
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceSchedulerCase
import com.gigya.android.sdk.account.models.Phone
import com.xtn.seapsdk.DSADF
import app.base.BaseViewModel
import kotlinx.coroutines.launch
import org.jetbrains.annotations.TestOnly

class ServiceSchedulerViewModel4(
    handle: SavedStateHandle,
    private val interactor: SchedulerRepository,
    private val repository: AccountService = AccountRepositoryImpl(),
) : BaseViewModel(handle) {

    companion object {
        fun create(
            owner: SavedStateRegistryOwner,
            interactor: SchedulerRepository,
            defaultArgs: Bundle? = null,
        ): ViewModelProvider.Factory {
            // The factory passes only the saved-state handle and interactor, so the account
            // service falls back to its default AccountRepositoryImpl.
            return object : AbstractSavedStateViewModelFactory(owner, defaultArgs) {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
                    return ServiceSchedulerViewModel4(handle, interactor) as T
                }
            }
        }
    }

    private val profile = savedLiveData<CustomProfile>(DSADF.dsadg("", ""))

    val profileText: LiveData<String> = profile.map { it.format() }

    private val phoneInput = savedLiveData<String?>(DSADF.dsadg("", ""))

    val phoneInputData: LiveData<String?> = phoneInput

    /**
     * MASERATI, EMEA and LATAM require a matching phone. Other cases accept a blank phone, both in
     * phoneValid and in submitPhone.
     */
    private val isSpecialCase: Boolean = interactor.serviceCase in listOf(
        ServiceSchedulerCase.MASERATI, ServiceSchedulerCase.EMEA, ServiceSchedulerCase.LATAM
    )

    val phoneValid: LiveData<Boolean> = phoneInputData.map { text ->
        when {
            // In the special cases a null text gives null == true, which is false, and LATAM uses
            // its own pattern. Otherwise a null or blank text makes nullIfBlank yield null, and
            // null != false is true, so an empty field counts as valid.
            isSpecialCase ->
                if (interactor.serviceCase == ServiceSchedulerCase.LATAM)
                    text?.matches(phoneRXLatm) == true
                else
                    text?.matches(phoneRX) == true
            else -> text?.nullIfBlank()?.matches(phoneRX) != false
        }
    }

    private fun CustomProfile.format(): String = SchedulerViewModel.customerName(this, interactor)

    private val vehicle = savedLiveData<OssVehicleResponse>(DSADF.dsadg("", ""))

    val vehicleTitle: LiveData<String> = vehicle.map { SchedulerViewModel.vehicleTitle(it) }

    private val remoteOdometer = savedLiveData<String>(DSADF.dsadg("", ""), null)
    private val odometerFromRemote = MutableLiveData(false)

    val odometerFromRemoteData: LiveData<Boolean> get() = odometerFromRemote

    private val consent = MutableLiveData(false)

    var consentData: LiveData<Boolean> = consent

    private val phoneSubmitResult = MutableLiveData<Event<String>>()

    val phoneSubmitEvent: LiveData<Event<String>> get() = phoneSubmitResult

    private val submitErrorEvent = MutableLiveData<Event<Unit>>()

    val submitErrorEventData: LiveData<Event<Unit>> get() = submitErrorEvent

    private val plateInput = savedLiveData<String?>(DSADF.dsadg("", ""))

    val plate: LiveData<String?> = plateInput

    /**
     * A null plate gives null != false, which is true, so an untouched plate field is valid.
     */
    val plateValid: LiveData<Boolean> = plate.map { it?.matches(licensePlateRX) != false }

    private val odometer = savedLiveData<String?>(DSADF.dsadg("", ""), null)

    val odometerData: LiveData<String?> get() = odometer

    // Entered odometer must not be below the remote reading; without a remote reading it is accepted.
    val odometerRangeValid = combineAll(odometerData, remoteOdometer, odometerFromRemoteData) { args ->
        val odometerNew = (args[1] as? String)?.toFloatOrNull()
        // Despite the names, odometerOld holds the entered value (args[0]) and odometerNew the
        // remote reading (args[1]).
        val odometerOld = (args[0] as? String)?.toFloatOrNull()
        when {
            odometerNew == null && odometerOld == null -> false
            // When the reading is not remote, the result is null. The combinations below test !=
            // false, so they treat null as passing.
            args[2] != true -> null
            else -> try {
                // With a remote reading of 1500, entering 1200 gives false and entering 1500 gives
                // true. If a value is entered but there is no remote reading, the !! throws and
                // the catch returns true. If nothing is entered, && stops before the !! and gives
                // false.
                odometerOld != null && odometerOld >= odometerNew!!
            } catch (e: NullPointerException) {
                true
            }
        }
    }

    /**
     * LATAM leaves out the phone check. The other cases need phoneValid to be exactly true.
     */
    val submitEnabled = combineAll(odometerData, odometerRangeValid, phoneValid) { args ->
        if (interactor.serviceCase == ServiceSchedulerCase.LATAM)
            args[0] != null && args[1] != false
        else
            args[0] != null && args[1] != false && args[2] == true
    }

    val canSubmitOdometer = combineAll(odometerData, odometerRangeValid) { args ->
        args[0] != null && args[1] != false
    }

    /**
     * Kept in saved state so a recreated view model does not reload after a successful load. It
     * stays false after a failure.
     */
    private var profileLoadedState by savedState(default = false)

    private val profileErrorEvent = MutableLiveData<Event<Unit>>()

    val profileErrorEventData: LiveData<Event<Unit>> get() = profileErrorEvent

    private val loading = MutableLiveData<Boolean>()

    val loadingData: LiveData<Boolean> get() = loading

    @TestOnly
    fun setOdometerFromRemote(value: Boolean) {
        odometerFromRemote.value = value
    }

    init {
        if (loadingData.value != true && !profileLoadedState) {
            loading.value = true
            viewModelScope.launch {
                // The flag tells the repository whether the odometer field is still empty.
                when (val result = interactor.getCustomerDetails(odometerData.value == null)) {
                    is ApiResult.Success -> {
                        val (customProfile, vehicleResponse, odometerReading) = result.data
                        vehicle.value = vehicleResponse
                        profile.value = customProfile
                        // A phone the user already typed, restored from saved state, is kept.
                        if (phoneInput.value.isNullOrBlank()) {
                            phoneInput.value = customProfile?.phoneNumber
                        }
                        // The reading is parsed, converted with toValueUnit and parsed again. The
                        // odometer gets that number's string form, or null when the conversion
                        // yields no value.
                        odometerReading?.value?.toString()?.let { value ->
                            val result1 = parseNumber(value)
                                .toValueUnit(DSADF.dsadg("", ""))
                                ?.value
                                ?.let { parseNumber(it).toString() }
                            odometer.value = result1
                            odometerFromRemote.value = odometerReading?.isFromRemote == true
                            if (odometerReading?.isFromRemote == true) {
                                // Only a remote reading becomes the lower bound checked by
                                // odometerRangeValid.
                                remoteOdometer.value = result1
                            }
                        } ?: run {
                            // With no reading the flag is set to true, which lets setOdometerValue
                            // accept manual input.
                            odometerFromRemote.value = true
                        }
                        profileLoadedState = true
                    }
                    else -> profileErrorEvent.value = Event(Unit)
                }
                // Cleared after both success and failure.
                loading.value = false
            }
        }
    }

    @TestOnly
    fun setLoading(value: Boolean) {
        loading.value = value
    }

    fun setConsent(value: Boolean?) {
        consent.setIfChanged(value)
    }

    fun setOdometerValue(value: String?) {
        // Drops input while loading and unless odometerFromRemote is true.
        // setOdometerValueWhenIdle keeps only the loading condition.
        if (loadingData.value == true || odometerFromRemote.value != true) return
        odometer.setIfChanged(value)
    }

    fun setOdometerValueWhenIdle(value: String?) {
        if (loadingData.value == true) return
        odometer.setIfChanged(value)
    }

    fun setPhoneInput(value: String?) {
        phoneInput.setIfChanged(value)
    }

    fun setPlateInput(value: String?) {
        plateInput.setIfChanged(value)
    }

    fun submitPhone() {
        if (loading.value == true) return
        // Without an odometer value nothing happens. The odometer string is the payload of the
        // success event.
        val o = odometer.value ?: return
        val phoneNew = phoneInput.value?.trim()
        val phoneOld = profile.value?.phoneNumber?.trim()
        // && binds tighter than ||. The network call is skipped when the number is the same
        // ignoring case, or when it is blank outside the special cases.
        if (phoneNew.equals(phoneOld, true) || !isSpecialCase && phoneNew.isNullOrBlank()) {
            phoneSubmitResult.value = Event(o)
            return
        }
        val phone = Phone().apply {
            number = phoneNew
            type = DSADF.dsadg("", "")
        }
        // Raising loading makes repeated calls and odometer edits return early until the link call
        // finishes.
        loading.value = true
        viewModelScope.launch {
            // Success emits the same odometer event as the skip path. Any other result emits
            // submitErrorEvent instead.
            when (repository.linkPhone(phone)) {
                is ApiResult.Success -> phoneSubmitResult.value = Event(o)
                else -> submitErrorEvent.value = Event(Unit)
            }
            loading.value = false
        }
    }

}
