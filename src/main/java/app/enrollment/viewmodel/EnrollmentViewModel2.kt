/*
 * Drives a vehicle enrollment screen flow. It keeps the VIN, vehicle details, dealer id and
 * register parameters read from the saved-state handle, tracks acceptance of each legal document,
 * and starts the network steps. Most request methods check a loading flag, set it, and launch a
 * coroutine that hands this view model to a loader or lambda; those reach results through the
 * internal MutableLiveData accessors, while screens observe the read-only LiveData views.
 * anyLoading folds five loading flags into one, and legalDocsAccepted folds the acceptance of the
 * Korean document set into one. Writers using setValue need the main thread; the postValue ones
 * may be called from any thread.
 */
package app.enrollment.viewmodel

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.banner.normalizeText
import app.core.data.DebugLog
import app.core.data.Event
import app.core.data.StyledTextSpan
import app.data.repository.ApiResult
import app.data.repository.VehicleRepository
import app.state.saved.SavedStateDelegates
import app.util.combineAll
import app.util.getVehicleMakeLabel
import app.util.isNotBlank
import app.util.setIfChanged
import app.vehicle.viewmodel.BaseViewModel
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.ArbitrationCCCData
import com.zaldetra.global.telrerio.model.ConfiguredPin
import com.zaldetra.global.telrerio.model.DefaultResponse
import com.zaldetra.global.telrerio.model.MarketplaceModel
import com.zaldetra.global.telrerio.model.enrollment.DealerLinkEnrollmentData
import com.zaldetra.global.telrerio.model.enrollment.LegalContent
import com.zaldetra.global.telrerio.model.enrollment.LegalContentAndTerms
import com.zaldetra.global.telrerio.model.enrollment.LegalContentType
import com.zaldetra.global.telrerio.model.enrollment.RegisterParams
import com.zaldetra.global.telrerio.model.enrollment.VehicleDetailsFromVinResponse
import com.zaldetra.global.telrerio.model.enrollment.isConnectedVehicle
import com.zaldetra.global.telrerio.model.enrollment.isEnrollmentVisibleIap
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.remoteConfig
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import java.util.Locale
import kotlin.jvm.internal.Ref

class EnrollmentViewModel2 @JvmOverloads constructor(
    handle: SavedStateHandle,
    vehicleRepository: VehicleRepository = FcaApplication.repository,
    val enrollmentVisible: Boolean = isEnrollmentVisibleIap(),
    config: FirebaseRemoteConfig = Firebase.remoteConfig,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : BaseViewModel(
    repository = vehicleRepository,
    remoteConfig = config,
    ioDispatcher = dispatcher
) {

    /**
     * The documents that must all be accepted, taken from the KOREA selector; allAccepted is built
     * from this list.
     */
    val legalDocs: List<LegalContentType> =
        LegalContentType.Selector.KOREA.docs

    /** Language header of the web requests: the stored language and country, else the system locale. */
    suspend fun getLocaleMap(): Map<String, String> {
        // The system locale is only the fallback for when the stored preferences lack a usable
        // language or country.
        val sysLoc = app.format.getLocaleFor(DSADF.dsadg("", ""))
        // The DAO call is synchronous, so it runs on the injected dispatcher, which is IO by
        // default, instead of the caller's thread.
        val storedPrefs = withContext(dispatcher) {
            repository.preferencesDao.getAllPreferencesSync()
        }
        // Language and country fall back independently: a stored language with a blank stored
        // country pairs the stored language with the system country.
        val language = if (storedPrefs?.language.isNotBlank()) storedPrefs?.language else sysLoc.language
        val country = if (storedPrefs?.country.isNotBlank()) storedPrefs?.country else sysLoc.country
        // The single map entry joins both parts with a hyphen, e.g. language "en" and country "US"
        // give "en-US".
        return mapOf(Pair(DSADF.dsadg("", ""), "$language-$country"))
    }

    companion object {

        /**
         * Only the Boolean true counts, so null values from LiveData that was never set make the
         * result false; an empty array gives true.
         */
        fun areAllTrue(os: Array<out Any?>): Boolean {
            for (o in os) {
                if (o != true) return false
            }
            return true
        }

        /**
         * Reads exactly indexes 0 to 4, so the array must hold at least five values; anyLoading
         * passes exactly five sources.
         */
        fun isAnyTrue(os: Array<out Any?>): Boolean {
            return os[0] == true || os[1] == true || os[2] == true ||
                    os[3] == true || os[4] == true
        }
    }

    /**
     * Backed by the saved-state handle with a default of false, so the flag outlives recreation of
     * the view model; resetFlow and updateConnectedDelegate write it.
     */
    private var connectedDelegate: Boolean by SavedStateDelegates.savedStateProperty(
        handle, DSADF.dsadg("", ""), false
    )

    val sessionStateFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)

    private val _appTermsAccepted = MutableLiveData<Boolean>()
    private val _websiteTermsAccepted = MutableLiveData<Boolean>()
    private val _privacyAccepted = MutableLiveData<Boolean>()
    private val _connectedTcAccepted = MutableLiveData<Boolean>()
    private val _connectedPpAccepted = MutableLiveData<Boolean>()
    private val _personalInfoAccepted = MutableLiveData<Boolean>()
    private val _locationInfoAccepted = MutableLiveData<Boolean>()
    private val _webTermsAccepted = MutableLiveData<Boolean>()
    private val _basicTermsAccepted = MutableLiveData<Boolean>()

    private val _firstText = MutableLiveData<String>()
    private val _secondText = MutableLiveData<String>()


    /**
     * Maps each legal document type to its own acceptance flag; types missing from this map are
     * ignored by setLegalAccepted and read as not accepted.
     */
    val acceptanceByType: Map<LegalContentType, MutableLiveData<Boolean>> = mapOf(
        LegalContentType.AppTerms to _appTermsAccepted,
        LegalContentType.WebTerms to _webTermsAccepted,
        LegalContentType.Privacy to _privacyAccepted,
        LegalContentType.ConnectedTC to _connectedTcAccepted,
        LegalContentType.ConnectedPP to _connectedPpAccepted,
        LegalContentType.CollectAndUseOfPersonalInformation to _personalInfoAccepted,
        LegalContentType.CollectAndUseOfLocationInformation to _locationInfoAccepted,
        LegalContentType.WebsiteTermsOfUse to _websiteTermsAccepted,
        LegalContentType.TermsAndConditionsBasic to _basicTermsAccepted,
    )

    /**
     * Only the legalDocs types that have an entry in acceptanceByType are combined; the result is
     * true only when every one of them holds true.
     */
    private val allAccepted: LiveData<Boolean> = combineAll(
        legalDocs.mapNotNull { acceptanceByType[it] }.toTypedArray<LiveData<*>>()
    ) { areAllTrue(it) }

    val legalDocsAccepted: LiveData<Boolean>
        get() = allAccepted


    /**
     * These values are read once from the handle at construction; reassigning vin or
     * vehicleDetails later changes only the field and does not write back to the handle.
     */
    val fromDeepLink: Boolean = handle[DSADF.dsadg("", "")] ?: false
    val dealerId: String = handle[DSADF.dsadg("", "")] ?: DSADF.dsadg("", "")

    /**
     * submitRegistration prefers this value over vin whenever it is not blank.
     */
    var lastVin: String = DSADF.dsadg("", "")
    var vin: String = handle[DSADF.dsadg("", "")] ?: DSADF.dsadg("", "")
    /**
     * Needs both a connected vehicle in the current details and a logged-in session; null details
     * give false.
     */
    val isConnectedVehicleEnrolledNow: Boolean
        get() = vehicleDetails?.isConnectedVehicle == true && session.isLoggedIn()
    /**
     * True when the saved delegate flag is set or the flow came from a deep link.
     */
    fun hasLinkedVehicle(): Boolean = connectedDelegate || fromDeepLink
    var vehicleDetails: VehicleDetailsFromVinResponse? = handle[DSADF.dsadg("", "")]
    val registerParams: RegisterParams? = handle[DSADF.dsadg("", "")]
    val firstTextValue: LiveData<String>
        get() = _firstText

    val secondTextValue: LiveData<String> get() = _secondText

    private var _otpText = MutableLiveData<String>()

    val otpText: LiveData<String> get() = _otpText

    /**
     * One-shot results are wrapped in Event before being posted; the public views expose them
     * read-only.
     */
    private val primaryResult = MutableLiveData<Event<Any>>()
    val primaryResultView: LiveData<Event<Any>> get() = primaryResult
    private val secondaryResult = MutableLiveData<Event<Any>>()
    val secondaryResultView: LiveData<Event<Any>> = secondaryResult

    private val secondaryText = MutableLiveData<String>()
    val secondaryTextView: LiveData<String> = secondaryText


    private val pinResult = MutableLiveData<Event<ConfiguredPin>>()
    val pinResultView: LiveData<Event<ConfiguredPin>> = pinResult
    private val pinLoading = MutableLiveData<Boolean>()

    private val creditCardResult = MutableLiveData<Event<MarketplaceModel.CreditCardEnrollData>>()
    val creditCardResultView: LiveData<Event<MarketplaceModel.CreditCardEnrollData>> =
        creditCardResult

    private val arbitrationResult = MutableLiveData<Event<Unit>>()
    val arbitrationResultView: LiveData<Event<Unit>> = arbitrationResult

    private val vinLoading = MutableLiveData<Boolean>()

    private val registerResult = MutableLiveData<Event<Unit>>()
    val registerResultView: LiveData<Event<Unit>> = registerResult
    private val taxLoading = MutableLiveData<Boolean>()

    private val errorResult = MutableLiveData<Event<Throwable>>()
    val errorResultView: LiveData<Event<Throwable>> = errorResult

    // Mutable state handed to the loaders that run on behalf of this view model
    internal val pinResultLive: MutableLiveData<Event<ConfiguredPin>> get() = pinResult
    /**
     * These getters are evaluated on access, so they may name fields declared further down, such
     * as sessionLoading or legalContent, without reading them before initialisation.
     */
    internal val pinLoadingLive: MutableLiveData<Boolean> get() = pinLoading
    internal val creditCardResultLive: MutableLiveData<Event<MarketplaceModel.CreditCardEnrollData>> get() = creditCardResult
    internal val arbitrationResultLive: MutableLiveData<Event<Unit>> get() = arbitrationResult
    internal val vinLoadingLive: MutableLiveData<Boolean> get() = vinLoading
    internal val errorResultLive: MutableLiveData<Event<Throwable>> get() = errorResult
    internal val sessionLoadingLive: MutableLiveData<Boolean> get() = sessionLoading
    internal val legalContentLive: MutableLiveData<Event<LegalContentAndTerms>> get() = legalContent
    internal val vehicleResultLive: MutableLiveData<Event<VehicleDetailsFromVinResponse>> get() = vehicleResult
    internal val vinCheckLoadingLive: MutableLiveData<Boolean> get() = vinCheckLoading
    internal val registerResultLive: MutableLiveData<Event<Unit>> get() = registerResult
    internal val loadingLive: MutableLiveData<Boolean> get() = taxLoading
    internal val secondText: LiveData<String> get() = _secondText

    /**
     * Must stay above anyLoading, whose initialiser reads these fields when the object is built.
     */
    private val vinCheckLoading = MutableLiveData<Boolean>()
    private val sessionLoading = MutableLiveData<Boolean>()
    private val vehicleResult = MutableLiveData<Event<VehicleDetailsFromVinResponse>>()
    val vehicleResultView: LiveData<Event<VehicleDetailsFromVinResponse>> = vehicleResult


    // True while any of the enrollment requests is running
    val anyLoading: LiveData<Boolean> = combineAll(
        vinLoading, taxLoading, vinCheckLoading,
        pinLoading, sessionLoading
    ) { isAnyTrue(it) }

    private val genericResult = MutableLiveData<Event<Unit>>()
    val genericResultView: LiveData<Event<Unit>> = genericResult


    private val ccResult = MutableLiveData<Event<Unit>>()
    val ccResultView: LiveData<Event<Unit>> = ccResult

    /**
     * Reading this before it has been assigned throws UninitializedPropertyAccessException.
     */
    lateinit var vehicleConnected: LiveData<Boolean>

    /**
     * A null argument is ignored, so this cannot clear the details; resetFlow does that.
     */
    fun updateVehicleDetails(details: VehicleDetailsFromVinResponse?) {
        if (details != null) {
            vehicleDetails = details
        }
    }

    /** Forgets the vehicle picked in this enrollment so the flow can start over. */
    fun resetFlow() {
        vehicleDetails = null
        connectedDelegate = false
    }

    fun updateConnectedDelegate(value: Boolean) {
        connectedDelegate = value
    }

    /**
     * Posts to genericResult, observed through genericResultView.
     */
    fun postRegisterSuccess() = genericResult.postValue(Event(Unit))

    /**
     * Posts to ccResult, observed through ccResultView.
     */
    fun postGenericSuccess() = ccResult.postValue(Event(Unit))

    fun postSecondaryResult(value: Any) = secondaryResult.postValue(Event(value))

    fun postPrimaryResult(value: Any) = primaryResult.postValue(Event(value))

    fun getVehicleDisplayName(): String = app.util.getVehicleDisplayName(vehicleDetails?.vin, false, repository)

    /**
     * Snapshots the current dealer id, VIN, vehicle details, register params and delegate flag
     * into one record for the repository; later field changes do not alter the record already
     * submitted.
     */
    fun submitDealerLink(postponeToken: String? = null) {
        val data = DealerLinkEnrollmentData(
            dealerId = dealerId,
            sdpNumberOrVin = vin,
            deepLinkToken = postponeToken,
            fromDeepLink = fromDeepLink,
            useSdpToken = true,
            vehicleDetails = vehicleDetails,
            registerParams = registerParams,
            connectedDelegate = connectedDelegate
        )

        repository.setDealerLinkEnrollment(data)
    }

    /**
     * Same snapshot as submitDealerLink but with no deep-link token, and with
     * linkVerificationNeeded set from the argument.
     */
    fun submitDealerLinkWithFlag(verify: Boolean) {
        val data = DealerLinkEnrollmentData(
            dealerId = dealerId,
            sdpNumberOrVin = vin,
            fromDeepLink = fromDeepLink,
            useSdpToken = true,
            vehicleDetails = vehicleDetails,
            registerParams = registerParams,
            connectedDelegate = connectedDelegate,
            linkVerificationNeeded = verify
        )

        repository.setDealerLinkEnrollment(data)
    }

    /** The [vin] as shown to the user: upper case, without blanks. */
    fun formatVin(vin: String?): String = vin.orEmpty().filterNot { it.isWhitespace() }.uppercase()

    /**
     * Builds title, separator and year as three pieces, each with its own StyledTextSpan;
     * SPAN_EXCLUSIVE_EXCLUSIVE stops a span from stretching over text appended next to it. isKorea
     * only chooses which span arguments are used.
     */
    fun buildVehicleTitle(isKorea: Boolean): SpannedString {
        val vehicle = vehicleDetails
        val brand = vehicle?.getVehicleMakeLabel()?.normalizeText()
        val model = vehicle?.modelDescription?.normalizeText()
        val titleText = "$brand $model"
        val yearText = vehicle?.year.toString()
        val builder = SpannableStringBuilder()
        return if (isKorea) {
            builder.append(
                titleText,
                StyledTextSpan(DSADF.dsadg("", "")),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.append(
                DSADF.dsadg("", ""),
                StyledTextSpan(DSADF.dsadg("", "")),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.append(
                yearText,
                StyledTextSpan(DSADF.dsadg("", "")),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            SpannedString(builder)
        } else {
            builder.append(
                titleText, StyledTextSpan(DSADF.dsadg("", "")),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.append(
                DSADF.dsadg("", ""),
                StyledTextSpan(DSADF.dsadg("", "")),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.append(
                yearText,
                StyledTextSpan(DSADF.dsadg("", "")),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            SpannedString(builder)
        }
    }

    /**
     * A null value is stored as an empty string.
     */
    fun postSecondaryText(value: String?) = secondaryText.setIfChanged(value.orEmpty())

    /**
     * The flag is set with setValue before launching, so a second call on the main thread returns
     * early until the flag is cleared through vinLoadingLive.
     */
    fun requestVinLinkage() {
        if (vinLoading.value == true) return
        vinLoading.value = true
        // Without details, the loader gets a fallback SDP value.
        val sdp = vehicleDetails?.sdp ?: DSADF.dsadg("", "")

        viewModelScope.launch {
            PinConfigLoader(this@EnrollmentViewModel2, sdp).load()
        }
    }

    // Hides the leading part of the string unless the session allows showing it in full
    fun maskString(string: String, length: Int = 9): String {
        // Example with the default length of 9: a 17-character string gives paddingLength 8, so a
        // caller without a logged-in session sees the mask repeated nine times followed by the
        // last 8 characters.
        val paddingLength = string.length - length
        if (paddingLength < 0) {
            session.isLoggedIn()
            // Strings shorter than length take this branch: the mask is prefixed and the string
            // follows in full, whatever the session.
            return DSADF.dsadg("", "").repeat(length) + string
        }
        return if (session.isLoggedIn()) {
            string
        } else {
            DSADF.dsadg("", "").repeat(length) + string.takeLast(paddingLength)
        }
    }

    /**
     * The vin argument is what gets checked, not the vin property; the vinCheckLoading guard drops
     * calls made while a check is running.
     */
    fun checkVinStatus(vin: String) {
        if (vinCheckLoading.value == true) return
        vinCheckLoading.value = true

        viewModelScope.launch {

            fetchVehicleDetailsLambda(this@EnrollmentViewModel2, vin)

        }
    }

    /**
     * The current instant expressed in the UTC zone.
     */
    internal fun nowUtc(): DateTime = DateTime().toDateTime(DateTimeZone.UTC)

    /**
     * The taxId and taxType defaults read the properties at call time, so setTaxInfo has to run
     * first for them to be included.
     */
    fun fetchLegalContent(
        content: LegalContent? = null,
        countryCode: String? = null,
        stateCode: String? = null,
        taxId: String? = this.taxId,
        taxType: String? = this.taxTypeCode
    ) {
        // Returns without doing anything while a request is running or when vin is blank.
        if (taxLoading.value == true || !isNotBlank(vin)) return
        val vinPart = vin
        // This local session holds the user id from settings and hides the base class session
        // inside this method.
        val session = FcaApplication.settings.userId()
        // A non-blank argument wins; otherwise country and state come from registerParams and may
        // be null.
        val resolvedCountry = if (isNotBlank(countryCode)) countryCode else registerParams?.country
        val resolvedState = if (isNotBlank(stateCode)) stateCode else registerParams?.state
        // An empty holder handed to acceptTermsLambda together with the other resolved values.
        val acceptanceResult = Ref.ObjectRef<ApiResult<DefaultResponse>?>()
        taxLoading.value = true
        viewModelScope.launch {
            acceptTermsLambda(
                this@EnrollmentViewModel2,
                acceptanceResult, content, taxId, taxType, session, vinPart, resolvedCountry, resolvedState
            )
        }

    }


    private val legalContent = MutableLiveData<Event<LegalContentAndTerms>>()
    val legalContentView: LiveData<Event<LegalContentAndTerms>> = legalContent


    /**
     * postValue applies later on the main thread, so isLegalAccepted called right after may still
     * return the old value.
     */
    fun setLegalAccepted(type: LegalContentType, accepted: Boolean) {
        acceptanceByType[type]?.postValue(accepted)
    }

    fun getLegalAcceptedLive(type: LegalContentType): LiveData<Boolean> {
        // An unknown type gets a fresh LiveData holding false, which no setter will ever update.
        return acceptanceByType[type] ?: MutableLiveData(false)
    }

    fun isLegalAccepted(type: LegalContentType): Boolean {
        return acceptanceByType[type]?.value == true
    }

    /**
     * Returns false for no arguments and for types missing from the map.
     */
    fun hasAnyLegalAccepted(vararg types: LegalContentType): Boolean {
        if (types.isEmpty()) return false
        return types.any { t -> acceptanceByType[t]?.value == true }
    }

    /**
     * These setters use setValue and must run on the main thread.
     */
    fun setFirstText(value: String) {
        _firstText.value = value
    }

    fun setSecondText(value: String) {
        _secondText.value = value
    }

    fun setOtpText(value: String) {
        _otpText.value = value
    }

    /**
     * updateDate defaults to the settings country in lower case; language and region default to
     * languageTag and regionTag as they are when the call is made.
     */
    fun fetchLegalDocuments(
        updateDate: String = FcaApplication.settings.country.lowercase(),
        chooseLanguage: String? = null,
        singleDocType: LegalContentType = LegalContentType.VOT,
        language: String? = languageTag,
        region: String? = regionTag
    ) {
        // sessionLoading is one of the five flags behind anyLoading and is also reachable through
        // sessionLoadingLive.
        if (sessionLoading.value == true) return

        sessionLoading.postValue(true)

        viewModelScope.launch {
            LegalContentLoader(
                updateDate,
                chooseLanguage,
                singleDocType,
                language,
                region,
                this@EnrollmentViewModel2
            ).load()
        }

    }

    var otpVerified = false
    var enrollmentFlag = false
    /**
     * Lowercasing with Locale.ROOT keeps the tags the same whatever the device's default locale.
     */
    var languageTag: String = DSADF.dsadg("", "").lowercase(Locale.ROOT)
    var regionTag: String = DSADF.dsadg("", "").lowercase(Locale.ROOT)

    /**
     * The log line records only that a value arrived, not the OTP itself; setValue here requires
     * the main thread.
     */
    fun onOtpReceived(verified: Boolean, otp: String) {
        DebugLog.log("EnrollmentViewModel: OTP value received")
        _otpText.value = otp
        otpVerified = verified
    }


    var taxTypeCode: String? = null
    var taxId: String? = null

    /**
     * Stores the code string of the chosen TaxType, CPF when isCpf is true and CNPJ otherwise, for
     * fetchLegalContent's defaults.
     */
    fun setTaxInfo(id: String, isCpf: Boolean) {
        taxId = id
        taxTypeCode = (if (isCpf) TaxType.CPF else TaxType.CNPJ).value
    }

    enum class TaxType(val value: String) {
        CPF(""),
        CNPJ("")
    }


    /**
     * Needs both the remote-config flag and a connected vehicle; null vehicle details give false.
     */
    fun isDealerLinkAvailable(): Boolean {
        val enabled =
            remoteConfig.getBoolean(DSADF.dsadg("", ""))
        return enabled && vehicleDetails?.isConnectedVehicle == true
    }

    /** Country of the enrollment: [prefill], else the market of the vehicle being enrolled, else the user's country. */
    fun resolveCountryCode(prefill: String? = null): String =
        (prefill ?: vehicleDetails?.market ?: session.country).lowercase(Locale.ROOT)

    /**
     * The URL is localised for the same country that resolveCountryCode picks.
     */
    fun localizeUrl(rawUrl: String, preferredCountry: String? = null): String =
        app.vehicle.viewmodel.localizedUrl(rawUrl, resolveCountryCode(preferredCountry))

    /**
     * The loader runs on the injected dispatcher; a null result means no configuration was
     * obtained.
     */
    suspend fun loadArbitrationConfig(): ArbitrationCCCData? =
        withContext(dispatcher) {
            ArbitrationLoader(this@EnrollmentViewModel2).load()
        }

    /**
     * A null configuration gives false, as does a vehicle that is not connected.
     */
    suspend fun checkArbitrationAndCcc(): Boolean {
        val config = loadArbitrationConfig()
        DebugLog.log("arbitrationAndCCC arbitrationCCCConfiguration:${config}")
        return config?.isArbitrationOrCCCEnabled == true &&
                vehicleDetails?.isConnectedVehicle == true
    }

    /**
     * The vinToUse default is worked out at call time: lastVin when it is not blank, otherwise
     * vin.
     */
    fun submitRegistration(
        checkArbitration: Boolean = false,
        fromVin: Boolean = false,
        vinToUse: String = if (isNotBlank(lastVin))
            lastVin
        else
            vin
    ) {
        // Unlike the other requests, this launch runs on the injected dispatcher and checks no
        // loading flag first.
        viewModelScope.launch(dispatcher) {

            CreditCardEnrollLoader(
                this@EnrollmentViewModel2, vinToUse, checkArbitration, fromVin
            ).load()

        }
    }

    /**
     * As the last member of the class, this block runs only after every property above has been
     * initialised, so the lambda it starts sees a fully built view model.
     */
    init {
        viewModelScope.launch(dispatcher) {
            countryConfigCheckLambda(
                vehicleRepository, config, this@EnrollmentViewModel2
            )
        }
    }

}
