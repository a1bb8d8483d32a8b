/*
 * Small shared helpers: flags kept in the private SessionFlags preferences file, accessors for the
 * error of an ApiResult, LiveData observation shortcuts, blank-text checks and a few view and
 * string utilities. Both flags read as false until written. Every write uses apply, so it is saved
 * in the background while later reads in the process already see it. Several helpers exist both as
 * an extension and as a plain function, and @JvmName keeps their JVM names apart.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.accessibility.AccessibilityManager
import androidx.biometric.BiometricManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.data.repository.ApiResult
import com.android.volley.VolleyError

private const val FLAGS_PREFERENCES = "SessionFlags"
private const val KEY_FINGERPRINT_ENABLED = "fingerprintEnabled"
private const val KEY_SESSION_READY = "sessionReady"

/**
 * Going through applicationContext means an activity, fragment or application context all reach
 * the same preferences file.
 */
private fun Context.flagPreferences() =
    applicationContext.getSharedPreferences(FLAGS_PREFERENCES, Context.MODE_PRIVATE)

/**
 * True only when a strong biometric can authenticate now. Any other BiometricManager status, such
 * as none enrolled, gives false.
 */
fun isFingerprintAvailable(context: Context): Boolean =
    BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) ==
        BiometricManager.BIOMETRIC_SUCCESS

fun hasPrefFlag(context: Context): Boolean =
    context.flagPreferences().getBoolean(KEY_FINGERPRINT_ENABLED, false)

@JvmName("hasPrefFlagReceiver")
fun Context.hasPrefFlag(): Boolean = hasPrefFlag(this)

fun hasPrefFlagAlt(context: Context): Boolean = hasPrefFlag(context)

fun Context.setFingerprintActive() {
    flagPreferences().edit().putBoolean(KEY_FINGERPRINT_ENABLED, true).apply()
}

/**
 * Removing the key, rather than writing false, returns hasPrefFlag to its default of false.
 */
fun resetStoredFlag(context: Context) {
    context.flagPreferences().edit().remove(KEY_FINGERPRINT_ENABLED).apply()
}

@JvmName("resetStoredFlagReceiver")
fun Context.resetStoredFlag() = resetStoredFlag(this)

fun Activity.removeStoredFlag() = resetStoredFlag(this)

fun loadFlag(context: Context): Boolean =
    context.flagPreferences().getBoolean(KEY_SESSION_READY, false)

fun saveFlag(context: Context, value: Boolean) {
    context.flagPreferences().edit().putBoolean(KEY_SESSION_READY, value).apply()
}

/**
 * Only a Failure whose error is a Throwable yields a value. A success, any other state or a
 * non-Throwable error gives null.
 */
@JvmName("getErrorReceiver")
fun ApiResult<*>.getError(): Throwable? = (this as? ApiResult.Failure<*>)?.error as? Throwable

fun getError(result: ApiResult<*>?): Throwable? = result?.getError()

fun hasText(text: CharSequence?): Boolean = !text.isNullOrBlank()

fun <T> LifecycleOwner.observe(liveData: LiveData<T>, onChanged: (T) -> Unit) {
    liveData.observe(this, Observer(onChanged))
}

/**
 * With no lifecycle owner, the observer receives values whatever state the caller is in.
 */
fun <T> observeResult(liveData: LiveData<T>, onChanged: (T) -> Unit) {
    liveData.observeForever(Observer(onChanged))
}

/** Observes this LiveData without a lifecycle owner (forever) and passes every value to [onChanged]. */
fun <T> LiveData<T>.observe(onChanged: (T) -> Unit) {
    observeForever(Observer(onChanged))
}

/**
 * Returns the text after the first occurrence of the delimiter, or the whole string when the
 * delimiter is absent. For example, "a:b:c".splitOn(":") is "b:c".
 */
fun String.splitOn(delimiter: String): String = substringAfter(delimiter)

fun <T> LiveData<T>.observeOnce(onChanged: (T) -> Unit) {
    observeForever(object : Observer<T> {
        override fun onChanged(value: T) {
            // The observer removes itself before calling onChanged, so only the first value is
            // delivered, even if onChanged sets a new one.
            removeObserver(this)
            onChanged(value)
        }
    })
}

@JvmName("isNotNullOrBlankReceiver")
fun CharSequence?.isNotNullOrBlank(): Boolean = !isNullOrBlank()

fun isNotNullOrBlank(value: CharSequence?): Boolean = !value.isNullOrBlank()

fun <T> MutableLiveData<T>.postIfChanged(newValue: T) {
    // Compares by equals against the current value. A value still queued by postValue does not
    // count as current yet.
    if (value != newValue) postValue(newValue)
}

fun <T> MutableLiveData<T>.reemit() {
    // Setting the same value again makes each active observer receive it once more. It must run on
    // the main thread, as LiveData's setValue requires.
    value = value
}

fun isAccessibilityServiceEnabled(context: Context): Boolean =
    (context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager)?.isEnabled == true

@JvmName("isAccessibilityServiceEnabledReceiver")
fun Context.isAccessibilityServiceEnabled(): Boolean = isAccessibilityServiceEnabled(this)

/**
 * Unlike getError, this wraps a non-Throwable error in a Throwable built from its toString.
 */
fun getPayload(result: ApiResult<*>?): Throwable? =
    (result as? ApiResult.Failure<*>)?.error?.let { it as? Throwable ?: Throwable(it.toString()) }

fun hasValue(text: CharSequence?): Boolean = !text.isNullOrBlank()

fun hasContent(text: CharSequence?): Boolean = !text.isNullOrBlank()

/**
 * An error that is already a VolleyError is returned as is; any other Throwable becomes the cause
 * of a new VolleyError.
 */
fun ApiResult<*>.toVolleyError(): VolleyError? = getError()?.let { it as? VolleyError ?: VolleyError(it) }

fun View.fadeIn(duration: Long) {
    // Alpha drops to 0 before the view becomes visible, so the view never flashes fully opaque
    // before the animation starts.
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(duration).start()
}

/**
 * Only the first character changes, e.g. "hello world" becomes "Hello world".
 */
fun String.firstCapitalLetter(): String = replaceFirstChar { it.uppercaseChar() }

fun isValidValue(value: CharSequence?): Boolean = !value.isNullOrBlank()
