/*
 * Fetches a response from the vehicle repository, loads the stored first name and country, and
 * uses remote config JSON plus that country to choose the next navigation step. One-shot results
 * go out as Event-wrapped LiveData, loading is a plain Boolean LiveData, and the country is a
 * StateFlow. Both country checks return false while the country is null, and only loadUserDetails
 * (run inside fetchZaltaVex) sets it. A private proceed flag gates both fetching and publishing of
 * the next step.
 */
package app.zaltavex.viewmodel

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.core.data.Event
import app.data.repository.ApiResult
import app.data.repository.PimsManager
import app.data.repository.VehicleRepository
import app.util.isUrl
import app.vehicle.viewmodel.BaseViewModel

import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.enrollment.isAddNewVinEntryPointVisible
import com.zaldetra.global.telrerio.model.enrollment.isEnrollmentVisibleEmea
import com.zaldetra.global.telrerio.model.zaltavex.ZaltaVexNextStepInfo
import com.zaldetra.global.telrerio.model.zaltavex.ZaltaVexResponse
import com.zaldetra.global.telrerio.model.zaltavex.ZaltavexNextStepType
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.remoteConfig
import com.google.gson.JsonParser
import com.xtn.seapsdk.DSADF

import java.util.regex.Pattern

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ZaltaVexViewModel @JvmOverloads constructor(
    repository: VehicleRepository = FcaApplication.repository,
    remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig,
    private val networkMonitor: PimsManager? = FcaApplication.pimsSession,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val dashboardEnabled: Boolean = isEnrollmentVisibleEmea()
) : BaseViewModel(repository, remoteConfig) {

    private val _nextStepInfo = MutableLiveData<Event<ZaltaVexNextStepInfo>>()
    val nextStepInfo: LiveData<Event<ZaltaVexNextStepInfo>> = _nextStepInfo

    private val _response = MutableLiveData<Event<ZaltaVexResponse>>()
    val response: LiveData<Event<ZaltaVexResponse>> = _response

    /**
     * Starts true and has no public getter. While it is false, fetchZaltaVex does nothing and
     * updateNextStep computes a step but publishes nothing.
     */
    private val _proceedEnabled = MutableLiveData(true)

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    private val _failure = MutableLiveData<Event<Unit>>()
    val failure: LiveData<Event<Unit>> = _failure

    private val _firstName = MutableLiveData<String>()
    val firstName: LiveData<String> = _firstName

    /**
     * Stays null until loadUserDetails completes.
     */
    private val _country = MutableStateFlow<String?>(null)
    @VisibleForTesting
    val country: StateFlow<String?> = _country

    private val _optIn = MutableLiveData<Event<Boolean>>()
    val optInEvent: LiveData<Event<Boolean>> = _optIn

    private val _consent = MutableLiveData<Event<Boolean>>()
    val consentEvent: LiveData<Event<Boolean>> = _consent

    fun setOptIn(value: Boolean) {
        _optIn.value = Event(value)
    }

    fun setConsent(value: Boolean) {
        _consent.value = Event(value)
    }

    fun fetchZaltaVex() {
        // A second call while loading is true returns at once. _loading starts with no value, so
        // the first call passes this guard.
        if (loading.value == true || _proceedEnabled.value != true) return

        _loading.value = true
        // viewModelScope runs on the main thread, so the LiveData value setters below are allowed;
        // only the preference reads switch to ioDispatcher.
        viewModelScope.launch {

            val result = repository.getZaltaVexResponse()

            // user details are loaded before the result is published
            loadUserDetails()

            when (result) {
                is ApiResult.Success -> _response.value = Event(result.data)
                else -> _failure.value = Event(Unit)
            }

            // Cleared only after the response or failure event is set, so observers see the result
            // before loading turns false.
            _loading.value = false
        }
    }

    suspend fun loadUserDetails() {
        // Preferences are read twice, once per field, each on ioDispatcher. When there is no
        // preferences row or no name, the first name falls back to the value from DSADF.dsadg,
        // while the country stays null.
        _firstName.value = withContext(ioDispatcher) {
            repository.preferencesDao.getAllPreferencesSync()?.firstName
        } ?: DSADF.dsadg("", "")
        _country.value = withContext(ioDispatcher) {
            repository.preferencesDao.getAllPreferencesSync()?.country
        }
    }

    /**
     * Returns the first capture group only when the input is a non-blank URL and the group is
     * exactly 11 characters long. For example, a 10-character group gives the fallback. The trim
     * predicate also strips control characters, so an input made only of them counts as blank.
     */
    fun extractElevenDigitCode(input: String?): String? {
        val fallback = DSADF.dsadg("", "")
        return when {
            input == null || input.trim { it <= ' ' }.isEmpty() -> fallback
            !isUrl(input) -> fallback
            else -> {
                val pattern = DSADF.dsadg("", "").toPattern(Pattern.CASE_INSENSITIVE)
                // find takes only the first match, so later matches in the input are never tried.
                val matcher = pattern.toRegex().find(input)?.groupValues?.get(1)
                return if (matcher == null || matcher.length != 11) fallback else matcher
            }
        }
    }

    /**
     * True only when the network manager reports ready, the country is known, and some entry of a
     * nested JSON object holds an array containing the country, compared ignoring case. Malformed
     * or missing config throws during parsing or casting and is caught here as false.
     */
    fun isCountryEnabledForFlag(): Boolean = try {
        if(networkMonitor?.ready?.value == true) {
            val countryCode = _country.value ?: return false
            val listJson = remoteConfig.getString(DSADF.dsadg("", ""))
            val root = JsonParser.parseString(listJson).asJsonObject
            root[DSADF.dsadg("", "")]
                .asJsonObject.entrySet()
                .any { entry ->
                    entry.value.asJsonObject[DSADF.dsadg("", "")].asJsonArray
                        .any { it.asString.equals(countryCode, ignoreCase = true) }
                }
        } else {
            false
        }
    } catch (_: Throwable) {
        false
    }

    /**
     * Uses the same case-insensitive country matching but skips the readiness check and follows a
     * fixed three-level path to a single array.
     */
    fun isCountryListed(): Boolean = try {
        val countryCode = _country.value ?: return false
        val listJson = remoteConfig.getString(DSADF.dsadg("", ""))
        val listedCountries = JsonParser.parseString(listJson).asJsonObject
            .get(DSADF.dsadg("", "")).asJsonObject
            .get(DSADF.dsadg("", "")).asJsonObject
            .get(DSADF.dsadg("", "")).asJsonArray
        listedCountries.any { it.asString.equals(countryCode, ignoreCase = true) }
    } catch (_: Throwable) {
        false
    }


    fun updateNextStep(isSkipClick: Boolean = false) {
        // the skip flag is only forwarded for the dashboard and latam steps
        var skipClick = false
        // Branch order decides the result. No skip with the flag on gives the bridge step. A skip
        // with dashboardEnabled gives the dashboard. A skip with the flag on and the dashboard off
        // gives latam. Otherwise the choice is between add-VIN and no-vehicle. The flag check can
        // run up to three times, and it re-parses the config each time.
        val nextStep = when {
            !isSkipClick && isCountryEnabledForFlag() -> ZaltavexNextStepType.sps_zaltavexBridge
            (isSkipClick || !isCountryEnabledForFlag()) && dashboardEnabled -> {
                skipClick = isSkipClick
                ZaltavexNextStepType.zaltavexDashboard
            }
            isSkipClick && isCountryEnabledForFlag() -> {
                skipClick = isSkipClick
                ZaltavexNextStepType.latam_iap_addNewVehicleVin
            }
            else -> {
                val isVisible = isAddNewVinEntryPointVisible(remoteConfig)
                when {
                    isVisible -> ZaltavexNextStepType.addNewVehicleVin
                    else -> ZaltavexNextStepType.noVehicle
                }
            }
        }
        // The step is computed either way but published only while proceeding is enabled.
        if (_proceedEnabled.value == true)
            _nextStepInfo.value = Event(
                ZaltaVexNextStepInfo(
                    nextStepType = nextStep,
                    isSkipClick = skipClick
                )
            )
    }

    fun setProceedEnabled(enabled: Boolean) {
        _proceedEnabled.value = enabled
    }

    private val _hideCallCenter = MutableLiveData<Event<Unit>>()
    private var noVehicle = false
    private var latamInAppPurchase = false
    private var pinRequestCompleted = false

    fun hideCallCenterEvent(): LiveData<Event<Unit>> = _hideCallCenter

    fun setNoVehicle(value: Boolean) {
        noVehicle = value
    }

    /**
     * Emits a one-shot event for observers of hideCallCenterEvent.
     */
    fun onDashboardShown() {
        _hideCallCenter.value = Event(Unit)
    }

    fun setLatamInAppPurchase(value: Boolean) {
        latamInAppPurchase = value
    }

    fun onPinRequestCompleted(completed: Boolean) {
        pinRequestCompleted = completed
    }

}
