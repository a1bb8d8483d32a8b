/*
 * Turns SharedPreferences entries into a Flow or LiveData, wraps LiveData observing, defers
 * NavController lookups, checks device features and permissions, and sends a single HTTP request
 * from a coroutine. The Flow and LiveData builders follow the same steps: read the stored value by
 * its reified type, register a change listener that pushes new values into a conflated channel,
 * and emit from that channel until the coroutine is cancelled. The finally block then unregisters
 * the listener. The request helper does the network work on an IO dispatcher and reports to the
 * request's Volley-style listeners on the main dispatcher.
 */
package app.util

import app.vehicle.info.ObserverAdapter
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager

import androidx.annotation.IdRes
import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment

import app.core.data.Logger
import app.core.data.PrefsHelper

import app.network.api.GsonConfig
import app.net.request.WearSyncRequest

import com.android.volley.NetworkResponse
import com.android.volley.VolleyError
import com.xtn.seapsdk.DSADF

import java.net.HttpURLConnection
import java.net.URL

import kotlin.Lazy
import kotlin.LazyThreadSafetyMode

import common.gson.base.AbstractGsonConfig
import common.net.request.ApiRequestWithMethod

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Emits the value stored under [key], then every changed value.
 * Types other than String, Int, Boolean, Float and Long are read as JSON.
 */
inline fun <reified T : Any> SharedPreferences.prefFlow(
    key: String,
    defaultValue: T? = null
): Flow<T?> {
    // The flow is cold, so each collector does its own read and registers its own listener.
    return flow {
        // For primitive types, a missing key or a default of the wrong type falls back to -1, -1f
        // or false. For example, an Int pref with no default and no stored value yields -1, not
        // null. Any other type is parsed from its stored JSON string, and a missing key gives
        // defaultValue.
        var previous: T? = when (T::class) {
            String::class -> getString(key, defaultValue as? String) as T
            Int::class -> getInt(key, (defaultValue as? Int) ?: -1) as T
            Boolean::class -> getBoolean(key, (defaultValue as? Boolean) ?: false) as T
            Float::class -> getFloat(key, (defaultValue as? Float) ?: -1f) as T
            Long::class -> getLong(key, (defaultValue as? Long) ?: -1) as T
            else -> getString(key, null)?.let { PrefsHelper.gson.fromJson(it,
                T::class.java
            ) } ?: defaultValue
        }
        // CONFLATED keeps only the newest unsent value, so rapid changes while the collector is
        // busy collapse into the latest one. trySend never suspends inside the listener callback.
        val channel = Channel<T?>(Channel.CONFLATED)
        // The listener is called for changes to any key in these preferences, so it filters on the
        // key.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, changedKey ->
            if (key == changedKey) {
                val value: T? = when (T::class) {
                    String::class -> getString(key, defaultValue as? String) as T
                    Int::class -> getInt(key, (defaultValue as? Int) ?: -1) as T
                    Boolean::class -> getBoolean(key, (defaultValue as? Boolean) ?: false) as T
                    Float::class -> getFloat(key, (defaultValue as? Float) ?: -1f) as T
                    Long::class -> getLong(key, (defaultValue as? Long) ?: -1) as T
                    else -> getString(key, null)?.let { PrefsHelper.gson.fromJson(it,
                        T::class.java
                    ) } ?: defaultValue
                }
                // previous is updated here, so each change is compared with the last value sent.
                // For example, writing 5 twice in a row sends it once.
                if (previous != value) {
                    channel.trySend(value)
                    previous = value
                }
            }
        }
        // The initial value is emitted even when it is null or the fallback.
        emit(previous)

        // The channel is never closed, so the loop ends only when collection is cancelled, and
        // then the finally block removes the listener.
        registerOnSharedPreferenceChangeListener(listener)
        try {
            for (value in channel) emit(value)
        } finally {
            unregisterOnSharedPreferenceChangeListener(listener)
        }
    }
}

/**
 * LiveData counterpart of [prefFlow].
 */
inline fun <reified T : Any> SharedPreferences.prefLiveData(
    key: String,
    defaultValue: T? = null
): LiveData<T?> {

    // The liveData block starts when the LiveData gains an active observer and can be cancelled
    // and restarted later. latestValue keeps the last emitted value across restarts.
    return liveData {

        val channel = Channel<T?>(Channel.CONFLATED)
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, changedKey ->
            if (key == changedKey) {
                val value: T? = when (T::class) {
                    String::class -> getString(key, defaultValue as? String) as T
                    Int::class -> getInt(key, (defaultValue as? Int) ?: -1) as T
                    Boolean::class -> getBoolean(key, (defaultValue as? Boolean) ?: false) as T
                    Float::class -> getFloat(key, (defaultValue as? Float) ?: -1f) as T
                    Long::class -> getLong(key, (defaultValue as? Long) ?: -1) as T
                    else -> getString(key, null)?.let { PrefsHelper.gson.fromJson(it,
                        T::class.java
                    ) } ?: defaultValue
                }
                // New values are compared with the value this LiveData currently holds, not with a
                // local copy.
                if (latestValue != value) channel.trySend(value)
            }
        }
        val currentValue: T? = when (T::class) {
            String::class -> getString(key, defaultValue as? String) as T
            Int::class -> getInt(key, (defaultValue as? Int) ?: -1) as T
            Boolean::class -> getBoolean(key, (defaultValue as? Boolean) ?: false) as T
            Float::class -> getFloat(key, (defaultValue as? Float) ?: -1f) as T
            Long::class -> getLong(key, (defaultValue as? Long) ?: -1) as T
            else -> getString(key, null)?.let { PrefsHelper.gson.fromJson(it,
                T::class.java
            ) } ?: defaultValue
        }
        // On a restart, an unchanged value is not emitted again. For example, with latestValue 3
        // and stored value 3, nothing is emitted. A null latestValue always leads to an emit.
        if (latestValue == null || latestValue != currentValue) emit(currentValue)

        registerOnSharedPreferenceChangeListener(listener)

        /* A value is emitted again only when the pref key changes to a value
           that differs from the latest one held by this LiveData. */

        try {
            // The loop ends only when the block is cancelled, and then the listener is
            // unregistered.
            for (value in channel) emit(value)
        } finally {
            unregisterOnSharedPreferenceChangeListener(listener)
        }
    }

}

/**
 * Observes this LiveData for [owner] and passes each value to [f].
 */
@MainThread
fun <T> LiveData<T>.observeLiveData(owner: LifecycleOwner, f: (T) -> Unit) {
    observe(owner, ObserverAdapter(f))
}

/**
 * Observes this LiveData for [owner]; an IllegalArgumentException from observing is logged instead of thrown.
 */
@MainThread
fun <T> LiveData<T>.observeLiveDataSafely(owner: LifecycleOwner, f: (T) -> Unit) {
    try {
        // If observe throws IllegalArgumentException, the error is logged and the call returns
        // without observing.
        this.observe(owner, SafeObserver(f))
    }
    catch (e: IllegalArgumentException) {
        Logger.log("try observe IllegalArgumentException $e")
    }

}

/**
 * Returns the parent fragment if it is a [T], otherwise this fragment.
 */
inline fun <reified T> Fragment.parentOrSelf(): Fragment {
    val parent = parentFragment
    // For a fragment nested in a T, the parent is returned. A top-level fragment, or a child of
    // another type, gets itself back.
    return if (parent != null && parent is T) parent else this
}

/**
 * A shared LiveData whose value is null.
 */
val nullLiveData: LiveData<*> = MutableLiveData<Any?>(null)

/**
 * LazyThreadSafetyMode.NONE adds no locking. The lookup runs on first access, not when the
 * property is created.
 */
fun Fragment.lazyHostNavController(): Lazy<NavController> =
    lazy(LazyThreadSafetyMode.NONE) { NavHostFragment.findNavController(this) }

/**
 * FragmentNavProvider searches the fragment's view for the id, so first access before the view
 * exists throws.
 */
fun Fragment.lazyViewNavController(@IdRes id: Int): Lazy<NavController> =
    lazy(LazyThreadSafetyMode.NONE, FragmentNavProvider(this, id))

fun Activity.lazyActivityNavController(@IdRes id: Int): Lazy<NavController> =
    lazy(LazyThreadSafetyMode.NONE) { Navigation.findNavController(this, id) }

/**
 * Both overloads ask the PackageManager about the same feature name returned by DSADF.dsadg.
 */
fun Fragment.hasRequiredSystemFeature(): Boolean =
    requireContext().packageManager.hasSystemFeature(DSADF.dsadg("", ""))

fun Context.hasRequiredSystemFeature(): Boolean =
    packageManager.hasSystemFeature(DSADF.dsadg("", ""))

fun Fragment.isPermissionGranted(permission: String): Boolean =
    requireContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

/**
 * Sends [request] to [url] on [ioDispatcher] and hands the result
 * to the request's listeners on [mainDispatcher].
 */
inline fun <reified T : Any> sendCustomRequest(
    request: ApiRequestWithMethod<T>,
    url: URL,
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    mainDispatcher: CoroutineDispatcher = Dispatchers.Main
) {
    // The coroutine is launched in GlobalScope, so it is not bound to any lifecycle.
    GlobalScope.launch {
        val typeName = T::class.java.simpleName
        // statusCode stays 0 if an exception occurs before the response code is read, and a status
        // of 0 sends the result to the error path.
        var statusCode = 0
        val response = withContext(ioDispatcher) {
            try {
                Logger.log("STARTING REQUEST: Custom Delete request for: $typeName")
                Logger.log("* $typeName .url: ${request.url}")
                val connection = url.openConnection() as HttpURLConnection
                // A null header map throws here. The outer catch handles that, and the result goes
                // to the error path.
                for ((name, value) in request.headers!!) {
                    Logger.log("* $typeName .header $name = $value")
                    connection.setRequestProperty(name, value)
                }
                connection.useCaches = false
                connection.readTimeout = 50000
                connection.connectTimeout = 50000
                // The HTTP method string comes from DSADF.dsadg.
                connection.requestMethod = DSADF.dsadg("", "")
                Logger.log("* $typeName .method: DELETE")
                // doOutput must be set before the output stream is opened to write the body.
                connection.doOutput = true
                connection.outputStream.use { outputStream ->
                    val bodyRequest = request as WearSyncRequest<*>
                    Logger.log("* $typeName .body: ${bodyRequest.getBodyString()}")
                    // A null body is sent as zero bytes.
                    val bytes = bodyRequest.getBodyString().orEmpty().toByteArray(Charsets.UTF_8)
                    outputStream.write(bytes, 0, bytes.size)
                }
                statusCode = connection.responseCode
                Logger.log("* $typeName .statusCode: $statusCode")
                // HttpURLConnection throws from inputStream for error statuses, so the body is
                // read from errorStream instead. A null errorStream fails the !! below and is
                // caught.
                val inputStream = try {
                    connection.inputStream
                } catch (e: Exception) {
                    connection.errorStream
                }
                val responseText = inputStream!!.bufferedReader(Charsets.UTF_8).use { it.readText() }
                Logger.log("* $typeName .response: $responseText")
                connection.disconnect()
                responseText
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.log("Exception: ${e.stackTraceToString()}")
                DSADF.dsadg("", "")
            }
        }
        withContext(mainDispatcher) {
            // Success needs both a 2xx status and a non-empty body. For example, a 204 with an
            // empty body goes to the error listener with status 204.
            if (statusCode in 200 until 300 && response.isNotEmpty()) {
                Logger.log(DSADF.dsadg("", ""))
                val parser: AbstractGsonConfig = GsonConfig()
                // The body is parsed into T with GsonConfig's Gson. A null listener silently drops
                // the result.
                request.listener?.onResponse(parser.provideGson().fromJson(response, T::class.java))
            } else {
                Logger.log(DSADF.dsadg("", ""))
                // The error carries the status code and the response bytes, with empty headers and
                // notModified set to false.
                val error = VolleyError(
                    NetworkResponse(statusCode, response.encodeToByteArray(), HashMap<String, String>(), false)
                )
                request.errorListener?.onErrorResponse(error)
            }
        }
    }
}
