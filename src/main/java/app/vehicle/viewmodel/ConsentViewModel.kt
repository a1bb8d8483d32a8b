/*
 * Holds the state of a vehicle data-sharing consent flow. loadVehicle reads the stored preferences
 * and the vehicle, derives the third-party and LCFS consent flags, may fetch LCFS legal content,
 * and emits the screen to start on. The UI edits thirdPartyStatus and lcfsStatus, compares them
 * with the stored vehicle through hasChanges, and saveConsents sends them through postConsents,
 * which updates local consent records and posts a banner event. reset must run before another load
 * can start. Per-screen "seen" flags are kept as a JSON map in preferences, written by markAsSeen
 * and read by shouldShowBanner.
 */
package app.vehicle.viewmodel

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.data.CountryRegistry
import app.core.data.Event
import app.core.data.LegalContentUtils
import app.core.data.PrefsHelper
import app.core.data.SecurePrefs
import app.data.repository.ApiResult
import app.data.repository.VehicleRepository
import app.util.getVehicleMakeLabel
import app.util.isTimeoutError
import com.android.volley.VolleyError
import com.fca.myconnect.utils.ConsentProfilingStatus
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.Vehicle
import com.zaldetra.global.telrerio.model.BannerTypeData
import com.zaldetra.global.telrerio.model.DSPStartDestination
import com.zaldetra.global.telrerio.model.dataConsent.DataSharingPreferenceType
import com.zaldetra.global.telrerio.model.dataConsent.PostDataSharingRequest
import com.zaldetra.global.telrerio.model.enrollment.LegalContentAndTerms
import com.zaldetra.global.telrerio.model.enrollment.LegalContentType
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.remoteConfig
import com.xtn.seapsdk.DSADF
import java.util.Locale
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Every dependency defaults to an app-wide instance, and the dispatcher can be swapped so that
 * loadVehicle's background work can run elsewhere.
 */
class ConsentViewModel(
    repository: VehicleRepository = FcaApplication.repository,
    remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig,
    val preferences: SharedPreferences = SecurePrefs.getEncryptedPrefs(),
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : BaseViewModel(
    repository = repository,
    remoteConfig = remoteConfig
) {

    /**
     * Assigned by loadVehicle and reset; calling saveConsents before either has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var vin: String

    /**
     * Besides driving the UI, a true value makes fetchLegalContent drop new requests.
     */
    private val _loadingState = MutableLiveData<Boolean>()
    val loadingState: LiveData<Boolean> = _loadingState

    private val _bannerEvents = MutableLiveData<Event<BannerTypeData>>()
    val bannerEventsData: LiveData<Event<BannerTypeData>> = _bannerEvents

    /**
     * Becomes true after postConsents gets a Success or a Failure result, and only reset sets it
     * back to false.
     */
    var submitted: Boolean = false

    /**
     * Lowercased with Locale.ROOT so that the result does not depend on the device locale;
     * loadVehicle overwrites it when the stored preferences hold a country.
     */
    var country: String = DSADF.dsadg("", "").lowercase(
        Locale.ROOT
    )
    var language: String = DSADF.dsadg("", "").lowercase(
        Locale.ROOT
    )

    /**
     * True only when the loaded vehicle has an LCFS consent block and the remote flag is on;
     * saveConsents and hasChanges ignore lcfsStatus while it is false.
     */
    var lcfsEnabled = false
        private set

    /**
     * Null when the vehicle has no status or mapStatus finds neither ACCEPTED nor DECLINED.
     */
    var thirdPartyStatus: Boolean? = null
    var lcfsStatus: Boolean? = null

    private var vehicleLiveData: MutableLiveData<Vehicle> = MutableLiveData<Vehicle>()
    var vehicleState: LiveData<Vehicle> = vehicleLiveData

    /**
     * Not cleared when a load finishes, so a second loadVehicle call does nothing until reset
     * runs.
     */
    private var requestInFlight = false

    private val _updateEvents = MutableLiveData<Event<Unit>>()
    val updateEventsData: LiveData<Event<Unit>> = _updateEvents

    /**
     * With no replay, an emission made while nothing collects is not kept, so the UI must collect
     * before loadVehicle emits; the extra buffer slot lets tryEmit succeed without suspending.
     */
    private val _destinationSharedFlow = MutableSharedFlow<DSPStartDestination>(extraBufferCapacity = 1)
    val destinationSharedFlow: SharedFlow<DSPStartDestination> = _destinationSharedFlow.asSharedFlow()

    /**
     * Stays null until an LCFS legal-content load succeeds.
     */
    private val _legalContentState = MutableStateFlow<LegalContentAndTerms?>(null)
    val legalContentState: StateFlow<LegalContentAndTerms?> = _legalContentState.asStateFlow()

    /**
     * Exposed as legalEventsData and fired only when a legal-content load fails.
     */
    private val _errorEvents = MutableLiveData<Event<Unit>>()
    val legalEventsData: LiveData<Event<Unit>> = _errorEvents

    /**
     * Loads the vehicle consent data and determines if LCFS consent should be prompted.
     * Further calls are ignored until [reset] clears the requestInFlight flag.
     */
    fun loadVehicle(vin: String) {
        if (requestInFlight) return
        requestInFlight = true
        this.vin = vin

        // Runs on the injected dispatcher, so LiveData is updated with postValue rather than by
        // assigning value.
        viewModelScope.launch(dispatcher) {

            repository.getPreferencesSync()?.let {
                // A null country keeps the current value; the language comes from resolveLanguage
                // for that country, then from the stored language, then from the current value;
                // for example, a stored country "IT" with a null language gives "it" and asks
                // resolveLanguage with the existing language.
                country = it.country?.lowercase() ?: country
                language = CountryRegistry.Countries.resolveLanguage(country, it.language?.lowercase() ?: language)
                    ?: it.language?.lowercase() ?: language
            }

            val vehicle = repository.getVehicleByVin(vin)

            vehicleLiveData.postValue(vehicle)

            // Checks only that the LCFS block exists, whatever its status.
            val hasBlock = vehicle?.consents?.lcfs != null
            lcfsEnabled = hasBlock && remoteConfig.getBoolean(DSADF.dsadg("", ""))

            thirdPartyStatus = vehicle?.consents?.thirdPartyProfiling?.status?.let {
                mapStatus(it)
            }

            lcfsStatus = vehicle?.consents?.lcfs?.status?.let {
                mapStatus(it)
            }

            // fetchLegalContent starts its own coroutine and is not awaited, so the destination
            // below is emitted before legalContentState may be filled.
            if (lcfsEnabled) {
                // Falls back to the app's lowercased brand when there is no vehicle or no make
                // label.
                fetchLegalContent(
                    brand = vehicle?.getVehicleMakeLabel() ?: FcaApplication.settings.brand.lowercase(),
                    sdp = vehicle?.sdp,
                    type = LegalContentType.LCFS,
                    country = country,
                    language = language
                )
            }

            // Routes to the LCFS screen only when LCFS is enabled, and to the third-party screen
            // otherwise.
            val destination = if (lcfsEnabled) {
                DSPStartDestination.Lcfs(vin)
            } else {
                DSPStartDestination.ThirdParty(vin)
            }

            _destinationSharedFlow.tryEmit(destination)
        }
    }

    /**
     * Resets the ViewModel's loading state and consent-related fields, allowing new requests.
     */
    fun reset() {
        requestInFlight = false

        // Clearing these fields makes the next loadVehicle derive them again from the vehicle.
        lcfsStatus = null
        thirdPartyStatus = null
        lcfsEnabled = false

        // Assigned here so that later reads of vin do not throw.
        vin = DSADF.dsadg("", "")
        submitted = false
    }

    /**
     * Loads legal content of the given type and, for LCFS, updates the legal content state.
     */
    fun fetchLegalContent(
        brand: String,
        sdp: String? = null,
        type: LegalContentType = LegalContentType.LCFS,
        country: String? = null,
        language: String? = null
    ) {
        // A request made while another is loading is dropped rather than queued.
        if (_loadingState.value == true) return

        _loadingState.postValue(true)

        // Uses viewModelScope's default main dispatcher, so assigning _legalContentState.value
        // directly is allowed.
        viewModelScope.launch {
            // The content type's endpoint is passed as resolvedLocale and the language as bvl.
            val result = LegalContentUtils.loadLegalContent(
                brand = brand,
                resolvedLocale = type.endpoint,
                resolvedCountry = country,
                bvl = language,
                session = session,
                repository = repository
            )

            // A successful load of any type other than LCFS changes no state.
            if (result is ApiResult.Success) {

                (result.data as LegalContentAndTerms).also { content ->
                    if (type == LegalContentType.LCFS) {
                        _legalContentState.value = content
                    }
                }
            } else {
                _errorEvents.postValue(Event(Unit))
            }

            // Reached after both success and failure, so the guard above opens again.
            _loadingState.postValue(false)
        }
    }

    /**
     * Whether the chosen consents differ from those stored on the vehicle.
     */
    fun hasChanges(): Boolean {
        // Compares with the vehicle that loadVehicle posted; before that value arrives both
        // initial statuses are null.
        val initialThirdParty = vehicleState.value?.consents?.thirdPartyProfiling?.status?.let {
            mapStatus(it)
        }
        val initialLcfs = vehicleState.value?.consents?.lcfs?.status?.let {
            mapStatus(it)
        }
        val thirdPartyChanged = initialThirdParty != thirdPartyStatus
        // An LCFS difference counts only while LCFS is enabled; for example, stored third-party
        // ACCEPTED (true) with thirdPartyStatus set to false makes hasChanges return true whatever
        // lcfsStatus holds.
        val lcfsChanged = lcfsEnabled && initialLcfs != lcfsStatus
        return thirdPartyChanged || lcfsChanged
    }

    /**
     * Emits a one-shot UI update event.
     */
    fun emitUpdateEvent() {
        _updateEvents.postValue(Event(Unit))
    }

    /**
     * Saves consent choices to the backend and updates the banner/event state.
     */
    fun saveConsents() {

        // A null thirdPartyStatus is sent as DECLINED.
        val post = if (this.thirdPartyStatus == true) DataSharingPreferenceType.ACCEPTED
        else DataSharingPreferenceType.DECLINED
        // Null when LCFS is disabled, so the request carries no LCFS choice.
        val lcfs = if (lcfsEnabled) {
            if (lcfsStatus == true) DataSharingPreferenceType.ACCEPTED
            else DataSharingPreferenceType.DECLINED
        } else null

        postConsents(post, lcfs, vin)
    }

    /**
     * Any status other than ACCEPTED or DECLINED maps to null, which hasChanges treats as a
     * distinct value.
     */
    private fun mapStatus(status: ConsentProfilingStatus): Boolean? {
        return when (status) {
            ConsentProfilingStatus.ACCEPTED -> true
            ConsentProfilingStatus.DECLINED -> false
            else -> null
        }
    }

    internal fun postConsents(
        postageConsents: DataSharingPreferenceType,
        lcfsConsents: DataSharingPreferenceType?,
        vin: String
    ) {
        // Assigned directly, so this must be called on the main thread.
        _loadingState.value = true

        viewModelScope.launch {
            val result = repository.postDataSharing(
                userId = session.userId,
                vin = vin,
                request = PostDataSharingRequest(
                    postConsents = postageConsents.type,
                    lcfsConsents = lcfsConsents?.type
                )
            )

            // Cleared before the result is inspected, whether the post succeeded or failed.
            _loadingState.value = false

            if (result is ApiResult.Success) {
                val post = when (postageConsents) {
                    DataSharingPreferenceType.ACCEPTED -> ConsentProfilingStatus.ACCEPTED
                    DataSharingPreferenceType.DECLINED -> ConsentProfilingStatus.DECLINED
                }

                val lcfs = lcfsConsents?.let {
                    when (it) {
                        DataSharingPreferenceType.ACCEPTED -> ConsentProfilingStatus.ACCEPTED
                        DataSharingPreferenceType.DECLINED -> ConsentProfilingStatus.DECLINED
                    }
                }

                // The profiling consent is stored under the VIN and the LCFS consent under the
                // prefixed VIN, for example "ABC" and "lcfs_ABC".
                repository.setConsentProfilingStatus(
                    vehicleId = vin,
                    consentGiven = post
                )
                lcfs?.let { repository.setConsentProfilingStatus(vehicleId = LCFS_CONSENT_PREFIX + vin, consentGiven = it) }

                submitted = true
                _bannerEvents.value = Event(
                    BannerTypeData.Success(
                        title = DSADF.dsadg("", ""),
                        description = DSADF.dsadg("", "")
                    )
                )
            } else if (result is ApiResult.Failure) {
                // A result that is neither Success nor Failure leaves submitted and the banner
                // unchanged.
                submitted = true
                // Only a VolleyError can be recognised as a timeout; any other error gets the
                // generic error banner.
                val error = result.error as? VolleyError
                if (error?.isTimeoutError() == true) {
                    _bannerEvents.value = Event(
                        BannerTypeData.Timeout(
                            title = DSADF.dsadg("", ""),
                            description = DSADF.dsadg("", "")
                        )
                    )
                } else {
                    _bannerEvents.value = Event(
                        BannerTypeData.Error(
                            title = DSADF.dsadg("", ""),
                            description = DSADF.dsadg("", "")
                        )
                    )
                }
            }
        }
    }

    fun markAsSeen(screen: String) {
        // A missing entry starts an empty map, so the first marked screen creates it.
        val existingJson = preferences.getString(DSADF.dsadg("", ""), null)
        val map: MutableMap<String, Boolean> =
            existingJson?.let { PrefsHelper.getGson().fromJson(it, Map::class.java) as MutableMap<String, Boolean>? }
                ?: mutableMapOf()
        // The whole map, with this screen set to true, is written back under the same key.
        map[screen] = true
        PrefsHelper.putValue(preferences, DSADF.dsadg("", ""), map)
    }

    /**
     * A null screen or one not in the map counts as unseen; the banner shows only when the remote
     * flag is on and the screen is unseen.
     */
    fun shouldShowBanner(screen: String?): Boolean {
        val seen = screen?.let {
            val existingJson = preferences.getString(DSADF.dsadg("", ""), null)
            val map: Map<String, Boolean>? =
                existingJson?.let { PrefsHelper.getGson().fromJson(it, Map::class.java) as Map<String, Boolean>? }
            map?.get(it) ?: false
        } ?: false
        return remoteConfig.getBoolean(DSADF.dsadg("", "")) && !seen
    }

    private companion object {
        /** Key prefix under which the LCFS consent is stored next to the vehicle's profiling consent. */
        const val LCFS_CONSENT_PREFIX = "lcfs_"
    }
}
