/*
 * Wraps a PimsApiClient so callers can configure, query and subscribe through coroutines and flows
 * instead of callbacks. initialize runs activatePims once and records COMPLETED or ERROR in
 * initializationState. Several commands first suspend in awaitReady until that state is final,
 * then turn a callback request into a suspended Result through invokeService or
 * invokeServiceDirect, and write the outcome into readyState. Subscriptions are flows that wait
 * for COMPLETED, pass each callback payload through a channel and unsubscribe when the collector
 * stops. The inner classes build a second subscription path over subscribePims and
 * unsubscribePims, routing each result map by a string field.
 */
package app.data.repository

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.client.mobile.core.data.PimsAuthState
import app.client.mobile.core.data.PimsLoginState
import app.core.data.DebugLog
import app.data.pims.PimsApiClient
import app.data.pims.PimsApiClientImpl
import app.util.getLocalizedString
import com.zaldetra.global.telrerio.data.PimsBrand
import com.zaldetra.global.telrerio.data.PimsEnvironment
import com.zaldetra.global.telrerio.data.PimsInitializationState
import com.google.gson.Gson
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformLatest
import net.zetetic.database.R
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale
import kotlin.coroutines.resume
import com.zaldetra.global.telrerio.data.PimsCommandType
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.emptyFlow

/**
 * context builds the client and supplies the app name string in activatePims; dispatcher runs the
 * teardown in resetConnectionState, the collector in startListening and the unsubscribe launched
 * on close.
 */
class PimsManager(
    private val context: Context,
    val dispatcher: CoroutineDispatcher = Dispatchers.IO
) {

    /**
     * One client per manager; every request, command, subscription and unsubscribe in this class
     * goes through it.
     */
    val repository: PimsApiClient = PimsApiClientImpl(context)

    // Initialization state of the PIMS SDK
    private val initializationState = MutableStateFlow(PimsInitializationState.NONE)

    /**
     * Written only through setReadyState, after the outcome of awaitInitialization, resetPims,
     * registerDevice, subscribeVehicle and checkSubscription; callers observe it read-only through
     * ready.
     */
    private val readyState = MutableStateFlow(false)

    val ready = readyState.asStateFlow()

    /**
     * Read by resetConnectionState and subscribeWithCallback; in this class only
     * resetConnectionState writes it, and only to false.
     */
    var connected = MutableLiveData<Boolean>(false)

    var pending = MutableLiveData<Boolean>(false)

    /**
     * Renaming the generated setter avoids a JVM signature clash with the private
     * setCallback(PimsCallback) below, which would otherwise compile to the same name and
     * parameter type.
     */
    @set:JvmName("assignCallback")
    var callback: PimsCallback? = null

    /**
     * Both state holders are created once and handed out by the accessors below; nothing in this
     * class changes them.
     */
    private val authState = PimsAuthState()

    private val loginState = PimsLoginState()

    companion object {
    }

    fun authState(): PimsAuthState = authState

    fun loginState(): PimsLoginState = loginState

    /**
     * Receives every result collected in subscribeWithCallback and only the successful ones from
     * startListening.
     */
    interface PimsCallback {
        fun onResult(result: Result<Any?>)
    }

    /**
     * Skips the call once COMPLETED, so a manager left in NONE or ERROR can retry. While
     * activatePims runs the state is unchanged, so any coroutine in awaitReady keeps waiting until
     * this assignment makes it COMPLETED or ERROR.
     */
    suspend fun initialize(brand: PimsBrand, environment: PimsEnvironment) {
        if (initializationState.value != PimsInitializationState.COMPLETED) {
            initializationState.value =
                if (activatePims(repository, brand, environment))
                    PimsInitializationState.COMPLETED else PimsInitializationState.ERROR
        }
    }

    /**
     * Both callbacks resume with the payload unchanged, so a failed request comes back as a failed
     * Result rather than a thrown exception and callers check isSuccess. If the client never calls
     * back, this suspends until cancelled; a second callback would make resume throw
     * IllegalStateException.
     */
    suspend fun invokeService(type: String, params: Map<String, Any>? = null): Result<Any?> {
        return suspendCancellableCoroutine { continuation ->
            repository.sendRequest(type, params, object : PimsApiClient.ApiCallback<Any> {
                override fun onSuccess(payload: Result<Any?>, paramKeys: String, responseData: Any?) {
                    continuation.resume(payload)
                }

                override fun onFailure(payload: Result<Any?>, paramKeys: String, error: Throwable?) {
                    continuation.resume(payload)
                }
            })
        }
    }

    /**
     * Same bridge as invokeService but over sendCommand with non-null params; the Boolean type
     * argument does not change the payload, which is still a Result<Any?>.
     */
    suspend fun invokeServiceDirect(type: String, params: Map<String, Any>): Result<Any?> {
        return suspendCancellableCoroutine { continuation ->
            repository.sendCommand(type, params, object : PimsApiClient.ApiCallback<Boolean> {
                override fun onSuccess(payload: Result<Any?>, paramKeys: String, responseData: Any?) {
                    continuation.resume(payload)
                }

                override fun onFailure(payload: Result<Any?>, paramKeys: String, error: Throwable?) {
                    continuation.resume(payload)
                }
            })
        }
    }

    /**
     * Creates a stream of data for a subscription.
     * Optionally waits for the PIMS SDK to be initialized before subscribing.
     */
    fun subscribe(type: String, params: Map<String, Any>, waitForInit: Boolean = true): Flow<Result<Any>> {
        // With waitForInit false the state stream is a single COMPLETED, so the subscription
        // starts at once regardless of initialization.
        val stateFlow = if (waitForInit) initializationState else flowOf(PimsInitializationState.COMPLETED)

        // transformLatest cancels the inner flow whenever a new state arrives, which closes the
        // channel and unsubscribes. NONE emits nothing and keeps waiting; ERROR emits one failure
        // and the flow stays open for later states, since initializationState never completes.
        return stateFlow.transformLatest { state ->
            if (state == PimsInitializationState.COMPLETED) {
                // channelFlow lets the client callbacks, which are not suspending, push results
                // with trySend; a result is dropped when the buffer is full or the channel is
                // closed.
                val dataChannel = channelFlow<Result<Any>> {
                    repository.subscribe(type, params, object : PimsApiClient.ApiCallback<Any?> {
                        override fun onSuccess(payload: Result<Any?>, paramKeys: String, responseData: Any?) {
                            // The unchecked cast only relabels the type, so a success whose value
                            // is null still reaches collectors as null.
                            @Suppress("UNCHECKED_CAST")
                            trySend(payload as Result<Any>)
                        }

                        override fun onFailure(payload: Result<Any?>, paramKeys: String, error: Throwable?) {
                            @Suppress("UNCHECKED_CAST")
                            trySend(payload as Result<Any>)
                        }
                    })
                    // Keeps the producer alive until the collector stops, then unsubscribes with
                    // the same type and params used to subscribe.
                    awaitClose { repository.unsubscribe(type, params) }
                }

                emitAll(dataChannel)
            } else if (state == PimsInitializationState.ERROR) {
                emit(Result.failure(RuntimeException(DSADF.dsadg("", ""))))
            }
        }
    }

    /**
     * coroutineScope does not return until its async child finishes, so even with
     * waitForCompletion false this returns only after invokeService completes; the response is
     * discarded either way.
     */
    private suspend fun subscribeSuspend(type: String, params: Map<String, Any>? = null, waitForCompletion: Boolean = true) {
        coroutineScope {
            val job = async {
                invokeService(type, params)
            }
            if (waitForCompletion) {
                job.await()
            }
        }
    }

    fun setReadyState(isReady: Boolean) {
        readyState.value = isReady
    }

    /**
     * An ERROR state makes awaitReady throw, which runCatching catches: the failure is logged,
     * ready becomes false and the method returns false without sending the request. Otherwise
     * ready follows whether the follow-up request succeeded.
     */
    suspend fun awaitInitialization(): Boolean {
        val isInitialized = runCatching { awaitReady(initializationState) }.onFailure {
            DebugLog.log(DSADF.dsadg("", ""))
            setReadyState(false)
        }.isSuccess

        if (isInitialized) {
            val payload = invokeService(DSADF.dsadg("", ""), mapOf(DSADF.dsadg("", "") to DSADF.dsadg("", "")))
            val isReady = payload.isSuccess
            setReadyState(isReady)
            return isReady
        }

        return false
    }

    /**
     * Same gate as awaitInitialization, but sends a direct command whose params include the passed
     * context rather than the manager's own.
     */
    suspend fun resetPims(context: Context): Boolean {
        val isInitialized = runCatching { awaitReady(initializationState) }.onFailure {
            DebugLog.log(DSADF.dsadg("", ""))
            setReadyState(false)
        }.isSuccess

        if (isInitialized) {
            val params = mapOf(
                Pair(DSADF.dsadg("", ""), DSADF.dsadg("", "")),
                Pair(DSADF.dsadg("", ""), context)
            )
            val payload = invokeServiceDirect(DSADF.dsadg("", ""), params)
            val isReady = payload.isSuccess
            setReadyState(isReady)
            return isReady
        }

        return false
    }

    /**
     * Builds a nested configuration map from the environment, brand and app name, and resumes with
     * payload.isSuccess from either callback, so any failure becomes false instead of an
     * exception.
     */
    private suspend fun activatePims(apiClient: PimsApiClient, pimsBrand: PimsBrand, environment: PimsEnvironment) =
        suspendCancellableCoroutine<Boolean> { continuation ->
            // Chosen by whether debug logging is enabled
            val debugDependentValue =
                if (DebugLog.isDebugEnabled()) DSADF.dsadg("", "") else DSADF.dsadg("", "")
            // The map nests three inner maps; its values come from environment.getEnvironment(),
            // the debug-dependent value, the app_name string resource, an upper-cased value and
            // pimsBrand.value.
            val params = mapOf(
                DSADF.dsadg("", "") to environment.getEnvironment(),
                DSADF.dsadg("", "") to DSADF.dsadg("", ""),
                DSADF.dsadg("", "") to mapOf(
                    DSADF.dsadg("", "") to debugDependentValue,
                    DSADF.dsadg("", "") to DSADF.dsadg("", "")
                ),
                DSADF.dsadg("", "") to mapOf(
                    DSADF.dsadg("", "") to DSADF.dsadg("", ""),
                    DSADF.dsadg("", "") to DSADF.dsadg("", ""),
                    DSADF.dsadg("", "") to DSADF.dsadg("", ""),
                    DSADF.dsadg("", "") to DSADF.dsadg("", ""),
                    DSADF.dsadg("", "") to DSADF.dsadg("", ""),
                    DSADF.dsadg("", "") to DSADF.dsadg("", ""),
                    DSADF.dsadg("", "") to DSADF.dsadg("", ""),
                    DSADF.dsadg("", "") to DSADF.dsadg("", ""),
                    DSADF.dsadg("", "") to DSADF.dsadg("", ""),
                    DSADF.dsadg("", "") to DSADF.dsadg("", ""),
                    DSADF.dsadg("", "") to DSADF.dsadg("", ""),
                    DSADF.dsadg("", "") to DSADF.dsadg("", ""),
                    DSADF.dsadg("", "") to DSADF.dsadg("", ""),
                    DSADF.dsadg("", "") to DSADF.dsadg("", ""),
                    DSADF.dsadg("", "") to context.getString(R.string.app_name)
                ),
                DSADF.dsadg("", "") to mapOf(
                    DSADF.dsadg("", "") to DSADF.dsadg("", "").uppercase(Locale.ROOT),
                    DSADF.dsadg("", "") to pimsBrand.value
                )
            )
            // The continuation is resumed exactly once per callback; initialize turns the Boolean
            // into COMPLETED or ERROR.
            apiClient.configure(params, object : PimsApiClient.ApiCallback<Boolean> {
                override fun onSuccess(payload: Result<Any?>, paramKeys: String, responseData: Any?) {
                    continuation.resume(payload.isSuccess)
                }

                override fun onFailure(payload: Result<Any?>, paramKeys: String, error: Throwable?) {
                    continuation.resume(payload.isSuccess)
                }
            })
        }

    /**
     * Unlike the Boolean commands, this returns the reason for failure: on an init failure it
     * returns awaitReady's RuntimeException wrapped by runCatching, and on a command failure the
     * payload's exception, or a new RuntimeException when the payload carries none.
     */
    suspend fun registerDevice(appToken: String, deviceId: String, duration: Int = 3600): Result<Boolean> {
        // Wait for PIMS SDK to be ready (initialized)
        val initResult = runCatching { awaitReady(initializationState) }
        if (initResult.isFailure) {
            DebugLog.log(DSADF.dsadg("", ""))
            setReadyState(false)
            return initResult
        }

        // The false flag and the deviceId entry distinguish these params from subscribeVehicle's,
        // which sends true and no deviceId.
        val params = mapOf(
            DSADF.dsadg("", "") to DSADF.dsadg("", ""),
            DSADF.dsadg("", "") to false,
            DSADF.dsadg("", "") to duration,
            DSADF.dsadg("", "") to appToken,
            DSADF.dsadg("", "") to deviceId
        )

        val payload = invokeServiceDirect(DSADF.dsadg("", ""), params)

        val result = if (payload.isSuccess) {
            Result.success(true)
        } else {
            Result.failure(payload.exceptionOrNull() ?: RuntimeException(DSADF.dsadg("", "")))
        }
        setReadyState(result.isSuccess)

        return result
    }

    /**
     * Same gate and readyState handling as registerDevice, but failure reasons are collapsed to
     * false.
     */
    suspend fun subscribeVehicle(userToken: String, duration: Int = 3600): Boolean {
        val isInitialized = runCatching { awaitReady(initializationState) }.onFailure {
            DebugLog.log(DSADF.dsadg("", ""))
            setReadyState(false)
        }.isSuccess

        if (isInitialized) {
            val params = mapOf(
                DSADF.dsadg("", "") to DSADF.dsadg("", ""),
                DSADF.dsadg("", "") to true,
                DSADF.dsadg("", "") to duration,
                DSADF.dsadg("", "") to userToken,
            )
            val payload = invokeServiceDirect(DSADF.dsadg("", ""), params)
            val isReady = payload.isSuccess
            setReadyState(isReady)
            return isReady
        }
        return false
    }

    /**
     * Sends its command without waiting for initialization; a successful reply sets ready to
     * false, and the Boolean result is the command's success.
     */
    suspend fun checkSubscription(context: Context): Boolean {
        val params = mapOf(DSADF.dsadg("", "") to DSADF.dsadg("", ""), DSADF.dsadg("", "") to context)
        val payload = invokeServiceDirect(DSADF.dsadg("", ""), params)
        if (payload.isSuccess) {
            setReadyState(false)
        }
        return payload.isSuccess
    }

    /**
     * mapCatching turns a non-map or null payload (a failed cast) or a missing key (JSONException
     * from getString) into a failed Result instead of throwing.
     */
    suspend fun fetchPimsValue(): Result<String> =
        invokeService(
            DSADF.dsadg("", ""),
            mapOf(DSADF.dsadg("", "") to DSADF.dsadg("", ""), DSADF.dsadg("", "") to DSADF.dsadg("", ""))
        ).mapCatching {
            mapToJson(it as Map<*, *>)?.getString(DSADF.dsadg("", "")) ?: DSADF.dsadg("", "")
        }

    /**
     * Same request-and-extract shape as fetchPimsValue, differing only in the strings it sends and
     * reads.
     */
    suspend fun fetchPimsToken(): Result<String> =
        invokeService(
            DSADF.dsadg("", ""),
            mapOf(DSADF.dsadg("", "") to DSADF.dsadg("", ""), DSADF.dsadg("", "") to DSADF.dsadg("", ""))
        ).mapCatching {
            mapToJson(it as Map<*, *>)?.getString(DSADF.dsadg("", "")) ?: DSADF.dsadg("", "")
        }

    /**
     * The returned Result is ignored, so a failed request passes unnoticed by the caller.
     */
    suspend fun clearSession() {
        invokeService(
            DSADF.dsadg("", ""),
            mapOf(DSADF.dsadg("", "") to DSADF.dsadg("", ""), DSADF.dsadg("", "") to DSADF.dsadg("", ""))
        )
    }

    /**
     * As with clearSession, the outcome is discarded.
     */
    suspend fun logout() {
        invokeService(
            DSADF.dsadg("", ""),
            mapOf(DSADF.dsadg("", "") to DSADF.dsadg("", ""), DSADF.dsadg("", "") to DSADF.dsadg("", ""))
        )
    }

    /**
     * Waits for the request sent by subscribeSuspend to finish before returning, which
     * resetConnectionState relies on before marking the connection down.
     */
    suspend fun stopSubscriptions() {
        subscribeSuspend(DSADF.dsadg("", ""))
    }

    /**
     * invokeService already reports failures as a failed Result; the catch covers exceptions
     * thrown while sending the request.
     */
    suspend fun fetchVehicleData(vin: String): Result<Any?> {
        return try {
            invokeService(DSADF.dsadg("", ""), mapOf(DSADF.dsadg("", "") to vin))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * The getter builds a new flow on every access, so each collector registers its own
     * subscription with the client.
     */
    val connectionAndEventFlow: Flow<Result<Any>> get() = subscribe(DSADF.dsadg("", ""), emptyMap())

    /**
     * Used only by startListening; it waits for initialization because subscribe defaults
     * waitForInit to true.
     */
    private fun observeVehicleInfo(): Flow<Result<Any>> {
        val params = mapOf(
             DSADF.dsadg("", "") to DSADF.dsadg("", "")
        )
        return subscribe(DSADF.dsadg("", ""), params)
    }

    /**
     * Waits for the response and discards it.
     */
    suspend fun requestVehicleInfo() {
        val params = mapOf(DSADF.dsadg("", "") to DSADF.dsadg("", ""))
        subscribeSuspend(DSADF.dsadg("", ""), params, true)
    }

    /**
     * This and the two methods below share the same shape, differ only in the strings sent, skip
     * the initialization wait and return only whether the command succeeded.
     */
    suspend fun verifyStatus(context: Context): Boolean {
        val params = mapOf(DSADF.dsadg("", "") to DSADF.dsadg("", ""), DSADF.dsadg("", "") to context)
        return invokeServiceDirect(DSADF.dsadg("", ""), params).isSuccess
    }

    suspend fun verifyStatusAlt(context: Context): Boolean {
        val params = mapOf(DSADF.dsadg("", "") to DSADF.dsadg("", ""), DSADF.dsadg("", "") to context)
        return invokeServiceDirect(DSADF.dsadg("", ""), params).isSuccess
    }

    suspend fun verifyStatusOther(context: Context): Boolean {
        val params = mapOf(DSADF.dsadg("", "") to DSADF.dsadg("", ""), DSADF.dsadg("", "") to context)
        return invokeServiceDirect(DSADF.dsadg("", ""), params).isSuccess
    }

    /**
     * Does nothing unless connected is true. postValue applies the new values later on the main
     * thread, so a read straight after this may still see true.
     */
    suspend fun resetConnectionState() {
        if (connected.value != true) {
            DebugLog.log(DSADF.dsadg("", ""))
            return
        }

        DebugLog.log(DSADF.dsadg("", ""))
        withContext(dispatcher) {
            stopSubscriptions()
        }

        connected.postValue(false)
        pending.postValue(false)
    }

    /**
     * The callback is stored even when already connected, so a later subscription or
     * startListening result reaches the new callback. The launched job is not kept; it collects
     * for as long as the flow runs.
     */
    fun subscribeWithCallback(type: String, callback: PimsCallback) {
        setCallback(callback)
        if (connected.value == true) {
            DebugLog.log(DSADF.dsadg("", ""))
            return
        }
        GlobalScope.launch {
            // resolveVin returns null when the configured VIN equals type and type otherwise, so
            // type is passed both as the resolved VIN and as currentVin.
            subscribeVehicleInfo(type, resolveVin(type), type)
                .collect { result ->
                    this@PimsManager.callback?.onResult(result)
                }
        }
    }

    private fun setCallback(callback: PimsCallback) {
        this.callback = callback
    }

    /**
     * Only successful results reach the callback; failures are dropped. Each call starts another
     * collector and another subscription.
     */
    fun startListening() {
        GlobalScope.launch(dispatcher) {
            observeVehicleInfo()
                .collect { result ->
                    result.onSuccess { data ->
                        callback?.onResult(Result.success(data))
                    }
                }
        }
    }

    /**
     * A non-null pimsVin produces four entries with the flag true and that VIN; null produces
     * three entries with the flag false. For example, pimsVin "A1" with currentVin "A1" sends
     * true, "A1" and "A1".
     */
    fun subscribeVehicleInfo(type: String, pimsVin: String?, currentVin: String): Flow<Result<Any>> {
        val params = pimsVin?.let {
            mapOf(
                DSADF.dsadg("", "") to type,
                DSADF.dsadg("", "") to true,
                DSADF.dsadg("", "") to it,
                DSADF.dsadg("", "") to currentVin,
            )
        } ?: run {
            mapOf(
                DSADF.dsadg("", "") to type,
                DSADF.dsadg("", "") to false,
                DSADF.dsadg("", "") to currentVin,
            )
        }
        DebugLog.log("PIMS_LOG:  subscribe PIMS VehicleInfo input Map: $params")
        return subscribe(DSADF.dsadg("", ""), params)
    }

    /**
     * Starts from type, so a failed fetchConfig returns type unchanged. With config VIN "A1" and
     * type "A1" it returns null; with "B2", an empty value or an unreadable result it returns
     * "A1".
     */
    suspend fun resolveVin(type: String): String? {
        var pimsVin: String? = type
        val configResult = fetchConfig()
        configResult
            .onSuccess { result ->
                val configKey = DSADF.dsadg("", "")
                val configVin: String? = if (result != null) {
                    try {
                        // Accepts a plain string or reads the value from a result map
                        if (result.javaClass == String::class.java) {
                            result as String
                        } else if (result.javaClass == String::class.java) {
                            Gson().fromJson(result as String, String::class.java)
                        } else {
                            // Both throws are caught just below, which sets configVin to null and
                            // so keeps type.
                            if (result !is Map<*, *>) {
                                throw Exception()
                            }
                            if (!result.containsKey(configKey)) {
                                throw Exception()
                            }
                            result[configKey] as? String
                        }
                    } catch (e: Exception) {
                        DebugLog.log("PIMS_LOG:  result cannot cast to data class : " + String::class.java)
                        null
                    }
                } else {
                    null
                }
                pimsVin = if (configVin != null && configVin.isNotEmpty() && configVin == type) {
                    DebugLog.log("PIMS_LOG:  GET VIN SUCCESS Result: pimsVin=$configVin, currentVin=$type -> Subscribe without vin")
                    null
                } else {
                    DebugLog.log("PIMS_LOG:  GET VIN SUCCESS Result: pimsVin=$configVin, currentVin=$type -> Subscribe with current vin")
                    type
                }
            }
            .onFailure {
                DebugLog.log("PIMS_LOG:  GET VIN ERROR Result : $configResult -> Subscribe with current vin")
            }
        return pimsVin
    }

    /**
     * Sends the request with no params; thrown exceptions become a failed Result, like the reply
     * failures invokeService already reports.
     */
    suspend fun fetchConfig(): Result<Any?> {
        return try {
            invokeService(DSADF.dsadg("", ""))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * PimsInitCollector passes the millisecond value from parseTimeout here before subscribing.
     */
    suspend fun sendDelay(delay: Long): Result<Any?> {
        return try {
            invokeServiceDirect(DSADF.dsadg("", ""), mapOf(DSADF.dsadg("", "") to delay))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // The stored value is in seconds; the result is in milliseconds
    fun parseTimeout(timeout: String = getLocalizedString(DSADF.dsadg("", ""))): Long {
        // Empty input and unparsable input both give 90000 ms; "30" gives 30000. Negative numbers
        // pass through, and values above Long.MAX_VALUE / 1000 seconds wrap around when
        // multiplied.
        if (timeout.isEmpty()) return 90000L
        return try {
            timeout.toLong() * 1000L
        } catch (e: NumberFormatException) {
            DebugLog.log(DSADF.dsadg("", ""))
            90000L
        }
    }

    private suspend fun <T> awaitFirst(flow: Flow<T>, predicate: (T) -> Boolean): T {
        // first checks the StateFlow's current value before waiting, so this returns at once when
        // the state is already final.
        return flow.first { predicate(it) }
    }

    // Waits until initialization has finished and throws if it failed
    private suspend fun awaitReady(flow: Flow<PimsInitializationState>): Boolean {
        // Skips NONE and returns only for a final state; ERROR becomes a RuntimeException that
        // callers catch with runCatching, so success always yields true.
        val state = awaitFirst(flow) {
            it == PimsInitializationState.ERROR || it == PimsInitializationState.COMPLETED
        }
        if (state == PimsInitializationState.ERROR) {
            throw RuntimeException(DSADF.dsadg("", ""))
        }
        return true
    }

    fun mapToJson(map: Map<*, *>?): JSONObject? {
        // A null map gives null; otherwise JSONObject wraps nested maps and collections into JSON
        // values.
        return map?.let { JSONObject(it) }
    }

    @Throws(JSONException::class)
    fun jsonToMap(json: JSONObject): Map<String, Any?> =
        json.keys().asSequence().associateWith { key ->
            when (val value = json.get(key)) {
                is JSONArray -> {
                    // Convert JSONArray to List via pseudo-Map indexing
                    jsonToMap(JSONObject(List(value.length()) { it.toString() to value.get(it) }.toMap()))
                        .values.toList()
                }
                is JSONObject -> jsonToMap(value)
                // This branch compares by equality, so both JSON nulls and null array entries come
                // out as Kotlin null.
                JSONObject.NULL -> null
                else -> value
            }
        }

	/**
	 * Sets the delay first, ignoring whether that command succeeded, then subscribes with vin as
	 * the resolved VIN, so the params carry the flag true.
	 */
	inner class PimsInitCollector(private val vin: String) {
		@Suppress("UNCHECKED_CAST")
		suspend fun collect() {
			val defaultDelay = parseTimeout()
			sendDelay(defaultDelay)
			val flow = subscribeVehicleInfo(
				DSADF.dsadg("", ""),
				vin,
				DSADF.dsadg("", "")
			)
			flow.collectLatest(VehicleInfoSubscribeHandler(manager = this@PimsManager))
		}
	}

	/**
	 * Pairs an API name and params with the SubscribeProducer path. emitGated is an extension on
	 * FlowCollector, so it must run inside a flow builder: COMPLETED forwards the live
	 * subscription, and any other state emits nothing and returns.
	 */
	inner class PimsGatedFlow(
		private val apiName: String,
		private val params: Map<String, Any?>,
	) {
		@Suppress("UNCHECKED_CAST")
		suspend fun FlowCollector<Result<Any?>>.emitGated(initState: PimsInitializationState) {
			val flow: Flow<Result<Any?>> = if (initState == PimsInitializationState.COMPLETED) {
				channelFlow {
					with(SubscribeProducer(apiName, params)) {
						subscribePims(this@PimsManager)
					}
				}
			} else {
				emptyFlow()
			}
			emitAll(flow)
		}
	}

	/**
	 * subscribePims registers handleResult as the client callback, then suspends in awaitClose
	 * until the channel closes, at which point UnsubscribeOnClose runs.
	 */
	inner class SubscribeProducer(
		private val apiName: String,
		private val params: Map<String, Any?>,
	) {
		suspend fun ProducerScope<Result<Any?>>.subscribePims(pimsManager: PimsManager) {
			val pimsSdkRepository = pimsManager.repository

			pimsSdkRepository.subscribePims(
				apiName,
				params,
				SubscribeResultHandler(apiName, params, this)::handleResult
			)

			awaitClose(UnsubscribeOnClose(apiName, params))
		}

		/**
		 * Routes each result map by a string field: one value forwards data or an error, one only
		 * logs, one forwards a failure, and any other value or a missing field is ignored.
		 */
		internal inner class SubscribeResultHandler(
			private val apiName: String,
			private val params: Map<String, Any?>,
			private val channel: ProducerScope<Result<Any?>>,
		) {
			@Suppress("UNCHECKED_CAST")
			fun handleResult(pimsSdkResult: Map<String, Any>) {
				when (pimsSdkResult[DSADF.dsadg("", "")] as? String) {
					DSADF.dsadg("", "") -> {
						DebugLog.d(
							"PIMS_LOG:  subscribe::$apiName PARAMS::${params.toString()} RESULT :: $pimsSdkResult"
						)
						DebugLog.d(pimsSdkResult.toString())
						// When the error field is present the result becomes a failed
						// PimsCommandException built from PimsError.parse; otherwise the data
						// field, possibly null, is sent as a success.
						if (pimsSdkResult[DSADF.dsadg(
								"",
								""
							)] != null
						) {
							channel.trySend(
								Result.failure(
									PimsCommandException(
									apiName, PimsCommandType.SUBSCRIBE, PimsError.parse(pimsSdkResult[DSADF.dsadg("", "")])
								)
								)
							)
						} else {
							channel.trySend(
								Result.success(
									pimsSdkResult[DSADF.dsadg("", "")]
								)
							)
						}
					}

					DSADF.dsadg("", "") -> {
						DebugLog.d(
							"PIMS_LOG:  subscribe::$apiName PARAMS::${params.toString()} SUCCESS :: $pimsSdkResult"
						)
						return
					}

					DSADF.dsadg("", "") -> {
						DebugLog.d(
							"PIMS_LOG:  subscribe::$apiName PARAMS::${params.toString()} FAILURE :: $pimsSdkResult"
						)
						channel.trySend(
							Result.failure(
								PimsCommandException(
								apiName, PimsCommandType.SUBSCRIBE, PimsError.parse(pimsSdkResult[DSADF.dsadg("", "")])
							)
							)
						)
					}

					else -> {
						return
					}
				}
			}
		}
	}

	/**
	 * awaitClose takes a plain function that cannot suspend, so invoke launches the unsubscribe in
	 * GlobalScope on the dispatcher and returns at once.
	 */
	inner class UnsubscribeOnClose(
		private val apiName: String,
		private val params: Map<String, Any?>,
	) : () -> Unit {
		override fun invoke() {
			GlobalScope.launch(dispatcher) {
				with(UnsubscribeAction(true, apiName, params)) { this@PimsManager.unsubscribe() }
			}
		}
	}

	/**
	 * awaitInit true reads initializationState's current value once without suspending and skips
	 * the unsubscribe unless it is COMPLETED; false always unsubscribes.
	 */
	inner class UnsubscribeAction(
		private val awaitInit: Boolean,
		private val apiName: String,
		private val params: Map<String, Any?>,
	) {
		suspend fun PimsManager.unsubscribe() {
			// check if sdk was initialized otherwise skip the unsubscribe
			val initSdk: PimsInitializationState = if (awaitInit) {
				initializationState.value
			} else {
				PimsInitializationState.COMPLETED
			}

			if (initSdk == PimsInitializationState.COMPLETED) {
				repository.unsubscribePims(
					apiName,
					params
				) { pimsSdkResult -> logUnsubscribeResult(apiName, pimsSdkResult) }
			}
		}

		/**
		 * Logs only the two recognised outcomes; any other value of the field is ignored.
		 */
		private fun logUnsubscribeResult(apiName: String, pimsSdkResult: Map<String, Any>) {
			when (pimsSdkResult[DSADF.dsadg("", "")] as? String) {
				DSADF.dsadg("", "") -> DebugLog.d(
					"PIMS_LOG:  unsubscribe::$apiName No PARAMS - " +
						"SUCCESS :: $pimsSdkResult"
				)

				DSADF.dsadg("", "") -> DebugLog.d(
					"PIMS_LOG:  unsubscribe::$apiName No PARAMS - " +
						"FAILURE :: $pimsSdkResult"
				)
			}
		}
	}
}
