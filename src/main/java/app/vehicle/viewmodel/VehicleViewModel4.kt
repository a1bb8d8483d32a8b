/*
 * Base view-model for vehicle screens. It turns the repository's selected-vehicle LiveData into
 * derived values: privacy mode, scheduler case, image URL and subscription prompt. It also adds
 * helpers for place lookup, access-token caching, vehicle commands, enrollment error reporting and
 * URL localization. The session field is read from the repository's current state at construction
 * and then kept in step by a forever-observer registered in init, which only onCleared removes.
 * Place loading keeps only its newest job through replaceJob, and the top-level localizedUrl picks
 * a language for a country code and writes both into a URL template.
 */
package app.vehicle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.core.data.CountryRegistry.Countries
import app.core.data.DebugLog
import app.core.data.isSchedulerAvailable
import app.data.repository.AccountRepositoryImpl
import app.data.repository.AccountService
import app.data.repository.ApiResult
import app.data.repository.ApiResult2
import app.data.repository.VehicleRepository
import app.demo.bridge.AppDemoHandlerImpl
import app.demo.bridge.FlagSetting
import app.format.getLocaleFor
import app.network.api.UserSession
import app.util.VehicleHelper
import app.util.firstSupportedFeature
import app.util.isNotBlank
import app.util.resolveServiceCase
import app.vehicle.pendingactions.ConnectedTermsManager
import com.fca.myconnect.utils.PrivacyMode
import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.CallCenter
import com.zaldetra.global.telrerio.data.local.Preferences
import com.zaldetra.global.telrerio.data.local.Vehicle
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.data.pendingactions.ConnectedTermsStatus
import com.zaldetra.global.telrerio.model.MarketplaceModel
import com.zaldetra.global.telrerio.model.SoldRegion
import com.zaldetra.global.telrerio.model.enrollment.VehicleDetailsFromVinResponse
import com.zaldetra.global.telrerio.model.enrollment.checkEnrollmentVisibility
import com.zaldetra.global.telrerio.model.enrollment.getErrorVehicleDictionary
import com.zaldetra.global.telrerio.model.enrollment.getStandardErrorEnrollmentDictionary
import com.zaldetra.global.telrerio.model.mockIsConnectedVehicleAndTerms
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceSchedulerCase
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.google.firebase.crashlytics.setCustomKeys
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.remoteConfig
import com.google.maps.errors.ApiException
import com.google.maps.model.PlaceDetails
import com.xtn.seapsdk.DSADF
import java.io.IOException
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.map

/**
 * Each constructor dependency defaults to an application-wide instance or a new implementation, so
 * subclasses and tests can pass their own; the dispatcher is used only by recordEnrollmentError.
 */
@Suppress("ViewModelConstructorInUiLayer")
abstract class VehicleViewModel4(
    val repository: VehicleRepository = FcaApplication.repository,
    val termsChecker: ConnectedTermsManager? = FcaApplication.connectedTermsManager,
    val localStore: FlagSetting = AppDemoHandlerImpl(),
    val remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig,
    val tokenRepository: AccountService = AccountRepositoryImpl(),
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : ViewModel() {

    /**
     * Fetched from the repository on first access only, so every later read returns that same
     * LiveData instance.
     */
    val preferencesLiveData: LiveData<Preferences?> by lazy { repository.getPreferencesLiveData() }

    /** Details of the selected vehicle. */
    val vehicleDetailsLiveData: LiveData<VehicleDetails?>
        get() = repository.vehicleDetails
    /**
     * Read synchronously with a non-null assertion, so the repository's current state must already
     * hold a value when a subclass is built; after that, sessionObserver overwrites it on each
     * non-null change.
     */
    var session: UserSession = repository.currentVehicleState.value!!

    private var job: Job? = null
    /**
     * Keeps at most one tracked job: the previous one is cancelled before the new one is stored,
     * so a newer place request cancels an older one still running, and passing null only cancels.
     */
    fun replaceJob(newJob: Job?) {
        job?.cancel()
        job = newJob
    }

    /**
     * Source for every derived vehicle value below and for the getters that read its current
     * value.
     */
    val vehicleDetails = repository.selectedVehicleLiveData
    /**
     * Starts as null, meaning no request yet; loadPlaceDetails writes to it by casting to
     * MutableLiveData.
     */
    val placeDetails: LiveData<ApiResult2<PlaceDetails?>> = MutableLiveData(null)

    /**
     * Null when no vehicle is selected or the vehicle has no privacy mode.
     */
    val privacyMode: LiveData<PrivacyMode?> = vehicleDetails.map { x -> x?.vehicle?.privacyMode }
    /**
     * A vehicle without channel features is treated as an empty list, so resolveServiceCase still
     * receives the result of firstSupportedFeature on that empty list.
     */
    val serviceSchedulerCase: LiveData<ServiceSchedulerCase> = vehicleDetails.map { x ->
        resolveServiceCase((x?.vehicle?.channelFeatures ?: emptyList()).firstSupportedFeature())
    }

    /**
     * Null values are ignored, so session keeps its last non-null value.
     */
    private val sessionObserver = Observer<UserSession?> { it?.let { session = it } }

    init {
        // observeForever has no lifecycle owner, so the observer stays registered until onCleared
        // removes it.
        repository.currentVehicleState.observeForever(sessionObserver)
    }

    override fun onCleared() {
        repository.currentVehicleState.removeObserver(sessionObserver)
    }

    /**
     * postValue delivers later on the main thread, so session changes only when sessionObserver
     * receives that value, not when this returns.
     */
    fun postSession(newSession: UserSession) {
        repository.currentVehicleState.postValue(newSession)
    }

    /**
     * Builds a one-entry map whose value is language-country; each part falls back separately to
     * the locale from getLocaleFor, so a stored language "it" with a blank stored country and a
     * locale country "DE" gives "it-DE".
     */
    suspend fun getLocaleMap(): Map<String, String> {
        val sysLoc = getLocaleFor(DSADF.dsadg("", ""))
        // The DAO read is synchronous, so it is moved to the IO dispatcher.
        val storedPrefs = withContext(Dispatchers.IO) {
            repository.preferencesDao.getAllPreferencesSync()
        }

        val language =
            if (storedPrefs?.language.isNotBlank()) storedPrefs?.language else sysLoc.language

        val country =
            if (storedPrefs?.country.isNotBlank()) storedPrefs?.country else sysLoc.country

        return mapOf(Pair(DSADF.dsadg("", ""), "$language-$country"))
    }

    /**
     * A loading state is set synchronously first, so observers see loading before the request
     * starts.
     */
    fun loadPlaceDetails(placeId: String) {
        (placeDetails as MutableLiveData).value = ApiResult2.makeLoading(null)
        // Launching through replaceJob cancels any place request still in flight.
        replaceJob(viewModelScope.launch {
            (placeDetails as MutableLiveData).value = try {
                ApiResult2.makeSuccess(repository.getPlaceDetails(placeId))
            } catch (e: Throwable) {
                // Only API, interruption and I/O failures become an error result carrying the
                // message or a fallback text; any other throwable, cancellation included, is
                // rethrown.
                when (e) {
                    is ApiException, is InterruptedException, is IOException -> {
                        ApiResult2.makeError(e.message ?: DSADF.dsadg("", ""), null)
                    }

                    else -> throw e
                }
            }
        })
    }

    /**
     * Emits the image URL of the selected vehicle, or null while it is still loading.
     * If the request fails the URL is left as null.
     */
    val vehicleImageUrlLiveData: LiveData<String?>
        get() = liveData {
            // Each getter call builds a new liveData block that maps the selected vehicle to its
            // VIN and emits null for every value; the fetched URL follows only when a VIN exists.
            vehicleDetails
                .asFlow()
                .map { x -> x?.vehicle?.vin }
                .collect { vin ->
                    emit(null) // Loading
                    if (vin == null) return@collect

                    emit(fetchVehicleImageUrl(vin))
                }
        }

    /**
     * Returns null, not a LiveData, when there is no VIN. The prompt is true only if subscription
     * info exists, countValidSubscriptions is above zero, the user has had no interaction and
     * arePassedFiveDaysFromFirstView is false.
     */
    fun subscriptionPromptLiveData(details: VehicleDetails?): LiveData<Boolean>? {
        return details?.vehicle?.vin?.let {
            repository.getSubscriptions(it).map { entity ->
                if (entity == null) return@map false
                val subscriptionsInfo = entity.subscriptionsInfo
                subscriptionsInfo != null
                        && subscriptionsInfo.countValidSubscriptions() > 0
                        && !entity.userHadInteraction
                        && !entity.arePassedFiveDaysFromFirstView()
            }
        }
    }

    /**
     * Loads the image of the vehicle with the given VIN and suspends until the request
     * is no longer loading.
     *
     * @param vin The VIN of the vehicle you want the image of
     * @return URL as String, or null on error
     */
    suspend fun fetchVehicleImageUrl(
        vin: String,
        getHighQuality: Boolean = true
    ): String? {
        // Wraps a callback API: LOADING callbacks are skipped, and the first non-loading result
        // resumes with the first item's image URL, or null when there is no data or no items.
        return suspendCancellableCoroutine { continuation ->
            val size = FcaApplication.imageSize?.toInt() ?: return@suspendCancellableCoroutine
            repository.fetchVehicleImage(vin, getHighQuality, size) {
                if (it.status == ApiResult2.Status.LOADING) {
                    return@fetchVehicleImage
                }
                continuation.resume(
                    it.data?.items?.getOrNull(0)?.preciseImageURL
                )
            }
        }

    }

    /**
     * Recomputed on every read from the current remote config and the vehicle's current value.
     */
    val isSchedulerEnabled: Boolean
        get() = isSchedulerAvailable(remoteConfig, vehicleDetails.value)

    val isServiceSchedulerAvailable: Boolean
        get() {
            // Unlike serviceSchedulerCase, this reads the vehicle's current value directly, logs
            // market and make on each read, and is true for any case except V1.
            val resolveServiceCase = resolveServiceCase((vehicleDetails.value?.vehicle?.channelFeatures ?: emptyList())
                .firstSupportedFeature())

            DebugLog.d(
                "Check Service scheduler availability: market = ${vehicleDetails.value?.vehicle?.market}, make = ${vehicleDetails.value?.vehicle?.make}"
            )

            return resolveServiceCase != ServiceSchedulerCase.V1
        }

    /**
     * Returns an empty string when the partner, its extension or its deeplinks are missing.
     * Otherwise it starts from the trimmed Android link of the first deeplink with the matching
     * key, adds a fixed suffix, then adds session parameters. With framework processing on, those
     * are language, country and model; with it off, only country is added.
     */
    fun createUrlTokenRedirect(
        isFrameworkProcessingEnabled: Boolean,
        marketplacePartner: MarketplaceModel.MarketplacePartner?,
    ): String {
        val url = StringBuilder()
        marketplacePartner?.customExtension?.deeplinks?.let { deeplinks ->
            url.append(
                deeplinks.filter {
                    it.key == DSADF.dsadg("", "")
                }[0].androidLink.trim()
            )
            url.append(DSADF.dsadg("", ""))

            if (isFrameworkProcessingEnabled) {
                url.append("&language=" + session.vehicle.language)
                url.append("&country=" + session.vehicle.market)
                url.append("&model=" + session.vehicle.model)
            } else {
                url.append("&country=" + session.vehicle.market)
            }
        }
        DebugLog.d(
            "MarketplaceViewModel - Engie.createUrlTokenRedirect. generate url: $url"
        )
        return url.toString()
    }

    fun isFeatureEnabled(vehicle: Vehicle?): Boolean {
        // Only one sdp value is gated by a remote flag; any other value, including a null vehicle,
        // returns true.
        return when (vehicle?.sdp) {
            DSADF.dsadg("", "") -> remoteConfig.getBoolean(DSADF.dsadg("", ""))
            else -> true
        }
    }

    /**
     * Checks whether the call center applies to the vehicle and the given list
     */
    fun isCallCenterAvailable(
        callCenterNA: CallCenter?,
        productsRecallList: ArrayList<String>,
        vehicleDetails: VehicleDetails?
    ): Boolean {
        // True either when the vehicle's sdp and the call center's category both match fixed
        // values and the list holds its call type, or when the list holds the category; the second
        // branch ignores the vehicle.
        return (vehicleDetails?.vehicle?.sdp == DSADF.dsadg("", "") &&
                callCenterNA?.settingCategory == DSADF.dsadg("", "") &&
                productsRecallList.contains(callCenterNA.callType)) ||
                productsRecallList.contains(callCenterNA?.settingCategory)
    }

    /**
     * When enrollment is visible, a vehicle is eligible only with a connected TCU,
     * accepted terms and a first activation step
     */
    fun isVehicleEligible(
        vehicle: Vehicle?,
    ): Boolean {
        // The checks run only when enrollment visibility is on and the mock check is false for
        // this VIN; otherwise every vehicle, even null, counts as eligible.
        return if (checkEnrollmentVisibility(remoteConfig) && !mockIsConnectedVehicleAndTerms(vehicle?.vin)) {
            val isTermsAccepted = termsChecker?.getTermsStatus(vehicle) == ConnectedTermsStatus.TC_ACCEPTED
            val hasConnectedTcu = VehicleHelper.hasConnectedTcu(vehicle)
            // Any one of the three enrollment statuses counts as the first activation step.
            val hasFirstStepOfActivation = VehicleHelper.isEnrollmentStatus1(vehicle) ||
                    VehicleHelper.isEnrollmentStatus3(vehicle) ||
                    VehicleHelper.isEnrollmentStatusEither(vehicle)

            hasConnectedTcu && isTermsAccepted && hasFirstStepOfActivation
        } else {
            true
        }
    }

    /**
     * Function used to reuse an access token.
     * The cached token expires after 5 minutes.
     */
    private var cachedToken: String? = null
    /**
     * In this class it is written only together with cachedToken and read only while cachedToken
     * is set.
     */
    var lastCheckTime: Long by Delegates.notNull()

    suspend fun fetchAccessToken(): ApiResult<String> {
        if (cachedToken != null) {
            // A cached token is reused for 1000 × 60 × 5 = 300000 ms after it was stored. For
            // example, a token stored at time t is returned by a call at t + 299999 ms, while a
            // call at t + 300000 ms clears it and fetches a new one.
            if (System.currentTimeMillis() < lastCheckTime + 1000 * 60 * 5) {
                return ApiResult.Success(cachedToken!!)
            }
            cachedToken = null
        }
        // Without a session token the call fails before any recovery request is made.
        val sessionToken = tokenRepository.getSessionToken()
            ?: return ApiResult.Failure()

        // The session's userId is what is passed as the first argument of the recovery request.
        val vin = session.userId

        // Only a Success result is cached along with its time; failures are returned without
        // caching, and a null result becomes Failure.
        val accessToken = tokenRepository.getRecoveryToken(vin, sessionToken).also {
            if (it is ApiResult.Success) {
                lastCheckTime = System.currentTimeMillis()
                cachedToken = it.data
            }
        }
        return accessToken ?: ApiResult.Failure()
    }

    /**
     * Sends the given command to the selected vehicle.
     */
    fun sendVehicleCommand(commandName: String) {
        // Does nothing when no vehicle is selected. The vehicle and its CNOW2 check are taken
        // before launching, and GlobalScope means clearing the view-model does not cancel the
        // request.
        vehicleDetails.value?.vehicle?.let {
            val isCnow2 = VehicleHelper.hasAllServices(it, VehicleServiceType.CNOW2)
            GlobalScope.launch(Dispatchers.IO) {
                repository.requestAndAwaitNotification(
                    it.vin, commandName, isCnow2
                )
            }
        }
    }

    /**
     * disableForPublic defaults to a remote flag read at call time; reporting goes ahead only when
     * it is true.
     */
    fun recordEnrollmentError(
        throwable: Throwable,
        khToken: Boolean? = null,
        step: String,
        vehicleDetails: VehicleDetailsFromVinResponse? = null,
        vin: String? = null,
        pin: String? = null,
        ios: String? = null,
        disableForPublic: Boolean = Firebase.remoteConfig.getBoolean(DSADF.dsadg("", ""))
    ) {
        viewModelScope.launch(dispatcher) {
            if (!disableForPublic) return@launch
            val crashManager = Firebase.crashlytics

            // Runs on the injected dispatcher, IO by default, so the VIN lookup stays off the main
            // thread.
            val (uniqueVIN, fullVIN) = repository.getVinsForUser(vin, pin)

            // Keys are set in order: standard enrollment keys, then vehicle keys when a response
            // is given, then the extra key when given. The exception is recorded last, after all
            // of them are set.
            crashManager.setCustomKeys(
                getStandardErrorEnrollmentDictionary(
                    step, uniqueVIN, fullVIN, khToken
                )
            )

            // run gives getErrorVehicleDictionary the response as its receiver.
            vehicleDetails?.run {
                crashManager.setCustomKeys(getErrorVehicleDictionary())
            }

            ios?.run {
                crashManager.setCustomKeys {
                    key(DSADF.dsadg("", ""), ios)
                }
            }

            crashManager.recordException(throwable)
        }
    }

    /**
     * Flags read from Remote Config
     */
    val isRemoteFlagOne: Boolean
        get() = remoteConfig.getBoolean(DSADF.dsadg("", ""))

    val isRemoteFlagTwo: Boolean
        get() = remoteConfig.getBoolean(DSADF.dsadg("", ""))

    val isRemoteFlagThree: Boolean
        get() = remoteConfig.getBoolean(DSADF.dsadg("", ""))

    val isRemoteFlagFour: Boolean
        get() = remoteConfig.getBoolean(DSADF.dsadg("", ""))

    val isRemoteFlagFive: Boolean
        get() = remoteConfig.getBoolean(DSADF.dsadg("", ""))

    fun resolveCountryCode(prefill: String? = null): String {
        // Precedence is prefill, then vehicle market, both lowercased, then a code chosen from the
        // sold region, with Italy for any other or missing region. For example, a null prefill
        // with market "FR" gives "fr", and no market with region LATAM gives Brazil's code.
        return prefill?.lowercase(Locale.ROOT)
            ?: vehicleDetails.value?.vehicle?.market?.lowercase(Locale.ROOT)
            ?: when (vehicleDetails.value?.vehicle?.soldRegion) {
                SoldRegion.NAFTA.name -> Countries.UnitedState.countryCode
                SoldRegion.APAC.name -> Countries.India.countryCode
                SoldRegion.LATAM.name -> Countries.Brazil.countryCode
                else -> Countries.Italy.countryCode
            }
    }

    /**
     * Function used to put the language and country in a web page URL.
     * If country is null then it takes the country from vehicleDetails.
     */
    fun localizeUrl(rawUrl: String, preferredCountry: String? = null): String =
        localizedUrl(rawUrl, resolveCountryCode(preferredCountry))
}

/** Puts the language and country of [country] in a web page URL. */
fun localizedUrl(rawUrl: String, country: String): String {
    val beLanguages = Countries.Belgium.languages

    val caLanguages = Countries.Canada.languages

    val chLanguages = Countries.Switzerland.languages

    // The US list is the registry list plus one more Locale built here, which the device-language
    // match can also find.
    val usLanguages = Countries.UnitedState.languages + Locale(DSADF.dsadg("", ""), DSADF.dsadg("", ""))

    val jpLanguages = Countries.Japan.languages

    val krLanguages = Countries.Korea.languages

    // Match country to language
    var language: String? = when (country) {
        // Austria takes Germany's first language, or null if that list is empty.
        Countries.Austria.countryCode -> {
            Countries.Germany.languages.firstOrNull()?.language
        }

        // Belgium uses the device language when its list contains it, otherwise the last entry.
        // Canada, Switzerland, the US, Japan and Korea do the same match but fall back to their
        // first entry.
        Countries.Belgium.countryCode -> {
            beLanguages.find { it.language == Locale.getDefault().language }?.language
                ?: beLanguages.last().language
        }

        // All these countries take the United Kingdom's first language.
        Countries.Bulgaria.countryCode,
        Countries.Cyprus.countryCode,
        Countries.Denmark.countryCode,
        Countries.Estonia.countryCode,
        Countries.UnitedKingdom.countryCode,
        Countries.Greece.countryCode,
        Countries.Ireland.countryCode,
        Countries.Lithuania.countryCode,
        Countries.Norway.countryCode,
        Countries.Sweden.countryCode,
        Countries.Slovenia.countryCode,
        Countries.Slovakia.countryCode,
        Countries.Israel.countryCode,
        Countries.Australia.countryCode -> {
            Countries.UnitedKingdom.languages.firstOrNull()?.language
        }

        Countries.Canada.countryCode -> {
            caLanguages.find { it.language == Locale.getDefault().language }?.language
                ?: caLanguages.first().language
        }

        Countries.Switzerland.countryCode -> {
            chLanguages.find { it.language == Locale.getDefault().language }?.language
                ?: chLanguages.first().language
        }

        Countries.CzechRepublic.countryCode -> {
            Countries.CzechRepublic.languages.firstOrNull()?.language
        }

        // Luxembourg takes France's first language.
        Countries.Luxembourg.countryCode -> {
            Countries.France.languages.firstOrNull()?.language
        }

        Countries.UnitedState.countryCode -> {
            usLanguages.find { it.language == Locale.getDefault().language }?.language
                ?: usLanguages.first().language
        }

        Countries.Japan.countryCode -> {
            jpLanguages.find { it.language == Locale.getDefault().language }?.language
                ?: jpLanguages.first().language
        }

        Countries.Korea.countryCode -> {
            krLanguages.find { it.language == Locale.getDefault().language }?.language
                ?: krLanguages.first().language
        }

        else -> {
            // Any other code uses the registry's first language for it, or null when the code is
            // not found or has no languages.
            Countries.findByCountryCode(country)?.languages?.firstOrNull()?.language
        }
    }

    // Every occurrence of each placeholder is replaced, the country first and then the language.
    val url = rawUrl
        .replace(DSADF.dsadg("", ""), country)
        .replace(DSADF.dsadg("", ""), "$language")

    return url
}
