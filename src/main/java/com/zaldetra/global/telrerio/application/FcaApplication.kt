/*
 * Sets up the whole app process at start-up and keeps process-wide state in its companion object,
 * which other code reads and writes through static members such as the session, repository,
 * loaders and status flags. onCreate runs a fixed sequence. It builds dependencies, checks the
 * stored app version to decide whether cached strings and styles are reloaded, and registers the
 * Adobe extensions. It then starts the Firebase Remote Config load and blocks until graphics, the
 * repository and the session manager exist. After that it starts PIMS, Gigya, OneTrust, the
 * version fetches and the network callback, and sets up SmartphoneStation last because that step
 * reads the PIMS session. Observers learn about the background steps through loadedState,
 * updatedState and readyState.
 */
package com.zaldetra.global.telrerio.application

import app.data.ble.BleServiceProvider
import app.core.data.AnalyticsTracker
import app.client.mobile.core.analytics.DisabledAnalyticsTracker
import app.client.mobile.core.analytics.EnabledAnalyticsTracker
import app.data.repository.ApiResult
import app.client.mobile.core.data.ApiService
import app.data.repository.VehicleRepository
import app.data.repository.PimsManager
import app.client.mobile.core.data.SessionManager
import app.client.mobile.core.data.graphics.DefaultGraphicsLoader
import app.client.mobile.core.data.graphics.GraphicsLoader
import app.client.mobile.core.data.health.HealthLoader
import app.client.mobile.core.data.legal.LegalLoader
import app.vehicle.location.VehicleRemoteStatusViewModel
import app.client.mobile.core.di.DataModule
import app.client.mobile.core.helpers.awaitResult
import app.client.mobile.core.helpers.isSmartphoneStationEnabled
import app.client.mobile.core.helpers.securePreferences
import app.client.mobile.core.network.AppNetworkConfig
import app.client.mobile.core.network.AppNetworkManager
import app.network.api.RemoteApiClient
import app.network.api.UserSession
import app.notification.SfmcNotificationManagerImpl
import app.client.mobile.core.network.profile.ProfileManager
import app.client.mobile.core.network.profile.store.UserProfileStore
import app.client.mobile.core.sdk.DefaultFileManager
import app.client.mobile.core.sdk.FileManager
import app.client.mobile.core.session.AppDependencies
import app.client.mobile.core.session.BackgroundTaskManager
import app.client.mobile.core.session.DefaultAppDependencies
import app.client.mobile.core.session.PimsAuthAdapter
import app.ui.base.BaseActivity
import app.vehicle.pendingactions.ConnectedTermsManager
import app.core.data.AppLifecycleObserver
import app.core.data.PrefsHelper.getPreferences
import app.client.mobile.core.util.LegalTermsLoader
import app.client.mobile.core.util.PreferencesProvider
import app.client.mobile.core.util.createRemoteOperations
import app.client.mobile.core.util.isLoggingEnabled
import app.client.mobile.core.util.launchDelayed
import app.client.mobile.core.util.logDebug
import app.client.mobile.core.util.logError
import app.client.mobile.core.util.removeFile
import app.client.mobile.core.util.trackAnalyticsEvent
import app.format.getLocaleFor
import app.framework.base.application.BaseApplication
import app.framework.base.network.NetworkContext
import app.framework.base.network.NetworkManager
import app.framework.base.network.config.NetworkConfig

import android.location.Geocoder
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Handler

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner

import com.adobe.marketing.mobile.Analytics
import com.adobe.marketing.mobile.Assurance
import com.adobe.marketing.mobile.Identity
import com.adobe.marketing.mobile.InvalidInitException
import com.adobe.marketing.mobile.Lifecycle
import com.adobe.marketing.mobile.LoggingMode
import com.adobe.marketing.mobile.MobileCore
import com.adobe.marketing.mobile.Signal
import com.adobe.marketing.mobile.UserProfile
import com.fca.myconnect.fiat.R
import com.fca.myconnect.utils.ShowBiometricPopupOptions
import com.zaldetra.global.telrerio.connect.request.MyUrlFactory
import com.zaldetra.global.telrerio.data.PimsBrand
import com.zaldetra.global.telrerio.data.PimsEnvironment
import com.zaldetra.global.telrerio.data.local.AppDatabase
import com.zaldetra.global.telrerio.model.graphic.BrandGraphicEntity
import com.zaldetra.global.telrerio.model.graphic.GraphicEntity
import com.zaldetra.global.telrerio.model.legal.LegalTerms
import com.zaldetra.global.telrerio.model.remoteoperations.RemoteOperationsEntity
import com.zaldetra.global.telrerio.model.string.LabelVersionResponse
import com.zaldetra.global.telrerio.model.string.StringEntity
import com.zaldetra.global.telrerio.model.string.VersionsResponse
import com.gigya.android.sdk.Gigya
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.wearable.DataItem
import com.google.android.gms.wearable.PutDataRequest
import com.google.android.gms.wearable.Wearable
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.google.firebase.remoteconfig.remoteConfigSettings
import com.google.gson.Gson
import com.onetrust.otpublishers.headless.Public.OTCallback
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.onetrust.otpublishers.headless.Public.Response.OTResponse
import com.lantera.smartphonestation.constants.Environment
import com.lantera.smartphonestation.entrypoint.SmartphoneStation
import com.lantera.smartphonestation.entrypoint.config.DefaultInitConfig
import com.lantera.smartphonestation.entrypoint.config.InitConfig
import com.lantera.smartphonestation.entrypoint.config.LanteraInitConfig
import com.lantera.smartphonestation.entrypoint.logger.DebugSmartphoneStationLogger
import com.lantera.smartphonestation.exposed.PimsBundle
import com.xtn.seapsdk.DSADF

import java.io.File
import java.io.IOException
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import org.json.JSONException

/**
 * Other code reaches the running instance through getInstance(), so the companion members below
 * behave as globals for the whole process.
 */
class FcaApplication: BaseApplication() {
    companion object {
        private val stringsForLocale = MutableLiveData<Boolean>()

        /** Set to true when the strings of the locale are to be fetched again. */
        fun fetchStringsForLocale(): MutableLiveData<Boolean> = stringsForLocale

        // Resolved once from the encoded build values
        val appVariant: String = when (DSADF.dsadg("", "")) {
            // The branches are compared with equals in order, and the first match wins; the else
            // value is used when neither matches.
            DSADF.dsadg("", "") -> DSADF.dsadg("", "")
            DSADF.dsadg("", "") -> DSADF.dsadg("", "")
            else -> DSADF.dsadg("", "")
        }

        var debugFlag = true

        var label: String = DSADF.dsadg("", "")

        /**
         * This resolves to the class's simple name, "FcaApplication", and is used as a log tag.
         */
        val TAG: String = FcaApplication::class.java.simpleName

        /**
         * A single session object is shared by the whole process. The PIN checks, defaultRegion,
         * the login test in setActiveBiometricPopup and the Experience Cloud ID callback in
         * onCreate all use it.
         */
        val settings = UserSession()

        val urlFactory = MyUrlFactory

        /**
         * This holds the activity that may be asked to show the biometric prompt. It is written by
         * setActiveBiometricPopup and read by requestBiometricPopup after a 200 ms delay.
         */
        var biometricPopup: BaseActivity? = null
        var bleProvider: BleServiceProvider? = null
        var currentActivity: BaseActivity? = null
        var selectedIndex: Int? = null
        var graphicEntity: GraphicEntity? = null
        /**
         * This is assigned in onCreate from the default brand graphics, and graphicStyle() throws
         * if it is read before that.
         */
        lateinit var brandGraphicEntity: BrandGraphicEntity
        var stringEntity: StringEntity? = null
        /**
         * The nested maps are keyed by five strings in turn. The value stays null until onCreate's
         * background legal-terms load finishes, and only this class can assign it.
         */
        var legalTerms: HashMap<String, HashMap<String, HashMap<String, HashMap<String, HashMap<String, LegalTerms>>>>>? = null
            private set

        /**
         * Each lazy value is built on first access and is then reused for the life of the process.
         */
        val remoteOperations: RemoteOperationsEntity by lazy { createRemoteOperations() }
        val userProfile: UserProfileStore by lazy { UserProfileStore() }
        val profileManager: ProfileManager by lazy { ProfileManager() }
        /**
         * This calls getInstance(), so it may only be touched once the application object exists.
         */
        val locationClient: FusedLocationProviderClient by lazy {
            LocationServices.getFusedLocationProviderClient(getInstance())
        }

        /** Size (px) of the vehicle images requested from the image service: the screen width. */
        val imageSize: String?
            get() = getInstance().resources.displayMetrics.widthPixels.toString()

        /**
         * onCreate builds this with the locale returned by getLocaleFor.
         */
        lateinit var geocoder: Geocoder
        /**
         * This is assigned inside onCreate's blocking repository setup. getAppConfig and appConfig
         * throw if they run earlier.
         */
        lateinit var repository: VehicleRepository
        /** True while a remote operation request is being processed. */
        @Volatile
        var isProcessing: Boolean = false
        lateinit var sessionManager: SessionManager
        lateinit var fileManager: FileManager
        lateinit var apiService: ApiService
        lateinit var requestQueue: RemoteApiClient
        /**
         * This starts as null and nothing in this class assigns it.
         */
        var connectedTermsManager: ConnectedTermsManager? = null

        /** Region used when none is known for the vehicle: the session's country. */
        fun defaultRegion(): String = settings.country
        var initialized = false
        /**
         * The callback registered in registerNetworkCallback keeps this true while at least one
         * network it has seen is still available.
         */
        var networkReady = false

        /**
         * The state flow starts as false.
         */
        val loadingState = MutableStateFlow(false)

        /**
         * onCreate picks the enabled or disabled tracker from a Remote Config boolean that is read
         * after the repository is built.
         */
        lateinit var analyticsTracker: AnalyticsTracker
        var graphicsLoader: GraphicsLoader? = null
        var legalLoader: LegalLoader? = null
        var vehicleLoader: VehicleRemoteStatusViewModel? = null
        var healthLoader: HealthLoader? = null
        /**
         * This is assigned only by initPims. It stays null when initPims takes its logging branch.
         */
        var pimsSession: PimsManager? = null
            private set

        /**
         * Three placeholder jobs are created here. setActiveBiometricPopup cancels and replaces
         * slots 0 and 1.
         */
        var jobs: MutableList<Job> = mutableListOf(Job(), Job(), Job())

        /**
         * onCreate reads this from preferences, with false used when the key is absent.
         */
        var flagSet: Boolean = false
        var backgroundTasks: BackgroundTaskManager? = null

        var firstRun = true

        var hasData = false
        var hasLocation = false
        var swiping = false

        fun isSwiping(): Boolean = swiping

        /** Graphic style (colors, fonts, images) of the current brand. */
        fun graphicStyle(): BrandGraphicEntity = brandGraphicEntity

        /** True while the pin entry screen is the foreground activity. */
        fun isPinScreenShown(): Boolean = currentActivity is com.zaldetra.global.telrerio.activity.PinActivity

        /** True while the sunset (end of service) screen is shown. */
        @Volatile
        var sunsetScreenShown: Boolean = false
            /**
             * Writes go through setSunsetScreenActive; other code can only read this value.
             */
            private set

        fun setSunsetScreenActive(active: Boolean) {
            sunsetScreenShown = active
        }

        /** True once the session holds a PIN for the user. */
        fun isPinSet(): Boolean = settings.getPin() != null

        /** True while the session holds a verified PIN token. */
        val isPinVerified: Boolean
            get() = !settings.getPin()?.token.isNullOrBlank()

        /** The remote app configuration held by the repository. */
        fun getAppConfig(): app.core.config.AppConfig = repository.config

        /**
         * This returns the same object as getAppConfig and has the same precondition that
         * repository is assigned.
         */
        fun appConfig(): app.core.config.AppConfig = getAppConfig()

        /**
         * The cast fails if BaseApplication holds no FcaApplication instance.
         */
        fun getInstance(): FcaApplication {
            return BaseApplication.getInstance() as FcaApplication
        }

        /**
         * createNetworkManager below returns an AppNetworkManager, and that is the type this cast
         * expects.
         */
        fun getNetworkManager(): AppNetworkManager {
            return BaseApplication.getNetworkManager() as AppNetworkManager
        }
    }

    /**
     * onCreate assigns this before anything else. apiService, the repository and
     * createNetworkManager all receive it, and a read before assignment throws.
     */
    lateinit var dependencies: AppDependencies

    /**
     * requestBiometricPopup sets this. setActiveBiometricPopup clears it only when the popup
     * option is DONT_SHOW or SHOW.
     */
    var popupPending: Boolean = false

    var busy: Boolean = false

    /**
     * This is exposed as read-only. onCreate casts it back to MutableLiveData and sets true once
     * the Remote Config step ends, whether it succeeded or failed.
     */
    val loadedState: LiveData<Boolean> = MutableLiveData()

    /**
     * This is set to true on the main thread once the legal terms have been loaded.
     */
    val updatedState: LiveData<Boolean> = MutableLiveData()

    private val _readyState = MutableLiveData(false)

    val readyState: LiveData<Boolean> = _readyState

    /** True once the app finished loading and is ready (see [readyState]). */
    fun isReady(): Boolean = _readyState.value == true

    /**
     * The module is built on first access, using this application's preferences provider.
     */
    val dataModule: DataModule by lazy { DataModule(PreferencesProvider.get(this)) }

    /**
     * initOneTrust assigns this, and it must not be read before that call.
     */
    lateinit var oneTrustSdk: OTPublishersHeadlessSDK

    override fun onCreate() {
        // The base setup runs before this class reads any state.
        super.onCreate()

        val application = FcaApplication.getInstance()
        // Later steps pass this object on to apiService, the repository and the network manager,
        // so it has to be created first.
        dependencies = DefaultAppDependencies(application)

        val versionKey = DSADF.dsadg("", "")
        // runBlocking on IO holds onCreate until the preference is read. A missing key gives 0, so
        // a first install counts as an update: a stored 0 or 1213 deletes the file, stores 1214
        // and yields true, while a stored 1214 yields false.
        val reloadFiles = runBlocking(Dispatchers.IO) {
            val version = getPreferences().getInt(versionKey, 0)
            // 1214 is the current app version; an older stored one forces a local refresh
            if (1214 > version) {
                // This deletes a file in the app's private files directory. reloadFiles then tells
                // the string and graphic loads below to refresh.
                removeFile(File(filesDir, DSADF.dsadg("", "")))
                logDebug("Application update. Forcing local update of localizable and styles. Prev. version: $version")
                // apply() writes in the background. The next start reads 1214, so the refresh
                // happens once per upgrade.
                getPreferences().edit().putInt(versionKey, 1214).apply()
                true
            } else
                false
        }

        runBlocking(Dispatchers.IO) {
            // The Adobe core must know the application before any extension is registered or
            // started.
            MobileCore.setApplication(this@FcaApplication)
            MobileCore.setLogLevel(LoggingMode.ERROR)
        }

        // If registration throws InvalidInitException, the exception is logged and the rest of
        // onCreate still runs.
        try {
            // The Assurance extension is registered only when the first value contains the second.
            if (DSADF.dsadg("", "").contains(DSADF.dsadg("", "")))
                Assurance.registerExtension()
            Analytics.registerExtension()
            UserProfile.registerExtension()
            Identity.registerExtension()
            Signal.registerExtension()
            Lifecycle.registerExtension()

            // The ID arrives asynchronously and is stored in the shared session.
            Identity.getExperienceCloudId {
                settings.setExperienceCloudId(it!!)
            }

            // configureWithAppID runs only inside the start callback, after the registered
            // extensions have started.
            MobileCore.start {
                MobileCore.configureWithAppID(DSADF.dsadg("", ""))
            }
        } catch (e: InvalidInitException) {
            logDebug("InvalidInitException for register extension: $e")
        }

        // onCreate runs on the main thread, so Main.immediate runs this body at once up to its
        // first suspension. The 3600-second minimum interval means a fetch within an hour of the
        // last one reuses cached values. The local settings variable shadows the companion's
        // settings.
        GlobalScope.launch(Dispatchers.Main.immediate) {
            val firebaseConfig = Firebase.remoteConfig
            val settings = remoteConfigSettings {
                minimumFetchIntervalInSeconds = 3600
            }
            firebaseConfig.setConfigSettingsAsync(settings)
            val defaultConfigFileResult = firebaseConfig.setDefaultsAsync(R.xml.remote_config_default)
            // A null result, or any result that is not a Success, falls through to the early exit
            // below.
            var configResult: ApiResult<*>? = awaitResult(defaultConfigFileResult)

            if (configResult is ApiResult.Success<*>) {
                // The fetch runs only if the defaults were applied. A null result is replaced by
                // an Error so that the check below stops.
                val configUpdateResult = firebaseConfig.fetchAndActivate()
                configResult = awaitResult(configUpdateResult)
                    ?: ApiResult.Error<Boolean>(Exception(DSADF.dsadg("", "")))
            }

            // loadedState is still set before returning, so observers learn that this step ended
            // even when it failed.
            if (configResult !is ApiResult.Success<*>) {
                (loadedState as MutableLiveData<Boolean>).value = true
                return@launch
            }

            // Remote values reach the wearable only after a successful fetch and activation.
            sendRemoteConfigToWear()

            // Firebase's fetchAndActivate yields true when this call activated newly fetched
            // values.
            if (configResult.data as Boolean) {
                logDebug(DSADF.dsadg("", ""))
            }

            // A cached file is deleted when the first value contains the second and the named
            // remote boolean is false.
            if (DSADF.dsadg("", "").contains(DSADF.dsadg("", "")) && !Firebase.remoteConfig.getBoolean(DSADF.dsadg("", ""))) {
                removeFile(File(filesDir, DSADF.dsadg("", "")))
            }
            (loadedState as MutableLiveData<Boolean>).value = true
        }

        // This blocks onCreate until the stored flag is read, with false used when the key is
        // absent.
        flagSet = runBlocking(Dispatchers.IO) {
            PreferencesProvider.get(this@FcaApplication)
                .getBoolean(DSADF.dsadg("", ""), false)
        }

        GlobalScope.launch(Dispatchers.IO) {
            // reloadFiles tells the string load whether the version check above forced a refresh.
            loadStringsAndNotify(reloadFiles, this@FcaApplication)
        }

        GlobalScope.launch(Dispatchers.IO) {
            legalTerms = LegalTermsLoader.load(FcaApplication.getInstance())
            // LiveData.value may only be set on the main thread, so the coroutine switches to Main
            // first.
            withContext(Dispatchers.Main) {
                (updatedState as MutableLiveData<Boolean>).value = true
            }
        }

        // This blocks the main thread until the graphic entity is loaded, using the same
        // reloadFiles decision.
        graphicEntity = runBlocking(Dispatchers.IO) {
            loadGraphicEntityFor(reloadFiles)
        }

        brandGraphicEntity = runBlocking(Dispatchers.IO) {
            // The !! throws if no default brand graphics are returned. brandGraphicEntity is
            // lateinit, so it has to be set here.
            loadDefaultBrandGraphicEntity()!!
        }

        geocoder = Geocoder(FcaApplication.getInstance(), getLocaleFor(DSADF.dsadg("", "")))

        // The observer follows the whole process moving between foreground and background, not any
        // single activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifecycleObserver())

        SfmcNotificationManagerImpl(this).initSdk()

        requestQueue = RemoteApiClient()

        // apiService is passed the network manager, the shared session, the profile store and
        // dependencies. It must exist before the repository below, which takes it.
        apiService = ApiService.create(FcaApplication.getNetworkManager(), settings, userProfile, null, dependencies)

        // Without a dispatcher, runBlocking holds the calling thread until the database,
        // repository and session manager are ready.
        runBlocking {
            val database = AppDatabase.getInstance(this@FcaApplication)
            repository = VehicleRepository.create(
                database, apiService, database.notificationDao(),
                database.discoveryVehiclesDao(), database.vehicleDao(), database.healthReportDao(), database.assistDao(),
                database.vehicleInfoDao(), database.lastKnownLocationDao(), database.preferencesDao(),
                database.vehicleDriveAlertsDao(), database.vehicleImageDao(), database.sessionTripDao(),
                database.unitPreferencesDao(), database.melleDorV2Dao(), database.recallDao(),
                database.dynamicRangeDao(), database.marketplacePartnersDao(), database.accountInfoDao(),
                database.remoteStatusV2Dao(), database.tripReportDao(), database.evRoutingDao(), database.offRoadPagesDao(), database.offRoadPagesV2Dao(),
                database.bluetoothPairingDao(), database.preferredDealerDao(), database.serviceStatusDao(),
                database.serviceStatusDaoEmea(), database.remoteOperationOrderDao(),
                database.digitalPritarexDao(), database.calendarSyncDao(), database.subscriptionsDao(), database.digitalKeyDao(),
                userProfile, dependencies
            )

            sessionManager = SessionManager.getInstance()
        }

        // The analytics flag is read from whichever Remote Config values are active at this
        // moment.
        analyticsTracker = if (Firebase.remoteConfig.getBoolean(DSADF.dsadg("", ""))) EnabledAnalyticsTracker(this@FcaApplication) else DisabledAnalyticsTracker()

        // initPims must come before the SmartphoneStation block below, because that block reads
        // pimsSession.
        initPims()
        initGigya()
        initOneTrust()
        loadVersions()
        registerNetworkCallback()

        // These loaders are created only after the repository and session exist.
        graphicsLoader = DefaultGraphicsLoader()
        legalLoader = LegalLoader()
        vehicleLoader = VehicleRemoteStatusViewModel()
        healthLoader = HealthLoader()

        val nxApplicationContext = FcaApplication.getInstance().applicationContext
        fileManager = DefaultFileManager(nxApplicationContext)
        backgroundTasks = BackgroundTaskManager()

        val smartphoneStationApp = FcaApplication.getInstance().applicationContext
        // With a PIMS session, SmartphoneStation receives the wrapped auth state and the login
        // state. Without one, it gets the default config.
        if (isSmartphoneStationEnabled(smartphoneStationApp)) {
            val session = pimsSession
            val initConfig: InitConfig = if (session != null) {
                val authStateManager = PimsAuthAdapter.wrap(session.authState())
                LanteraInitConfig(PimsBundle(authStateManager, session.loginState()), null, false)
            } else {
                DefaultInitConfig(false)
            }
            // The production environment is always used here. The debug logger is passed only when
            // logging is enabled.
            SmartphoneStation.init(
                this,
                Environment.PRODUCTION,
                if (isLoggingEnabled()) DebugSmartphoneStationLogger else null,
                true,
                initConfig,
                null
            ).interceptAnalytics(GlobalScope) { event ->
                logDebug("SmartphoneStation Analytic Event - $event")
                // Each event intercepted from SmartphoneStation is forwarded to the app's own
                // analytics.
                trackAnalyticsEvent(event)
            }
        }
        if (DSADF.dsadg("", "").isNotEmpty()) {
            // The file manager is initialised only when the value is non-empty.
            fileManager.initialize()
        }
    }

    @Throws(
        GooglePlayServicesNotAvailableException::class,
        GooglePlayServicesRepairableException::class,
        IOException::class,
        JSONException::class
    )
    fun initOneTrust() {
        // The SDK is started with the default locale's language.
        oneTrustSdk = OTPublishersHeadlessSDK(this)
        oneTrustSdk.startSDK(
            DSADF.dsadg("", ""),
            DSADF.dsadg("", ""),
            Locale.getDefault().language,
            null,
            object : OTCallback {
                override fun onSuccess(response: OTResponse) {}

                override fun onFailure(response: OTResponse) {}
            })
    }

    /**
     * Builds a map from every Remote Config value that parses as a boolean, sends it as JSON bytes
     * through the Wearable data client and returns the awaited result. For example, entries
     * a="true" and b="x" produce {"a":true}, because asBoolean rejects "x" and the catch skips
     * that entry.
     */
    suspend fun sendRemoteConfigToWear(): ApiResult<DataItem>? {

        val putDataMapRequest: PutDataRequest = PutDataRequest.create(DSADF.dsadg("", ""))
        val map = HashMap<String, Boolean>()
        logDebug(DSADF.dsadg("", ""))
        Firebase.remoteConfig.all.forEach { (key, value) ->
            try {
                map[key] = value.asBoolean()
            } catch (e: Exception) {
            }
        }

        val mapJson = Gson().toJson(map)
        putDataMapRequest.setData(mapJson.toByteArray())
        // An urgent data item is delivered without the usual batching delay.
        putDataMapRequest.setUrgent()

        val resultWear = Wearable.getDataClient(this).putDataItem(putDataMapRequest)
        val result = awaitResult(resultWear).also { result ->
            if (result is ApiResult.Success<*>)
                // On success, the URI of the stored data item is logged.
                logDebug("WEAR: " + (result.data as DataItem).uri)
        }

        return result
    }

    /**
     * When the first value is empty, this only logs a message and pimsSession stays null.
     * Otherwise an unmatched environment value throws RuntimeException, which is not caught in
     * onCreate.
     */
    fun initPims() {
        if (DSADF.dsadg("", "").isEmpty())
            logDebug(DSADF.dsadg("", ""))
        else {
            val session = PimsManager(this)

            // An unknown brand code falls back to FIAT.
            val brand = PimsBrand.fromCode(DSADF.dsadg("", "")) ?: PimsBrand.FIAT
            val environment = when (DSADF.dsadg("", "")) {
                DSADF.dsadg("", "") -> PimsEnvironment.INTEGRATION
                DSADF.dsadg("", "") -> PimsEnvironment.PREPRODUCTION
                DSADF.dsadg("", "") -> PimsEnvironment.PRODUCTION
                else -> throw RuntimeException(DSADF.dsadg("", ""))
            }

            // Initialisation runs in the background, but pimsSession is assigned straight away.
            // Callers may therefore see a session whose initialize has not finished yet.
            GlobalScope.launch {
                session.initialize(brand, environment)
            }

            pimsSession = session
        }
    }

    fun initGigya() {
        //Setup Gigya SDK
        Gigya.setApplication(this)
        // Gigya.setApplication runs first because the SDK instance is set up from the application.
        Gigya.getInstance().init(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
    }

    /**
     * This evaluates to null when the system service is not a ConnectivityManager. An
     * IllegalArgumentException from registration is logged instead of thrown.
     */
    fun registerNetworkCallback(): Unit? = try {
        val connectivityManager = getSystemService(DSADF.dsadg("", "")) as? ConnectivityManager
        connectivityManager?.registerNetworkCallback(
            NetworkRequest.Builder().build(),
            object : ConnectivityManager.NetworkCallback() {
                // Tracking each network keeps networkReady true while any network remains. For
                // example, if Wi-Fi and cellular are both available and Wi-Fi is lost, one network
                // is left and the flag stays true.
                private val available = mutableSetOf<Network>()

                override fun onAvailable(network: Network) {
                    available += network
                    networkReady = true
                }

                override fun onLost(network: Network) {
                    available -= network
                    networkReady = available.isNotEmpty()
                }
            })
    } catch (e: IllegalArgumentException) {
        logError(e)
    }

    fun loadVersions() {
        // Label versions are requested first, then style versions, and then loadStrings runs.
        loadLabelVersions()
        FcaApplication.getNetworkManager().fetchVersions(
            { response: VersionsResponse ->
                GlobalScope.launch(Dispatchers.IO) {
                    // Each successful response is applied on IO; the failure callback does
                    // nothing.
                    applyStyleVersion(response, this@FcaApplication)
                }
            },
            {
            }
        )

        loadStrings()
    }

    fun loadLabelVersions() {
        FcaApplication.getNetworkManager().fetchLabelVersions(
            { response: LabelVersionResponse ->
                GlobalScope.launch(Dispatchers.IO) {
                    applyLabelVersion(response, this@FcaApplication)
                }
            },
            {
            }
        )
    }

    fun loadStrings() {
        val suffix = if (DSADF.dsadg("", "").isNotEmpty()) DSADF.dsadg("", "")
                .lowercase(Locale.ROOT) else DSADF.dsadg("", "")

        val environmentPrologue = when (suffix) {
            DSADF.dsadg("", "") -> DSADF.dsadg("", "")
            DSADF.dsadg("", "") -> DSADF.dsadg("", "")
            DSADF.dsadg("", "") -> DSADF.dsadg("", "")
            else -> DSADF.dsadg("", "")
        }

        // Graphics refresh, legal sync and the ready flag run in this order within one IO
        // coroutine.
        GlobalScope.launch(Dispatchers.IO) {
            refreshGraphicsLoader()
            syncLegalLoader()
            postReadyFlag(this@FcaApplication)
        }
    }

    override fun createNetworkConfig(): NetworkConfig {
        return AppNetworkConfig()
    }

    override fun createNetworkManager(c: NetworkContext?, data: Any?): NetworkManager {
        // The !! throws when no network context is given. dependencies must already be assigned,
        // since it is passed on here.
        return AppNetworkManager(c!!, data, null, false, dependencies)
    }

    /** The loader of the selected vehicle's remote status, created on first use. */
    fun vehicleManager(): VehicleRemoteStatusViewModel =
        vehicleLoader ?: VehicleRemoteStatusViewModel().also { vehicleLoader = it }

    fun getActiveBiometricPopup(): BaseActivity? {
        return biometricPopup
    }

    /**
     * The answer comes from the dependencies object, not from the session flags above.
     */
    fun isAuthenticated(): Boolean {
        return dependencies.isAuthenticated()
    }

    /**
     * The preference key is the function's own name, "isBiometricEnabled", and false is used when
     * the key is absent.
     */
    fun isBiometricEnabled(): Boolean =
        PreferencesProvider.get(this).getBoolean(::isBiometricEnabled.name, false)

    /**
     * This stores the popup and, if a request is pending, acts on the popup's option. When the
     * user is logged in, jobs 0 and 1 are restarted first. DONT_SHOW, which also covers a null
     * popup, clears the request. SHOW displays the prompt and clears it. Any other option leaves
     * the request pending for a later call.
     */
    fun setActiveBiometricPopup(popup: BaseActivity?) {
        biometricPopup = popup

        if (popupPending) {
            if (settings.isLoggedIn()) {
                // Each slot's job is cancelled before it is replaced.
                jobs[0].cancel()
                jobs[0] = launchDelayed { }

                jobs[1].cancel()
                jobs[1] = launchDelayed { }
            }

            when (biometricPopup?.getBiometricPopupOption()
                ?: ShowBiometricPopupOptions.DONT_SHOW) {
                ShowBiometricPopupOptions.DONT_SHOW -> popupPending =
                    false
                ShowBiometricPopupOptions.SHOW -> {
                    biometricPopup?.showBiometricPopup()

                    popupPending = false
                }
                else -> {}
            }
        }
    }

    fun updateSelectedIndex(i1: Int) {
        selectedIndex = i1
    }

    fun requestBiometricPopup() {
        popupPending = true
        // The no-argument Handler uses the calling thread's Looper and throws if that thread has
        // none. After 200 ms it refreshes whichever popup is registered at that moment.
        Handler().postDelayed({
            biometricPopup?.refreshBiometricState()
        }, 200)

        val applicationContext = FcaApplication.getInstance().applicationContext
        securePreferences(applicationContext).edit().apply()
    }
}
