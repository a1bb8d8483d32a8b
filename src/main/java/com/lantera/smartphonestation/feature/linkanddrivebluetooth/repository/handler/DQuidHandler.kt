/*
 * Connects to one object found through the DQuid SDK over Bluetooth Classic and exposes its
 * connection state and property values as coroutine flows. The init block configures the shared
 * DQManager; connect() must then be called, which suspends until discovery reports an object,
 * registers connection callbacks on it and only then publishes it to currentCarObjectStateFlow.
 * Connection callbacks drive dqObjConnectionFlow, and data callbacks push values into per-property
 * flows kept in propertyValueMap. subscribe() reads those flows once the state is connected and an
 * object is published, write() and read() act on the published object, and clear() releases it and
 * the SDK listener.
 */
package com.lantera.smartphonestation.feature.linkanddrivebluetooth.repository.handler

import a.h.a.a.ac
import a.h.a.a.av
import a.h.a.a.da
import a.h.a.a.n
import a.h.a.a.u
import a.h.a.a.v
import a.h.a.b.d_2

import android.content.Context
import android.util.SparseArray

import com.dquid.sdk.core.DQConnectivityType
import com.dquid.sdk.core.DQManager
import com.dquid.sdk.core.DQRequestType
import com.lantera.smartphonestation.core.base.di.SpsKoinComponent
import com.lantera.smartphonestation.core.base.extensions.readAsString
import com.lantera.smartphonestation.core.base.extensions.safe
import com.lantera.smartphonestation.core.base.extensions.coroutine.notNull
import com.lantera.smartphonestation.core.common.InternalCoroutine
import com.lantera.smartphonestation.core.common.MutableStateNoDefaultFlow
import com.lantera.smartphonestation.core.common.PublisherFlow
import com.lantera.smartphonestation.core.logger.LogPriority
import com.lantera.smartphonestation.core.logger.SpsLogger
import com.lantera.smartphonestation.feature.linkanddrivebluetooth.R
import com.lantera.smartphonestation.feature.linkanddrivebluetooth.repository.listener.DaiichiDiscoverer

import java.util.concurrent.ConcurrentHashMap

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

import org.koin.core.component.inject

@OptIn(ExperimentalCoroutinesApi::class, ExperimentalStdlibApi::class)
internal class DQuidHandler(
    private val context: Context
) : SpsKoinComponent {

    companion object {
        const val TAG = "DQuidHandler"
    }

    /**
     * Names requested by subscribeToProperties once a connection is established, each in its own
     * coroutine.
     */
    private val INITIAL_PROPERTIES_TO_SUBSCRIBE = listOf(
        "audioVolume",
        "audioSpeedVolume",
        "audioBass",
        "audioMiddle",
        "audioTreble",
        "audioSource",
        "audioAvlbSources",
    )

    /**
     * Carries the arguments of the write ACK callbacks; error stays null for a successful ACK and
     * is set for an ACK error.
     */
    data class CarConnectionWriteRequest(val propertyMap: Map<out ac, u>?, val error: da?)
    data class CarConnectionCommandRequest(val reqType: DQRequestType?, val propertyList: Collection<ac>?, val error: da?)

    private val dQuidSettings: DQuidSettings by inject()

    /**
     * Starts as success(false), becomes success(true) on an established connection, success(false)
     * on disconnection and a failure carrying the stringified error when connecting fails;
     * getOrNull() turns a failure into null before safe() is applied.
     */
    private val dqObjConnectionFlow: MutableStateFlow<Result<Boolean>> = MutableStateFlow(Result.success(false))

    /**
     * Fed with tryEmit from SDK callbacks, so emitting never suspends the callback thread.
     */
    private val writeRequestACKedFlow: MutableSharedFlow<CarConnectionWriteRequest> = PublisherFlow()
    private val commandRequestACKed: MutableSharedFlow<CarConnectionCommandRequest> = PublisherFlow()

    /**
     * Stays null until connect() finishes; subscribe() waits on it through notNull().
     */
    private var currentCarObjectStateFlow: MutableStateFlow<av?> = MutableStateFlow(null)

    /**
     * One flow per property name, created by whichever of updatePropertyValueMap or
     * getPropertyFlow runs first, so an early subscriber and a later incoming value share the same
     * flow; getOrPut on a ConcurrentMap keeps a single stored flow when threads race.
     */
    private val propertyValueMap = ConcurrentHashMap<String, MutableSharedFlow<u>>()

    private val scope = InternalCoroutine.SCOPE_IO

    init {
        d_2.a(2)

        // Only Bluetooth Classic is enabled
        DQConnectivityType.Bluetooth_2_1.isEnabled = true
        DQConnectivityType.Bluetooth_LE.isEnabled = false
        DQConnectivityType.Mqtt.isEnabled = false

        val dQ = DQManager.MAIN_INSTANCE
        dQ.clearObjectsCache()

        // The configuration is written into SharedPreferences before the discoverer module is
        // loaded and enabled.
        loadSmartAudioConfig()
        dQ.loadModule(DaiichiDiscoverer::class.java)
        // Limits the SDK to the single discoverer class placed at key 0.
        dQ.enableOnlyDiscoverers(SparseArray<Class<*>>().also {
            it.put(0, DaiichiDiscoverer::class.java)
        })
    }


    /**
     * performCarConnection runs inside also, before tryEmit, so if it throws the exception leaves
     * connect() and the object is never published to the state flow.
     */
    suspend fun connect() {
        currentCarObjectStateFlow.tryEmit(performDiscovery().also {
            performCarConnection(it)
        })
    }

    fun isConnected() = dqObjConnectionFlow.value.getOrNull().safe()

    fun isConnectedFlow() : Flow<Boolean> = dqObjConnectionFlow.map { it.getOrNull().safe() }

    /**
     * Emits nothing until the connection is true and an object is published; combine reacts to
     * either flow changing, and flatMapLatest cancels the current inner flow and restarts it
     * whenever a new pair arrives. Example: subscribe("audioVolume") called before connect()
     * waits, then after connection requests the property through k and mirrors
     * propertyValueMap["audioVolume"].
     */
    fun subscribe(command: String, stopProcessingFurtherRequests: Boolean= true) : Flow<u?> {
        return isConnectedFlow()
            .filter { it }
            .combine(
                currentCarObjectStateFlow.notNull()
            ) { isConnected, car -> isConnected to car }
            .map { (isConnected, car) -> car.takeIf { isConnected } }
            .flatMapLatest { car ->
                flow<u?> {
                    if (car == null) {
                        emit(null)
                        return@flow
                    }
                    try {
                        val prop = car.c(command).value
                        // An unresolved property name yields a single null and the flow completes.
                        if (prop == null) {
                            emit(null)
                        } else {
                            car.k(true, mutableListOf(prop), false)
                            // Values only arrive here if onDataReceived keys them with the same
                            // string as command.
                            emitAll(getPropertyFlow(command))
                        }
                    } catch (e: Throwable) {
                        // Errors end the subscription quietly only when further requests are stopped
                        if (e is CancellationException || !stopProcessingFurtherRequests) {
                            // Cancellation is always rethrown so flatMapLatest and collectors stop
                            // normally; with stopProcessingFurtherRequests false every error
                            // reaches the collector.
                            throw e
                        }
                    }
                }
            }
    }

    /**
     * Runs the request on Dispatchers.IO and returns the single Boolean from first(); false when
     * no object is published, the state is not connected or the property cannot be resolved,
     * otherwise the result of p with ackRequired passed through.
     */
    suspend fun write(propertyName: String, propertyValue: u, ackRequired: Boolean = false) : Boolean {
        return flow {
            val car = currentCarObjectStateFlow.value
            emit(
                if (car != null && isConnected()) {
                    car.c(propertyName)
                        .value?.let { prop ->
                            car.p(true, mutableMapOf(prop to propertyValue), ackRequired)
                        } ?: false
                } else {
                    false
                }
            )
        }.flowOn(Dispatchers.IO)
            .first() // Waits for the result
    }

    /**
     * Same path as write() but calls k with forceRead; values that come back reach subscribers
     * through onDataReceived and the property flows.
     */
    suspend fun read(propertyName: String, forceRead: Boolean = false) : Boolean {
        return flow {
            val car = currentCarObjectStateFlow.value
            emit(
                if (car != null && isConnected()) {
                    car.c(propertyName)
                        .value?.let { prop ->
                            car.k(true, mutableListOf(prop), forceRead)
                        } ?: false
                } else {
                    false
                }
            )
        }.flowOn(Dispatchers.IO)
            .first() // Waits for the result
    }

    /**
     * Stores the raw resource text under a fixed key in a private preferences file named after the
     * package; if reading fails runCatching gives null, and putString with null removes the key,
     * and apply() writes asynchronously.
     */
    private fun loadSmartAudioConfig() {
        context.getSharedPreferences("${context.packageName}-DQuidSdk", Context.MODE_PRIVATE)
            .edit()
            .apply {
                putString("DQObject-0100000000000006", runCatching {
                    context.resources.openRawResource(R.raw.sps_daiichi).readAsString()
                }.getOrNull())
            }
            .apply()
    }
    /**
     * Starts discovering, then installs a listener; the first non-null added object resumes the
     * coroutine and null objects are ignored. The listener is cleared before resuming so later
     * callbacks cannot resume it twice, and cancellation clears it as well.
     */
    private suspend fun performDiscovery(): av = suspendCancellableCoroutine { cont ->
        DQManager.MAIN_INSTANCE.also { dQ ->
            dQ.startDiscovering()
            try {
                dQ.setListener(object : n {
                    override fun onObjectAdded(obj: av?) {
                        if (obj != null) {
                            DQManager.MAIN_INSTANCE.setListener(null)
                            cont.resume(obj)
                        }
                    }
                    override fun onError(err: da?) {
                        DQManager.MAIN_INSTANCE.setListener(null)
                        cont.resumeWithException(RuntimeException(stringify(err)))
                    }
                })
            } catch (throwable: Throwable) {
                SpsLogger.logger?.log(
                    LogPriority.ERROR,
                    "SmartphoneStationSDK",
                    "$TAG: CRITICAL ERROR!\n${throwable.stackTraceToString()}"
                )
                // A failure while installing the listener is logged and cancels the suspended
                // caller instead of leaving it waiting.
                cont.cancel(throwable)
            }
        }
        cont.invokeOnCancellation {
            DQManager.MAIN_INSTANCE.setListener(null)
        }
    }

    /**
     * Registers callbacks with w before calling x, so events from the connection attempt are
     * already observed; any result of x other than true throws with m() and g() in the message.
     */
    private fun performCarConnection(car: av) {
        car.w(object : v {
            override fun onConnectionEstablished() {
                dqObjConnectionFlow.tryEmit(Result.success(true))
                // The launched coroutine is passed on, so each initial subscription is its child.
                scope.launch {
                    // Subscribe initial properties
                    subscribeToProperties(this)
                }
            }

            override fun onConnectionFailed(error: da?) {
                dqObjConnectionFlow.tryEmit(Result.failure(RuntimeException(stringify(error))))
            }

            override fun onDataReceived(response: Map<ac, List<u>>?) {
                response?.onEach { (prop, data) ->
                    scope.launch(start = CoroutineStart.UNDISPATCHED) {
                        data.onEach {
                            updatePropertyValueMap(prop.propertyName(), it)
                        }
                    }
                }
            }

            override fun onDisconnection() {
               dqObjConnectionFlow.tryEmit(Result.success(false))
            }

            override fun onWriteRequestACKed(writeRequest: Map<out ac, out u>?) {
                writeRequestACKedFlow.tryEmit(CarConnectionWriteRequest(writeRequest, null))
            }

            override fun onWriteRequestACKError(writeRequest: Map<out ac, out u>?, error: da?) {
                writeRequestACKedFlow.tryEmit(CarConnectionWriteRequest(writeRequest, error))
            }

            override fun onCommandRequestACKed(reqType: DQRequestType?, propertyList: Collection<out ac>?) {
                commandRequestACKed.tryEmit(CarConnectionCommandRequest(reqType, propertyList, null))
            }

            override fun onCommandRequestACKError(
                reqType: DQRequestType?,
                propertyList: Collection<out ac>?,
                error: da?
            ) {
                commandRequestACKed.tryEmit(CarConnectionCommandRequest(reqType, propertyList, error))
            }

            override fun onPropertiesUpdated() {
            }

            override fun onErrorOccurred(error: da?) {
            }
        })
        when (car.x()) {
            true -> {
            }
            else -> {
                throw RuntimeException("DQObject [${car.m()} - ${car.g()}] can't connect!")
            }
        }
    }

    /**
     * Each first() keeps a subscription open until its first emission, null included, and then
     * cancels it.
     */
    private fun subscribeToProperties(scope: CoroutineScope) {
        INITIAL_PROPERTIES_TO_SUBSCRIBE.forEach {
            scope.launch {
                subscribe(it).first()
            }
        }
    }

    private fun updatePropertyValueMap(propertyName: String, value: u) {
        propertyValueMap.getOrPut(propertyName) {
            MutableStateNoDefaultFlow<u>()
        }.tryEmit(value)
    }

    private fun getPropertyFlow(propertyName: String): SharedFlow<u> {
        return propertyValueMap.getOrPut(propertyName) {
            MutableStateNoDefaultFlow<u>()
        }
    }

    /**
     * For example a null error gives "<DQError is null>", otherwise fields f and g are joined with
     * " - ".
     */
    private fun stringify(error: da?) : String {
        return error?.let { "${error.f} - ${error.g}"} ?: "<DQError is null>"
    }

    /**
     * Calls y on the published object, clears the listener and stops discovering, swallowing any
     * throwable; the state flows keep their last values.
     */
    fun clear() {
        try {
            currentCarObjectStateFlow.value?.apply { y() }
            with(DQManager.MAIN_INSTANCE) {
                this.setListener(null)
                this.stopDiscovering()
            }
        } catch (e: Throwable) {
            // Errors while releasing the connection are ignored
        }
    }
}
