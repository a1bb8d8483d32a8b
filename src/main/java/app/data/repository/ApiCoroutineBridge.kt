/*
 * Turns callback-based network requests into LiveData results and then runs a follow-up refresh of
 * push registration, vehicle health reports and discovery data. Each public loader makes a fresh
 * result, posts loading, starts one request, and on failure posts an error taken from the
 * ApiException cause when there is one. On success most loaders call refresh. Refresh starts two
 * branches at once: push registration (or skipping it), which sets loading, and a background
 * health report, which sets vehiclesLoaded. Whichever branch finishes second passes
 * registerIfReady's check and fetches the discovery vehicles. That fetch either syncs them into
 * the DAOs or posts success.
 */
package app.data.repository

import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import app.auth.gigya.FcaMqttManager
import app.demo.bridge.AppDemoHandlerImpl
import app.demo.bridge.FlagSetting
import app.network.api.RemoteApiClient
import app.network.api.UserSession
import app.security.crypto.KeystoreCipher
import app.ui.base.BaseActivity
import app.util.isNotBlank
import app.util.postIfChanged
import app.util.resetStoredFlag
import app.vehicle.pendingactions.ConnectedTermsManager
import com.android.volley.Response
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.connect.request.gson.base.ApiException
import com.zaldetra.global.telrerio.data.local.DiscoveryVehiclesDao
import com.zaldetra.global.telrerio.data.local.PreferencesDao
import com.zaldetra.global.telrerio.data.local.UnitPreferencesDao
import com.zaldetra.global.telrerio.data.local.VehicleDao
import com.zaldetra.global.telrerio.model.DiscoveryVehiclesResponse
import com.zaldetra.global.telrerio.model.NotificationRegistration
import com.xtn.seapsdk.DSADF
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The init block assigns stateLiveData with value rather than postValue, so the bridge must be
 * built on the main thread, as LiveData requires for setValue.
 */
class ApiCoroutineBridge(
    val api: RemoteApiClient,
    private val cache: UserSession,
    val mqttManager: FcaMqttManager,
    val stateLiveData: MutableLiveData<UserSession>,
    private val preferences: FlagSetting = AppDemoHandlerImpl(),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) {
    /**
     * One of the two gates checked by registerIfReady: true once push registration has succeeded
     * or was skipped, and reset by each refresh.
     */
    private var loading = false
    /**
     * The other gate for registerIfReady: set only by runHealthReport after it has gone through
     * every stored vehicle, and reset by each refresh.
     */
    private var vehiclesLoaded = false
    /**
     * Last successful discovery payload, written in onSyncStatus alongside the copy kept on
     * logger.api.
     */
    private var discoveryResponse: DiscoveryVehiclesResponse? = null

    init {
        stateLiveData.value = cache
    }

    /**
     * Uses GlobalScope, so the health report is not tied to any screen's lifecycle and keeps
     * running after refresh returns; this bridge is passed in so the coroutine sets its flags.
     */
    private fun launchHealthReport(
        result: MutableLiveData<ApiResult2<Boolean>>,
        discoveryVehiclesDao: DiscoveryVehiclesDao?,
        vehicleDao: VehicleDao?,
        logger: VehicleRepository,
        termsManager: ConnectedTermsManager?
    ) {
        GlobalScope.launch(ioDispatcher) {
            runHealthReport(vehicleDao, this@ApiCoroutineBridge, result, discoveryVehiclesDao, logger, termsManager)
        }
    }

    /**
     * Suspends until the request's callback fires: a response resumes with the raw string, and an
     * error resumes by throwing it, so callers see the VolleyError as an exception.
     */
    @Throws(VolleyError::class)
    suspend fun fetchVehiclesAwait(tag: String, activity: BaseActivity): String =
        suspendCancellableCoroutine { cont ->
            api.fetchVehicles(tag, { resp -> cont.resume(resp) }, { err -> cont.resumeWithException(err) }, activity)
        }

    /**
     * Clears both gates first so completions from an earlier refresh cannot trigger discovery.
     * With fetchRegisterPush false, loading becomes true at once, but registerIfReady still waits
     * until the health report has set vehiclesLoaded.
     */
    fun refresh(
        result: MutableLiveData<ApiResult2<Boolean>>,
        discoveryVehiclesDao: DiscoveryVehiclesDao?,
        vehicleDao: VehicleDao?,
        fetchRegisterPush: Boolean = true,
        logger: VehicleRepository = FcaApplication.repository,
        termsManager: ConnectedTermsManager? = FcaApplication.connectedTermsManager
    ) {
        vehiclesLoaded = false
        loading = false
        if (fetchRegisterPush) {
            api.registerPushNotifications(cache.userId,
                { onRegistrationSuccess(result, discoveryVehiclesDao, vehicleDao, logger, it) },
                { onRegistrationError(result, it) })
        } else {
            // Registration is skipped, so this gate counts as passed now; the call is a no-op
            // unless the health report has already finished.
            loading = true
            registerIfReady(result, discoveryVehiclesDao, vehicleDao, logger)
        }
        // Runs on both branches, so the health report always happens, even when push registration
        // fails.
        launchHealthReport(result, discoveryVehiclesDao, vehicleDao, logger, termsManager)
    }

    /**
     * The registration payload is not used; success only opens the loading gate and tries to start
     * discovery.
     */
    private fun onRegistrationSuccess(
        result: MutableLiveData<ApiResult2<Boolean>>,
        discoveryVehiclesDao: DiscoveryVehiclesDao?,
        vehicleDao: VehicleDao?,
        logger: VehicleRepository,
        it: NotificationRegistration
    ) {
        loading = true
        registerIfReady(result, discoveryVehiclesDao, vehicleDao, logger)
    }

    /**
     * A failed registration leaves loading false, so the later registerIfReady from the health
     * report does nothing and the posted error is the final state.
     */
    private fun onRegistrationError(result: MutableLiveData<ApiResult2<Boolean>>, it: VolleyError) {
        result.postIfChanged(ApiResult2.factory.error(DSADF.dsadg("", ""), false, DSADF.dsadg("", "")))
    }

    /**
     * Called from both the registration path and runHealthReport, so the discovery fetch is
     * triggered by whichever of the two completes last.
     */
    private fun registerIfReady(
        result: MutableLiveData<ApiResult2<Boolean>>,
        discoveryVehiclesDao: DiscoveryVehiclesDao?,
        vehicleDao: VehicleDao?,
        logger: VehicleRepository
    ) {
        if (loading && vehiclesLoaded) {
            logger.api.fetchDiscoveryVehicles(cache.userId) { response ->
                onSyncStatus(result, discoveryVehiclesDao, vehicleDao, logger, response)
            }
        }
    }

    /**
     * SUCCESS with both DAOs hands the same result to logger.api.syncVehicles, which is then
     * responsible for finishing it; with either DAO missing, success is posted at once. Statuses
     * other than SUCCESS and ERROR leave the result untouched.
     */
    private fun onSyncStatus(
        result: MutableLiveData<ApiResult2<Boolean>>,
        discoveryVehiclesDao: DiscoveryVehiclesDao?,
        vehicleDao: VehicleDao?,
        logger: VehicleRepository,
        response: ApiResult2<DiscoveryVehiclesResponse?>
    ) {
        when (response.status) {
            ApiResult2.Status.SUCCESS -> {
                discoveryResponse = response.data
                logger.api.discoveryResponse = response.data
                if (discoveryVehiclesDao != null && vehicleDao != null) {
                    logger.api.syncVehicles(result, discoveryVehiclesDao, vehicleDao, logger)
                } else {
                    result.postValue(ApiResult2.factory.success(true))
                }
            }

            ApiResult2.Status.ERROR -> {
                result.postIfChanged(ApiResult2.factory.error(DSADF.dsadg("", ""), false, DSADF.dsadg("", "")))
            }

            else -> {
            }
        }
    }

    // Runs the health report of the stored vehicles, then lets the discovery sync start
    // as soon as the push registration is done too (see registerIfReady).
    private suspend fun runHealthReport(
        vehicleDao: VehicleDao?,
        bridge: ApiCoroutineBridge,
        result: MutableLiveData<ApiResult2<Boolean>>,
        discoveryVehiclesDao: DiscoveryVehiclesDao?,
        logger: VehicleRepository,
        termsManager: ConnectedTermsManager?
    ) {
        // A null vehicleDao means no vehicles are visited, but the gate below is still set.
        // Vehicles with a blank vin still reach the terms manager but get no health report.
        vehicleDao?.getAllVehiclesSync()?.forEach { vehicle ->
            termsManager?.onVehicleUpdated(vehicle)
            if (vehicle.vin.isNotBlank()) {
                logger.fetchHealthReport(bridge.cache.userId, vehicle.vin)
            }
        }
        // Set only after the loop, so the discovery fetch never starts before every stored vehicle
        // has been handled.
        bridge.vehiclesLoaded = true
        bridge.registerIfReady(result, discoveryVehiclesDao, vehicleDao, logger)
    }

    /**
     * Returns the result at once in its loading state. On success the response string is ignored
     * and refresh runs with fetchRegisterPush false, so push registration is skipped on this path.
     */
    fun fetchDiscovery(activity: BaseActivity?, discoveryVehiclesDao: DiscoveryVehiclesDao?, vehicleDao: VehicleDao? = null, preferencesDao: PreferencesDao?, unitPreferencesDao: UnitPreferencesDao?, isRetry: Boolean): MutableLiveData<ApiResult2<Boolean>> {
        api.setCurrentCall(activity)
        val result = MutableLiveData<ApiResult2<Boolean>>()
        result.postValue(ApiResult2.factory.loading<Boolean>(null))
        api.fetchWithOptionsDefaults(
            Response.Listener {
                onDiscoverySuccess(result, discoveryVehiclesDao, vehicleDao, it)
            },
            Response.ErrorListener { onDiscoveryError(result, it) },
            activity, isRetry, preferencesDao, unitPreferencesDao
        )
        return result
    }

    private fun onDiscoverySuccess(result: MutableLiveData<ApiResult2<Boolean>>, discoveryVehiclesDao: DiscoveryVehiclesDao?, vehicleDao: VehicleDao?, it: String) {
        refresh(result, discoveryVehiclesDao, vehicleDao, false)
    }

    private fun onDiscoveryError(result: MutableLiveData<ApiResult2<Boolean>>, it: VolleyError) {
        postError(result, it)
    }

    /**
     * Prefers the server's error message and name when the VolleyError wraps an ApiException, and
     * falls back to fixed strings for either field otherwise.
     */
    private fun postError(result: MutableLiveData<ApiResult2<Boolean>>, it: VolleyError) {
        result.postIfChanged(ApiResult2.factory.error(
            (it.cause as? ApiException)?.errorMessage ?: DSADF.dsadg("", ""),
            false,
            (it.cause as? ApiException)?.errorName ?: DSADF.dsadg("", "")
        ))
    }

    /**
     * With clearData true, the given tag and pin are sent. Otherwise the stored encrypted entry is
     * read from default shared preferences, and a blank entry returns the result still in loading
     * with no request made. The stored path does not pass isRetryAndRefreshCache, so its success
     * always goes through refresh.
     */
    fun loadVehicles(tag: String, pin: String, activity: BaseActivity?, clearData: Boolean = true, isRetry: Boolean, discoveryVehiclesDao: DiscoveryVehiclesDao?, vehicleDao: VehicleDao? = null, preferencesDao: PreferencesDao? = null, unitPreferencesDao: UnitPreferencesDao, isRetryAndRefreshCache: Boolean = false): MutableLiveData<ApiResult2<Boolean>> {

        api.setCurrentCall(activity)
        val result = MutableLiveData<ApiResult2<Boolean>>()
        result.postValue(ApiResult2.factory.loading<Boolean>(null))
        if (clearData) {
            requestVehicles(tag, pin, result, discoveryVehiclesDao, vehicleDao, activity, preferencesDao, unitPreferencesDao, isRetry, isRetryAndRefreshCache)
        } else {
            val secureInfo = PreferenceManager.getDefaultSharedPreferences(FcaApplication.getInstance()).getString(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
            if (!isNotBlank(secureInfo)) {
                return result
            }
            try {
                // The decrypted text is split, and the first two pieces become tag and pin. Fewer
                // than two pieces or a decryption failure throws into the catch, which resets the
                // stored flag and leaves the result at loading.
                val credentials = KeystoreCipher.decrypt(DSADF.dsadg("", ""), secureInfo!!).split(DSADF.dsadg("", ""))
                requestVehicles(credentials[0], credentials[1],  result, discoveryVehiclesDao, vehicleDao, activity, preferencesDao, unitPreferencesDao, isRetry)
            } catch (e: Exception) {
                resetStoredFlag(FcaApplication.getInstance())
            }
        }
        return result
    }

    /**
     * Every success and failure goes through onVehiclesSuccess and onVehiclesError; isRetry only
     * selects the lifetime value passed to the request.
     */
    private fun requestVehicles(tag: String, pin: String, result: MutableLiveData<ApiResult2<Boolean>>, discoveryVehiclesDao: DiscoveryVehiclesDao?, vehicleDao: VehicleDao?, activity: BaseActivity?, preferencesDao: PreferencesDao?, unitPreferencesDao: UnitPreferencesDao, isRetry: Boolean, isRetryAndRefreshCache: Boolean = false) {
        api.submitPairDefaults(tag, pin,
            Response.Listener { onVehiclesSuccess(isRetryAndRefreshCache, result, discoveryVehiclesDao, vehicleDao, it) },
            Response.ErrorListener { onVehiclesError(result, it) },
            // cache lifetime in seconds: 90 days when isRetry is set, otherwise one day
            if (isRetry) 7776000 else 86400,
            activity, preferencesDao, unitPreferencesDao
        )
    }

    /**
     * With isRetryAndRefreshCache set, success is posted directly and the registration, health
     * report and discovery refresh are all skipped.
     */
    private fun onVehiclesSuccess(isRetryAndRefreshCache: Boolean, result: MutableLiveData<ApiResult2<Boolean>>, discoveryVehiclesDao: DiscoveryVehiclesDao?, vehicleDao: VehicleDao?, it: String) {
        if (!isRetryAndRefreshCache) {
            refresh(result, discoveryVehiclesDao, vehicleDao)
        } else {
            result.postValue(ApiResult2.factory.success(true))
        }
    }

    private fun onVehiclesError(result: MutableLiveData<ApiResult2<Boolean>>, it: VolleyError) {
        postError(result, it)
    }

    /**
     * Same loading, request, refresh-or-error sequence as the other loaders, using the token
     * request. Success runs a full refresh, including push registration.
     */
    fun loadById(tag: String, activity: BaseActivity?, discoveryVehiclesDao: DiscoveryVehiclesDao?, vehicleDao: VehicleDao? = null, preferencesDao: PreferencesDao?, unitPreferencesDao: UnitPreferencesDao): MutableLiveData<ApiResult2<Boolean>> {
        api.setCurrentCall(activity)
        val result = MutableLiveData<ApiResult2<Boolean>>()
        result.postValue(ApiResult2.factory.loading<Boolean>(null))
        api.requestWithTokenDefaults(tag,
            Response.Listener { onLoadByIdSuccess(result, discoveryVehiclesDao, vehicleDao, it) },
            Response.ErrorListener { onLoadByIdError(result, it) },
            activity, preferencesDao, unitPreferencesDao
        )
        return result
    }

    private fun onLoadByIdSuccess(result: MutableLiveData<ApiResult2<Boolean>>, discoveryVehiclesDao: DiscoveryVehiclesDao?, vehicleDao: VehicleDao?, it: String) {
        refresh(result, discoveryVehiclesDao, vehicleDao)
    }

    private fun onLoadByIdError(result: MutableLiveData<ApiResult2<Boolean>>, it: VolleyError) {
        postError(result, it)
    }

    /**
     * Same pattern, using the single dispatch request. Success runs a full refresh with push
     * registration.
     */
    fun loadByKey(tag: String, activity: BaseActivity?, discoveryVehiclesDao: DiscoveryVehiclesDao?, vehicleDao: VehicleDao? = null, preferencesDao: PreferencesDao?, unitPreferencesDao: UnitPreferencesDao): MutableLiveData<ApiResult2<Boolean>> {
        api.setCurrentCall(activity)
        val result = MutableLiveData<ApiResult2<Boolean>>()
        result.postValue(ApiResult2.factory.loading<Boolean>(null))
        api.dispatchSingleDefaults(tag,
            Response.Listener { onLoadByKeySuccess(result, discoveryVehiclesDao, vehicleDao, it) },
            Response.ErrorListener { onLoadByKeyError(result, it) },
            activity, preferencesDao, unitPreferencesDao
        )
        return result
    }

    private fun onLoadByKeySuccess(result: MutableLiveData<ApiResult2<Boolean>>, discoveryVehiclesDao: DiscoveryVehiclesDao?, vehicleDao: VehicleDao?, it: String) {
        refresh(result, discoveryVehiclesDao, vehicleDao)
    }

    private fun onLoadByKeyError(result: MutableLiveData<ApiResult2<Boolean>>, it: VolleyError) {
        postError(result, it)
    }

    /**
     * Same pattern with no tag argument. Success runs a full refresh with push registration.
     */
    fun loadUnits(activity: BaseActivity?, discoveryVehiclesDao: DiscoveryVehiclesDao?, vehicleDao: VehicleDao? = null, preferencesDao: PreferencesDao?, unitPreferencesDao: UnitPreferencesDao): MutableLiveData<ApiResult2<Boolean>> {
        api.setCurrentCall(activity)
        val result = MutableLiveData<ApiResult2<Boolean>>()
        result.postValue(ApiResult2.factory.loading<Boolean>(null))
        api.executeRequestDefaults(
            Response.Listener { onLoadUnitsSuccess(result, discoveryVehiclesDao, vehicleDao, it) },
            Response.ErrorListener { onLoadUnitsError(result, it) },
            activity, preferencesDao, unitPreferencesDao
        )
        return result
    }

    private fun onLoadUnitsSuccess(result: MutableLiveData<ApiResult2<Boolean>>, discoveryVehiclesDao: DiscoveryVehiclesDao?, vehicleDao: VehicleDao?, it: String) {
        refresh(result, discoveryVehiclesDao, vehicleDao)
    }

    private fun onLoadUnitsError(result: MutableLiveData<ApiResult2<Boolean>>, it: VolleyError) {
        postError(result, it)
    }

    companion object {
        @Volatile
        private var instance: ApiCoroutineBridge? = null
    }
}
