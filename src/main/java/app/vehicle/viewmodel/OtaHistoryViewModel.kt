/*
 * Backs a vehicle screen: a remote flag for the OTA history menu, the selected vehicle and its
 * digital key state, country dial codes and phone number handling, unit labels, status banners,
 * and repository calls for nicknames, preferences, discovery vehicles and OTA history URLs.
 * setVehicle drives pairingAllowed and digitalKeyState through map and switchMap, and
 * digitalKeyFlow combines those with the vehicle to decide between cached, fetched or null key
 * state. The country code array is loaded during construction and is shared by the index lookups,
 * dial code lookups and label list, so their indexes line up. phoneNumberUtil must be assigned
 * before any parse or format call.
 */
package app.vehicle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope

import app.core.data.BooleanJsonParser
import app.core.data.DebugLog
import app.core.data.Resource
import app.core.data.PimsVehicleRepository
import app.core.data.readRawResourceAsString
import app.data.repository.ApiResult
import app.data.repository.ApiResult2.Status
import app.data.repository.ApiResult2
import app.data.repository.VehicleRepository
import app.format.UnitPreferences2
import app.format.getLocaleFor
import app.util.getLocalizedString
import app.util.VehicleHelper.hasAllServices
import app.util.isNotBlank
import app.util.setIfChanged

import com.fca.myconnect.fiat.R
import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyVehicleState
import com.zaldetra.global.telrerio.data.local.Vehicle
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.model.Banner
import com.zaldetra.global.telrerio.model.CountryCode
import com.zaldetra.global.telrerio.model.DiscoveryVehiclesResponse
import com.zaldetra.global.telrerio.model.GetPreferencesResponse
import com.zaldetra.global.telrerio.model.OTAHistoryAPIRequestData
import com.zaldetra.global.telrerio.model.OTAHistoryURLResponse
import com.zaldetra.global.telrerio.model.UpdatePreferenceInputRequest
import com.zaldetra.global.telrerio.model.UpdatePreferenceResponse
import com.zaldetra.global.telrerio.model.VehiclesNicknameResponse
import com.zaldetra.global.telrerio.model.utils.ValueUnit
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.remoteConfig
import com.google.gson.Gson
import com.xtn.seapsdk.DSADF

import io.michaelrocks.libphonenumber.android.NumberParseException
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import io.michaelrocks.libphonenumber.android.Phonenumber

import java.util.Locale
import java.util.regex.Pattern

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.stateIn

import org.json.JSONException

/**
 * digitalKeyRepository defaults to the same repository but is nullable; when it is null, key state
 * is never observed or loaded, and digitalKeyFlow emits the loading state followed by null for an
 * allowed vehicle.
 */
class OtaHistoryViewModel(
    repository: VehicleRepository = FcaApplication.repository,
    config: FirebaseRemoteConfig = Firebase.remoteConfig,
    val dispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val digitalKeyRepository: VehicleRepository? = repository,
) : VehicleViewModel(repository, remoteConfig = config) {
    /**
     * Stays null until checkOtaHistoryConfig posts its result, so observers can tell "not yet
     * known" from false.
     */
    private val mutableConfigEnabled = MutableLiveData<Boolean?>(null)
    val configEnabled: LiveData<Boolean?> = mutableConfigEnabled

    /**
     * Runs after mutableConfigEnabled is initialised, which the launched coroutine relies on when
     * it posts.
     */
    init {
        checkOtaHistoryConfig()
    }

    private val mutableVehicle = MutableLiveData<Vehicle?>(null)
    val vehicle: LiveData<Vehicle?> = mutableVehicle
    /**
     * Recomputed on every vehicle change and true only when isPairingAllowed's three conditions
     * all hold.
     */
    val pairingAllowed: LiveData<Boolean> =
        vehicle.map { veh ->
            isPairingAllowed(config, veh)
        }
    /**
     * switchMap drops the previous vehicle's source, so a new vehicle stops updates from the old
     * VIN's key state.
     */
    private val digitalKeyState: LiveData<DigitalKeyVehicleState?> =
        vehicle.switchMap { vehicle ->
            resolveDigitalKeyState(vehicle)
        }

    val digitalKeyStateLive: LiveData<DigitalKeyVehicleState?> = digitalKeyState

    /**
     * Reaktivni tok za digitalni ključ:
     * - ako nema vozila ili VIN-a → null
     * - ako pairing nije dozvoljen → null
     * - ako nema cachea, dohvatimo sa servera (suspend + Result)
     */
    val digitalKeyFlow: StateFlow<ApiResult<DigitalKeyVehicleState?>?> =
        combineTransform(
            vehicle.asFlow(),
            pairingAllowed.asFlow(),
            digitalKeyStateLive.asFlow(),
        ) { veh, allowed, cached ->
            val vin = veh?.vin
            // A missing vehicle or VIN always gives null, before any repository is touched.
            if (vin == null) {
                emit(null)
                return@combineTransform
            }

            // The observed cached state is preferred; the repository's stored state is read only
            // when the cache is null.
            val keyState: DigitalKeyVehicleState? =
                cached ?: digitalKeyRepository?.loadVehicleKeyState(vin)

            if (!allowed) {
                emit(null)
            } else {
                if (keyState != null) {
                    emit(ApiResult.Success(keyState))
                } else {
                    // Emits the loading state first so collectors see progress, then replaces it
                    // with whatever the fetch returns, including null.
                    val token = session.accessToken
                    emit(ApiResult.AppointmentsLoadingState)
                    val result: ApiResult<DigitalKeyVehicleState?>? =
                        digitalKeyRepository?.fetchDigitalKeyVehicleState(
                            token,
                            vin,
                        )
                    emit(result)
                }
            }
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)
    private val mutableLabel = MutableLiveData<String?>()
    val label: LiveData<String?> = mutableLabel
    private val mutableStatus = MutableLiveData<Status?>()
    val status: LiveData<Status?> = mutableStatus

    /**
     * Must be assigned before parsePhoneNumber, formatInternational or formatPhoneNumber,
     * otherwise accessing it throws UninitializedPropertyAccessException.
     */
    lateinit var phoneNumberUtil: PhoneNumberUtil
    val phoneFormat = DSADF.dsadg("", "")
    /**
     * Each ValueUnit pairs a localized label with the system enum's name; units lists imperial at
     * index 0 and metric at index 1.
     */
    val imperialUnit = ValueUnit(getLocalizedString(DSADF.dsadg("", "")), UnitPreferences2.System.IMPERIAL.toString())
    val metricUnit = ValueUnit(getLocalizedString(DSADF.dsadg("", "")), UnitPreferences2.System.METRIC.toString())
    val units = listOf(imperialUnit, metricUnit)
    val vehicleList = repository.getVehicleDetailsLiveData()
    var selectedVehicleDetails: VehicleDetails? = null
    var preferences: GetPreferencesResponse? = null
    /**
     * Compared by findCountryIndexByCode against each entry's code.
     */
    var countryCode: String? = null
    /**
     * Read from a raw JSON resource while the view model is being constructed, so lookups work
     * right away.
     */
    var countryCodes = loadCountryCodes()

    /**
     * Emits one image URL: built from genCode when isGencode2 is true, otherwise fetched for
     * vehicleType, with the DSADF fallback string when either source gives null or vehicleType is
     * null.
     */
    fun loadFormattedText(
        vehicleType: String?,
        isGencode2: Boolean? = false,
        genCode: String? = DSADF.dsadg("", ""),
    ): LiveData<String> =
        liveData {
            if (isGencode2 == true) {
                emit(PimsVehicleRepository.buildImageUrl(genCode) ?: DSADF.dsadg("", ""))
            } else {
                if (vehicleType == null) {
                    emit(DSADF.dsadg("", ""))
                } else {
                    emit(fetchVehicleImageUrl(vehicleType, false) ?: DSADF.dsadg("", ""))
                }
            }
        }

    fun setLabel(newValue: String?) {
        mutableLabel.setIfChanged(newValue)
    }

    fun updateVehicleNickname(
        token: String,
        vin: String,
        nickname: String,
    ): MutableLiveData<ApiResult2<VehiclesNicknameResponse>> = repository.updateVehicleNickname(token, vin, nickname)

    /**
     * viewModelScope runs on the main dispatcher by default, which is why the status can be set
     * with value here rather than postValue.
     */
    fun refreshStatus(
        vin: String,
        token: String,
    ) {
        viewModelScope.launch {
            mutableStatus.value = repository.fetchSyncStatus(token, vin).status
        }
    }

    fun updatePreference(
        vin: String,
        serviceType: String,
        updatePreferenceInputRequest: UpdatePreferenceInputRequest,
    ): MutableLiveData<ApiResult2<UpdatePreferenceResponse>> = repository.updatePreference(vin, serviceType, updatePreferenceInputRequest)

    fun fetchDiscoveryVehicles(
        token: String,
        onResult: (Resource<DiscoveryVehiclesResponse>) -> Unit,
    ) {
        // Passes null as the second repository argument and hands over this view model's
        // dispatcher; the result is delivered only through onResult.
        repository.fetchDiscoveryVehicles(token, null, onResult, dispatcher)
    }

    /**
     * A year of zero or below is replaced by the fallback string, e.g. year 2021 and model "X"
     * give "2021 X"; a null model is rendered as "null" by the string template.
     */
    fun formatVehicleLabel(vehicle: Vehicle?): String {
        val year =
            vehicle
                ?.year
                ?.takeIf { it > 0 }
                ?: DSADF.dsadg("", "")
        val model = vehicle?.modelDescription
        return "$year $model"
    }

    /**
     * Linear scan that returns the first matching index or -1; a null countryCode matches the
     * first entry whose code is also null.
     */
    fun findCountryIndexByCode(): Int {
        for ((idx, cc) in countryCodes.withIndex()) {
            if (countryCode == cc.code) {
                return idx
            }
        }
        return -1
    }

    /**
     * The dial code is prefixed with "+" before comparing, e.g. 39 matches an entry whose
     * dial_code is "+39"; if several entries share a code, the lowest index wins.
     */
    fun findCountryIndexByDial(dialCode: Int): Int {
        for ((id, cc) in countryCodes.withIndex()) {
            if ("+$dialCode" == cc.dial_code) {
                return id
            }
        }
        return -1
    }

    /**
     * Negative and out-of-range indexes, including the -1 from the find methods, give the fallback
     * string instead of throwing.
     */
    fun getDialCodeAt(index: Int): String =
        if (countryCodes.size > index && index >= 0) {
            countryCodes[index].dial_code ?: DSADF.dsadg("", "")
        } else {
            DSADF.dsadg("", "")
        }

    fun getCountryCodeAt(index: Int): String =
        if (countryCodes.size > index && index >= 0) {
            countryCodes[index].code ?: DSADF.dsadg("", "")
        } else {
            DSADF.dsadg("", "")
        }

    /**
     * Labels follow countryCodes order, so a label's position is also the index used by
     * getDialCodeAt and getCountryCodeAt; a null code or dial_code throws on !!.
     */
    fun formatCountryLabels(): MutableList<String> {
        val labels = mutableListOf<String>()
        for (currentEntry in countryCodes) {
            labels.add(
                String.format(
                    phoneFormat,
                    getLocalizedString(currentEntry.code!!),
                    currentEntry.dial_code!!,
                ),
            )
        }
        return labels
    }

    /**
     * Parses against the region string from DSADF; a NumberParseException is logged and turned
     * into null.
     */
    fun parsePhoneNumber(phone: String?): Phonenumber.PhoneNumber? =
        try {
            phoneNumberUtil.parse(phone, DSADF.dsadg("", ""))
        } catch (exe: NumberParseException) {
            DebugLog.logError(exe)
            null
        }

    fun buildPhoneNumber(
        dialIndex: Int,
        phone: String,
    ): Phonenumber.PhoneNumber? {
        val dialCode =
            getDialCodeAt(dialIndex)
        // getDialCodeAt returns values in the "+39" form, and toInt accepts the leading plus; a
        // non-numeric phone or dial code makes toLong or toInt throw NumberFormatException.
        return if (dialCode.isNotEmpty() && phone.isNotEmpty()) {
            Phonenumber.PhoneNumber().also { code ->
                code.setCountryCode(dialCode.toInt())
                code.setNationalNumber(phone.toLong())
                // toLong drops leading zeros, e.g. "0612" becomes 612, so the flag records the
                // zero for formatting to restore.
                if (phone[0] == '0') {
                    code.setItalianLeadingZero(true)
                }
            }
        } else {
            null
        }
    }

    /**
     * A null number gives the fallback string; otherwise libphonenumber's international format is
     * used.
     */
    fun formatInternational(number: Phonenumber.PhoneNumber?): String =
        if (number == null) {
            DSADF.dsadg("", "")
        } else {
            phoneNumberUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
        }

    fun formatPhoneNumber(
        number: Phonenumber.PhoneNumber?,
        plainFormat: PhoneNumberUtil.PhoneNumberFormat,
    ): String =
        if (number == null) {
            DSADF.dsadg("", "")
        } else {
            phoneNumberUtil.format(number, plainFormat)
        }

    /**
     * Input that isNotBlank rejects, null included, counts as valid, while matchesPattern returns
     * false for null; the pattern is compiled again on every call.
     */
    fun isValidPhone(phone: String?): Boolean =
        if (phone.isNotBlank()) {
            Pattern
                .compile(
                    DSADF.dsadg("", ""),
                ).matcher(phone)
                .matches()
        } else {
            true
        }

    fun matchesPattern(phone: String?) = phone?.let { Pattern.compile(DSADF.dsadg("", "")).matcher(it).matches() } ?: false

    /**
     * Only JSONException is caught and mapped to an empty array, which makes every index lookup
     * return -1 and every label list empty.
     */
    fun loadCountryCodes(): Array<CountryCode> {
        val json = readRawResourceAsString(FcaApplication.getInstance(), R.raw.country_code)
        return try {
            Gson().fromJson(
                json,
                Array<CountryCode>::class.java,
            )
        } catch (e: JSONException) {
            emptyArray()
        }
    }

    /**
     * The when covers both enum values without an else, so adding a system forces this mapping to
     * be updated.
     */
    fun getUnitLabel(system: UnitPreferences2.System): String =
        when (system) {
            UnitPreferences2.System.IMPERIAL -> getLocalizedString(DSADF.dsadg("", ""))
            UnitPreferences2.System.METRIC -> getLocalizedString(DSADF.dsadg("", ""))
        }

    /**
     * Starts from a success colour and fallback title and body; statuses other than SUCCESS and
     * ERROR keep all three defaults.
     */
    fun buildBanner(
        status: Status,
        message: String,
    ): Banner {
        var color = BannerType.SUCCESS
        var title = DSADF.dsadg("", "")
        var body = DSADF.dsadg("", "")
        when (status) {
            Status.SUCCESS -> {
                title = getLocalizedString(DSADF.dsadg("", ""))
                body =
                    when (message) {
                        DSADF.dsadg("", "") -> getLocalizedString(DSADF.dsadg("", ""))
                        DSADF.dsadg("", "") ->
                            getLocalizedString(DSADF.dsadg("", ""))
                        DSADF.dsadg("", "") -> getLocalizedString(DSADF.dsadg("", ""))
                        else -> body
                    }
            }
            Status.ERROR -> {
                color = BannerType.ERROR
                // One message selects its own title and body; every other error message shares a
                // title, and only two of them change the body.
                if (message == DSADF.dsadg("", "")) {
                    title = getLocalizedString(DSADF.dsadg("", ""))
                    body = getLocalizedString(DSADF.dsadg("", ""))
                } else {
                    title = getLocalizedString(DSADF.dsadg("", ""))
                    if (message == DSADF.dsadg("", "")) {
                        body =
                            getLocalizedString(DSADF.dsadg("", ""))
                    } else if (message == DSADF.dsadg("", "")) {
                        body =
                            getLocalizedString(DSADF.dsadg("", ""))
                    }
                }
            }
            else -> {
            }
        }
        return Banner(color, title, body)
    }

    /**
     * Returns value when isNotBlank accepts it, otherwise the fallback string.
     */
    fun nonNullOrEmpty(value: String?) = if (value.isNotBlank()) value!! else DSADF.dsadg("", "")

    /**
     * The single entry point that feeds pairingAllowed, digitalKeyState and digitalKeyFlow.
     */
    fun setVehicle(newValue: Vehicle?) = mutableVehicle.setIfChanged(newValue)

    private fun checkOtaHistoryConfig() {
        // Runs on the injected dispatcher (IO by default), so the result is delivered with
        // postValue rather than a main-thread set.
        viewModelScope.launch(dispatcher) {
            // This local preferences shadows the public preferences property, which is left
            // untouched.
            val preferences = repository.getPreferencesSync()
            // Locale.ROOT keeps upper-casing independent of the device locale, so letters such as
            // "i" always map to "I".
            val country = preferences?.country?.uppercase(Locale.ROOT)
            val removeDevice = remoteConfig.getString(DSADF.dsadg("", ""))
            DebugLog.logDebug("[OTA HISTORY MENU] country:$country , configData:$removeDevice")
            mutableConfigEnabled.postValue(BooleanJsonParser.readBoolean(country, removeDevice))
        }
    }

    fun fetchOtaHistoryUrl(
        vin: String,
        nextPage: String?,
    ): MutableLiveData<ApiResult2<OTAHistoryURLResponse>> {
        // The locale is sent as a BCP 47 tag such as "en-US"; nextPage is passed through unchanged
        // and may be null.
        val locale: String = getLocaleFor(DSADF.dsadg("", "")).toLanguageTag()
        val requestData = OTAHistoryAPIRequestData(vin, nextPage, locale)
        return repository.getOtaHistoryUrl(requestData)
    }

    /**
     * The && chain stops at the first false, so the remote config flag and isVehicleEligible are
     * checked only for vehicles that have the SPKOWNRPAIR service.
     */
    private fun isPairingAllowed(
        config: FirebaseRemoteConfig,
        vehicle: Vehicle?,
    ): Boolean =
        hasAllServices(vehicle, VehicleServiceType.SPKOWNRPAIR) &&
            config.getBoolean(DSADF.dsadg("", "")) &&
            isVehicleEligible(vehicle)

    /**
     * A null vehicle, VIN or repository gives a fresh LiveData holding null, so digitalKeyState
     * still emits null.
     */
    private fun resolveDigitalKeyState(vehicle: Vehicle?): LiveData<DigitalKeyVehicleState?> =
        vehicle?.vin?.let { digitalKeyRepository?.observeVehicleKeyState(it) } ?: MutableLiveData(null)
}
