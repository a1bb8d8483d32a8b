package app.network.api

import android.net.Uri
import android.os.CountDownTimer
import android.provider.Settings
import app.core.data.CountdownHolder
import app.core.data.DebugLog
import app.core.data.GraphicStyleHelper
import app.core.data.LegalTermsResolver
import app.core.data.PrefsHelper
import app.core.data.SecurePrefs
import app.util.isNotBlank
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.zaldetra.global.telrerio.activity.PinActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.application.SeapWrapper
import com.zaldetra.global.telrerio.model.NotificationResponse
import com.zaldetra.global.telrerio.model.Pin
import com.zaldetra.global.telrerio.model.UnitPreference
import com.zaldetra.global.telrerio.model.VehicleResponse
import com.zaldetra.global.telrerio.model.valvofen.ValvoFenDealerEntity
import com.zaldetra.global.telrerio.model.graphic.RemoteButtonModel
import com.zaldetra.global.telrerio.utils.RemoteOperations
import com.google.gson.Gson
import com.gigya.android.sdk.Gigya
import com.google.gson.JsonObject
import com.google.android.gms.wearable.Wearable
import com.xtn.seapsdk.DSADF
import app.net.request.ApiRequest
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class UserSession {
    var accessToken = DSADF.dsadg("", "")
    var refreshToken = DSADF.dsadg("", "")
    var clientSecret = DSADF.dsadg("", "")

    var extraText: String? = null

    var config: JsonObject? = null
    var primaryConfig: JsonObject? = null
        get() = field ?: parseJsonObject(LegalTermsResolver.getMockContent())

    var secondaryConfig: JsonObject? = null
        get() = field ?: parseJsonObject(LegalTermsResolver.getFallbackContent(false))
    var isAlertsEnabled = false

    /** Message types the user prefers to receive, comma separated. */
    var preferredMessageTypes: String? = null

    fun updatePreferredMessageTypes(types: String?) {
        preferredMessageTypes = types
    }
    var credentialsProvider: CognitoCachingCredentialsProvider? = null
    var valvoFenDealer: ValvoFenDealerEntity? = null


    var vehicles: ArrayList<VehicleResponse> = ArrayList()
    @get:JvmName("vehicleValue")
    var vehicle: VehicleResponse = VehicleResponse()
        set(value) {
            PrefsHelper.getDefaultPreferences().edit().putString(DSADF.dsadg("", ""), value.vin).apply()
            PrefsHelper.putValue(PrefsHelper.getDefaultPreferences(), DSADF.dsadg("", ""), value.sdp)
            field = value
            FcaApplication.repository.updateVin(field.vin)
            FcaApplication.brandGraphicEntity = GraphicStyleHelper.buildBrandEntity()

            if (field.vin.isNotBlank()) {
                SeapWrapper.setSeapUserID(userId)
                SeapWrapper.setSeapExternalSessionID(externalSessionId)
                SeapWrapper.generateSeapEvent(DSADF.dsadg("", ""), DSADF.dsadg("", ""), field.vin)
            }
        }


    val isPhevVehicle: Boolean
        get() = vehicle.sdp == DSADF.dsadg("", "") && vehicle.isPhev

    val callbacks: MutableList<ApiRequest<*>> = CopyOnWriteArrayList()
    @get:JvmName("pendingIdsValue")
    var pendingIds: MutableList<String> = mutableListOf()

    /** Correlation ids of the requests whose notification is awaited. */
    val pendingNotificationsCorrelationIds: MutableList<String>
        get() = pendingIds

    /** Correlation ids of the schedule requests whose notification is awaited. */
    val _pendingScheduleNotificationsIds: MutableList<String>
        get() = pendingIds

    @Volatile
    @get:JvmName("pinValue")
    var pin: Pin? = null

    var timer: CountDownTimer? = null

    var externalSessionId = DSADF.dsadg("", "")
        set(value) {
            field = value
            SeapWrapper.setSeapExternalSessionID(value)
        }


    var sessionStarted = false
        set(value) {
            field = value
            if (value && !FcaApplication.getInstance().isBiometricEnabled()) {
                SeapWrapper.setSeapUserID(userId)
                SeapWrapper.setSeapExternalSessionID(externalSessionId)
                SeapWrapper.generateSeapEvent(DSADF.dsadg("", ""))
            }
        }

    var isAuthenticated = false
    var locale = DSADF.dsadg("", "")
    var country = DSADF.dsadg("", "")
    @get:JvmName("brandValue")
    var brand = DSADF.dsadg("", "")
    var isRemoteEnabled = false

    /** Set when the remote-managed account actions (e.g. account deletion) must stay off for this session. */
    var remoteFlagDisabled = false

    fun isRemoteFlagDisabled(): Boolean = remoteFlagDisabled

    /** True when the in-app enrollment flow is available (see checkEnrollmentVisibility). */
    fun isEnrollmentFlowEnabled(): Boolean =
        com.zaldetra.global.telrerio.model.enrollment.checkEnrollmentVisibility()

    fun getFeatureSettings(): FeatureSettings = FeatureSettings()
    var unitPreference: UnitPreference? = null
    val remoteButtons = mutableMapOf<String, List<RemoteButtonModel>>()

    var notifications = NotificationResponse()
    var pushToken = DSADF.dsadg("", "")

    var isMapEnabled = true
    var isSoundEnabled = true
    var isSyncPending = false

    /** Stored state of the fingerprint login; blank while the user never chose one. */
    var fingerprintStatus = DSADF.dsadg("", "")

    /** Set while the vehicle of a notification is being selected before it is shown. */
    var isVinPending = false

    fun markVinPending(pending: Boolean) {
        isVinPending = pending
    }

    /** Market (country) and language chosen by the user for the session. */
    data class UserSettings(val market: String, val language: String)

    fun getUserSettings(): UserSettings = UserSettings(country, locale)

    fun userSettings(): UserSettings = getUserSettings()
    var isFetching = false

    private val operationStates = buildOperationStates()
    var mapEnabledFlag = false

    val deviceId: String by lazy { createDeviceId() }


    var isWearSynced = false

    /** Set when new notifications arrived so the toolbar bell rings once. */
    var shouldRingBell = false

    /** VIN of the vehicle the app was opened for (push notification), if any. */
    var vehicleVin: String? = null

    /** True once the vehicles of the session have been loaded. */
    var isDataLoaded = false

    /** Set when the stored login could not be verified and must be retried. */
    var retryLogin = false

    /** Asks for the stored login to be retried. */
    fun retry() {
        retryLogin = true
    }

    /** True while a quick action (shortcut/widget) waits for the pin to be entered. */
    var isQuickActionPending = false

    /** E-mail (or phone) the user last signed in with. */
    var contactInfo: String? = null

    /** True once the vehicle status has been stored after a successful login. */
    var vehicleGoodStatusSaved = false

    val hasEnrolledVehicle: Boolean
        get() = vehicles.isNotEmpty()

    // Falls back to the value stored in the secure preferences while no id is set
    @get:JvmName("userIdValue")
    var userId: String = DSADF.dsadg("", "")
        get() {
            if (field.isNotBlank()) return field
            val securePrefs = SecurePrefs.getEncryptedPrefs()
            if (securePrefs.contains(DSADF.dsadg("", ""))) {
                pendingReset = true
            }
            return PrefsHelper.getValue(securePrefs, DSADF.dsadg("", ""), DSADF.dsadg("", "")) as String? ?: DSADF.dsadg("", "")
        }
        set(value) {
            field = value
            if (field.isNotBlank()) {
                SeapWrapper.setSeapUserID(field)
                pendingReset = false
                PrefsHelper.putValue(SecurePrefs.getEncryptedPrefs(), DSADF.dsadg("", ""), field)
            }
        }

    companion object {
        private const val LAST_VERSION_CODE_KEY = "last_version_code"

        private fun createDeviceId(): String {
            val prefs = PrefsHelper.getPreferences(FcaApplication.getInstance())
            if (!prefs.contains(DSADF.dsadg("", ""))) {
                val androidId = Settings.Secure.getString(FcaApplication.getInstance().contentResolver, DSADF.dsadg("", ""))
                val id = androidId ?: UUID.randomUUID().toString()
                prefs.edit().putString(DSADF.dsadg("", ""), id).apply()
            }
            return prefs.getString(DSADF.dsadg("", ""), null) ?: DSADF.dsadg("", "")
        }
    }

    private var pendingReset = false

    var connectionId: String = DSADF.dsadg("", "")

    var accountId: String = DSADF.dsadg("", "")

    fun getSessionToken(): String = Gigya.getInstance().session?.sessionToken ?: DSADF.dsadg("", "")

    val isSessionExpired: Boolean
        get() = Gigya.getInstance().session?.isValid != true

    /** True while a valid account session (e.g. one opened during account creation) is open. */
    fun hasActiveSession(): Boolean = !isSessionExpired

    /** Once signed in, screens left behind (e.g. pin entry) are popped from the back stack too. */
    fun shouldPopInclusive(): Boolean = isAuthenticated

    /** True on the first check after the installed version changed; records the current version. */
    fun isAppUpdate(): Boolean {
        val context = FcaApplication.getInstance()
        val current = context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode
        val prefs = PrefsHelper.getPreferences(context)
        val stored = prefs.getLong(LAST_VERSION_CODE_KEY, -1L)
        if (stored != current) prefs.edit().putLong(LAST_VERSION_CODE_KEY, current).apply()
        return stored != -1L && stored != current
    }

    var token: String? = null

    var wearPaired = false

    var experienceCloudId: String? = null
        private set

    fun setExperienceCloudId(id: String) {
        experienceCloudId = id
    }

    fun getUserId(): String = userId

    fun userId(): String = userId

    /** Id of the selected vehicle: its VIN. */
    val vehicleId: String get() = vehicle.vin

    fun getVehicle(): VehicleResponse = vehicle

    /** The eco-coaching driver profile picked by the user; empty while none is stored. */
    fun getSelectedProfile(): String =
        PrefsHelper.getDefaultPreferences().getString("eco_selected_profile", null).orEmpty()

    fun currentVehicle(): VehicleResponse = vehicle

    /** The current vehicle, whose sold region, market and BrimeNo flag shape the trip reports. */
    val tripReportSettings: VehicleResponse get() = currentVehicle()

    fun getCurrentVehicle(): VehicleResponse = vehicle

    fun selectedVehicle(): VehicleResponse = vehicle

    fun getPin(): Pin? = pin

    fun getBrand(): String = brand

    fun getPendingIds(): MutableList<String> = pendingIds

    /** True once the data cached for the session may be used (the session was restored). */
    var cacheEnabled: Boolean = false

    /** Marks whether the app still waits for the network before it carries on (see [FcaApplication.networkReady]). */
    fun setNetworkReady(ready: Boolean) {
        FcaApplication.networkReady = ready
    }

    fun isFuelVehicle(): Boolean = !vehicle.isBev && !vehicle.isPhev

    /** Set while the user is switching to another vehicle. */
    private var vehicleSwitching = false

    fun setSwitching(switching: Boolean) {
        vehicleSwitching = switching
    }

    fun isSwitching(): Boolean = vehicleSwitching

    fun mqttCredentials(): CognitoCachingCredentialsProvider? = credentialsProvider

    fun isLoggedIn(): Boolean = isAuthenticated

    /** Set while the app is in background (its lifecycle reached onStop). */
    private var appStopped = false

    fun isAppStopped(): Boolean = appStopped

    fun setAppStopped(stopped: Boolean) {
        appStopped = stopped
    }

    /** True while no session is started (never logged in, or logged out). */
    fun isLoggedOut(): Boolean = !sessionStarted

    /** Set while MQTT events are waiting to be delivered to the screens. */
    private var pendingMqttEvents = false

    fun hasPendingMqttEvents(): Boolean = pendingMqttEvents

    fun setHasPendingMqttEvents(pending: Boolean) {
        pendingMqttEvents = pending
    }

    /** MQTT client id, unique per user and device. */
    fun mqttClientId(): String = "$userId-$deviceId"

    /** Path of the user's MQTT channels. */
    fun mqttChannelPath(): String = userId

    fun userVehicles(): List<VehicleResponse> = vehicles

    /** Jeep trails apps catalogue received at runtime; null until one has been stored. */
    private var alvoToAppsJson: JsonObject? = null

    fun getAlvoToAppsJson(): JsonObject? = alvoToAppsJson

    fun setAlvoToAppsJson(json: JsonObject?) {
        alvoToAppsJson = json
    }

    /** Account state for tracking: whether the user is logged in and has an enrolled vehicle. */
    fun accountState(): String = when {
        !isAuthenticated -> "logged-out"
        hasEnrolledVehicle -> "logged-in|vehicle"
        else -> "logged-in|no-vehicle"
    }

    fun consumePendingReset(): Boolean {
        val value = pendingReset
        pendingReset = false
        return value
    }

    fun setPendingReset(value: Boolean) {
        pendingReset = value
    }

    /** True while changed privacy policies are still to be accepted. */
    private var privacyPending = false

    fun isPrivacyPending(): Boolean = privacyPending

    fun setPrivacyPending(value: Boolean) {
        privacyPending = value
    }

    fun parseJsonObject(json: String?): JsonObject? {
        val content = json ?: LegalTermsResolver.getMockContent()
        return try {
            Gson().fromJson(content, JsonObject::class.java)
        } catch (e: Exception) {
            null
        }
    }

    fun clearTokens() {
        refreshToken = DSADF.dsadg("", "")
        clientSecret = DSADF.dsadg("", "")
    }

    fun buildOperationStates(): List<CountdownHolder> {
        val operations = mutableListOf<CountdownHolder>()
        RemoteOperations.values().forEach { op ->
            operations += CountdownHolder(op.name, null, null)
        }
        operations += CountdownHolder(DSADF.dsadg("", ""), null, null)
        return operations
    }

    fun replaceOperationTimer(ope: String, countDown: CountDownTimer?) {
        operationStates.firstOrNull { current -> current.title == ope }?.apply {
            timer?.cancel()
            timer = countDown
        }
    }

    fun cancelOperationTimers(txt: String?, eventId: String? = null) {
        if (!eventId.isNotBlank() || pendingIds.contains(eventId)) {
            if (txt.isNullOrBlank()) {
                operationStates.forEach { operation ->
                    if (operation.timer != null) {
                        operation.timer?.cancel()
                        operation.timer = null
                    }
                }
            } else {
                operationStates.forEach { operation ->
                    if (operation.title == txt && operation.timer != null) {
                        operation.timer?.cancel()
                        operation.timer = null
                        return
                    }
                }
            }
        }
    }

    fun clearPinAuthentication(clearData: Boolean) {
        timer?.cancel()
        if (clearData) {
            PinActivity.setPin(null)
            pin = null
            Wearable.getDataClient(FcaApplication.getInstance()).deleteDataItems(
                Uri.parse("wear:///v1/accounts/$userId/${vehicle.sdp}/pin/authenticate/")
            )
                .addOnSuccessListener { count ->
                    DebugLog.log("WEAR: $count deleteDataItems")
                }
        }
    }

    fun startPinCountdown(timeReset: Long) {
        clearPinAuthentication(false)
        timer = PinCountdownTimer(timeReset, this).start()
    }

    fun logout() {
        clearTokens()
        credentialsProvider?.clearCredentials()
        credentialsProvider?.clear()
        credentialsProvider = null

        cancelOperationTimers(null)
        clearPinAuthentication(true)

        userId = DSADF.dsadg("", "")
        brand = DSADF.dsadg("", "")
        accessToken = DSADF.dsadg("", "")
        isAlertsEnabled = false
        vehicle = VehicleResponse()
        vehicles = ArrayList()
        pin = null
        PinActivity.setPin(null)
        sessionStarted = false
        timer = null
        unitPreference = null

        pendingIds.clear()
        remoteButtons.clear()
        country = DSADF.dsadg("", "")
        isMapEnabled = true
        isSoundEnabled = true

        SecurePrefs.removeKey(DSADF.dsadg("", ""))

        isWearSynced = false

        pushToken = DSADF.dsadg("", "")
    }
}
