/*
 * Provides top-level Kotlin extensions for an Android app. They cover lifecycle-bound Rx
 * subscriptions, LiveData combiners, Lottie drawable setup and Volley error parsing. They also
 * build intents for URLs, apps, store pages, calendar events and maps, and handle keyboard
 * control, lazily built regex validators, date and time formatting and notification text. The
 * combinePair through combineSix helpers, including the extension forms, all delegate to
 * combineAll, which rebuilds its output from every source's current value whenever any source
 * emits. Several launch helpers fall back to openStoreOrUrl when the target package is absent or
 * cannot handle the intent, and buildNotificationMessage runs getReminderLabel and
 * fillVehicleContext before its chain of placeholder replacements.
 */
package app.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.URLUtil
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.MainThread
import androidx.annotation.Px
import androidx.annotation.RawRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.fca.myconnect.fiat.R
import com.fca.myconnect.utils.NotificationStringType
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.connect.request.gson.base.ApiException
import com.zaldetra.global.telrerio.data.local.AppDatabase
import com.zaldetra.global.telrerio.data.local.DynamicRange
import com.zaldetra.global.telrerio.data.local.NotificationData
import com.zaldetra.global.telrerio.data.local.Vehicle
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.entity.MqttChannelType
import com.zaldetra.global.telrerio.model.FeatureCode
import com.zaldetra.global.telrerio.model.MarketplaceModel
import com.zaldetra.global.telrerio.model.VehicleResponse
import com.zaldetra.global.telrerio.model.csl.CslFilter
import com.zaldetra.global.telrerio.model.enrollment.VehicleDetailsFromVinResponse
import com.zaldetra.global.telrerio.model.servicescheduler.ChannelFeature
import com.zaldetra.global.telrerio.model.servicescheduler.ReminderElements
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceSchedulerCase
import com.zaldetra.global.telrerio.model.tripreportV2.DriveDataItem
import com.zaldetra.global.telrerio.utils.DeepLinkType
import com.zaldetra.global.telrerio.utils.StringUtils
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.xtn.seapsdk.DSADF
import app.core.data.CommandUtils
import app.core.data.DebugLog
import app.core.data.getStartOfDayMillis
import app.core.data.PrefsHelper
import app.core.data.StyledTextSpan
import app.core.data.getStartOfDayMillis
import app.core.data.is12HourClock
import app.core.data.loadVehicleImage
import app.core.data.parseTimeMillis
import app.core.data.setStartOfDay
import app.mqtt.MqttChannelEvent
import app.data.repository.VehicleRepository
import app.net.model.ErrorResponse
import app.banner.createAlertDialog
import app.banner.showTooltipWithTitle
import app.format.getLocaleFor
import common.json.JsonParser
import app.core.data.loadVehicleImage
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.PrintWriter
import java.io.StringWriter
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.Lazy
import kotlin.LazyThreadSafetyMode
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * Gson type token for Map<String, String>. Its captured generic type lets Gson build a typed map
 * despite erasure; parseStringMap passes its type to fromJson.
 */
val stringMapType = object : TypeToken<Map<String, String>>() {}

/**
 * Subscribes on the main thread and delivers every item through onNext on the main thread. The
 * disposable is handed to a DisposeOnDestroyObserver registered on the owner's lifecycle.
 * assertMainThread throws IllegalStateException when called from another thread.
 */
@MainThread
fun <T> Observable<T>.observeWhileAlive(owner: LifecycleOwner, onNext: (T) -> Unit) {
    assertMainThread(DSADF.dsadg("", ""))
    // A destroyed lifecycle dispatches no further events to a newly added observer, so subscribing
    // here would leave the disposable with no destroy event to tie it to; returning skips the
    // subscription entirely.
    if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
    val disposable = observeOn(AndroidSchedulers.mainThread()).subscribe { onNext(it) }
    owner.lifecycle.addObserver(DisposeOnDestroyObserver(owner, disposable))
}

/**
 * Lets a suspending caller treat null as failure: a non-null value resumes normally, and null
 * resumes the continuation with an IllegalArgumentException that the caller sees as a thrown
 * exception. Calling this twice on the same continuation throws IllegalStateException.
 */
fun <T : Any> CancellableContinuation<T>.resumeWithValue(value: T?) {
    value?.let { resume(it) } ?: resumeWithException(IllegalArgumentException(DSADF.dsadg("", "")))
}

/**
 * MediatorLiveData.addSource throws IllegalArgumentException when the same source is already
 * attached with a different observer. Each call passes a new lambda, so re-adding a source takes
 * this path: the exception is logged, and the observer added first stays in place.
 */
@MainThread
fun <T, S> MediatorLiveData<T>.addSourceSafely(source: LiveData<S>, onChanged: (S) -> Unit) {
    try {
        addSource(source, onChanged)
    } catch (e: IllegalArgumentException) {
        DebugLog.log("Add source IllegalArgumentException $e")
    }
}

/**
 * Registers a Lottie value callback that replaces COLOR_FILTER on every layer matched by the key
 * path with a solid SimpleColorFilter in the given color.
 */
@MainThread
fun LottieDrawable.applyColorFilter(@ColorInt color: Int) {
    addValueCallback(KeyPath(DSADF.dsadg("", "")), LottieProperty.COLOR_FILTER, LottieValueCallback(SimpleColorFilter(color)))
}

/**
 * Same tint as applyColorFilter, applied through the view so it targets the view's own
 * composition.
 */
@MainThread
fun LottieAnimationView.applyViewColorFilter(@ColorInt color: Int) {
    addValueCallback(KeyPath(DSADF.dsadg("", "")), LottieProperty.COLOR_FILTER, LottieValueCallback(SimpleColorFilter(color)))
}

/**
 * Loads the composition synchronously on the calling thread, loops it forever, tints it, sizes it
 * and starts playback before returning. The drawable is ready to draw as soon as it is set on a
 * view.
 */
@MainThread
fun Context.createLottieDrawable(
    @RawRes lottieRaw: Int,
    scale: Float = 1.0f,
    @ColorInt color: Int = Color.BLACK
): Drawable {
    val drawable = LottieDrawable()
    // fromRawResSync reports failure through a null value, and the cast then throws. The raw
    // resource must therefore hold a composition that parses.
    val composition =
        LottieCompositionFactory.fromRawResSync(this, lottieRaw).value as LottieComposition
    drawable.setComposition(composition)
    drawable.repeatCount = LottieDrawable.INFINITE
    drawable.applyColorFilter(color)
    // Bounds are the composition size times scale, truncated by toInt: a 33 by 20 composition at
    // scale 1.5 gives 49.5 and 30, so bounds of 49 by 30.
    drawable.setBounds(0, 0, (composition.bounds.width() * scale).toInt(), (composition.bounds.height() * scale).toInt())
    drawable.playAnimation()
    return drawable
}

/**
 * Compares the current thread with the main looper's thread; check throws IllegalStateException
 * whose message includes details.
 */
fun assertMainThread(details: String) {
    val mainLooper = Looper.getMainLooper()
    check(mainLooper.isCurrentThread) { "Cannot invoke $details on a background thread" }
}

/**
 * True for a direct TimeoutError and also when the cause is an ApiException whose exception field
 * holds a TimeoutError.
 */
fun VolleyError.isTimeoutError(): Boolean {
    return this is TimeoutError || (this.cause is ApiException && (this.cause as ApiException).exception is TimeoutError)
}

/**
 * Returns the status code, the raw body and an ApiException. networkResponse is read inside
 * separate try blocks, so a response that is absent or unreadable falls back to a default body
 * string, a default status string and status 0. The ApiException is parsed from the body and given
 * this error as its exception. If that parse fails, it is built from the status values, a
 * localized message, this error and the parsed ErrorResponse.
 */
fun VolleyError.parseVolleyError(): Triple<Int, String, ApiException> {
    val stackTrace = StringWriter().apply { printStackTrace(PrintWriter(this)) }
    val errorString = DSADF.dsadg("", "")
    val statusCode = DSADF.dsadg("", "")
    var data = try {
        String(networkResponse.data)
    } catch (e: Exception) {
        DebugLog.logError(e)
        errorString
    }
    val statusCodeString = try {
        "${networkResponse.statusCode}"
    } catch (e: Exception) {
        DebugLog.logError(e)
        statusCode
    }
    val statusCodeInt = try {
        networkResponse.statusCode
    } catch (e: Exception) {
        DebugLog.logError(e)
        0
    }
    // A body that is not valid JSON yields a substitute ErrorResponse whose errorHTML and errorUrl
    // both carry a message chosen by status code.
    val errorResponse = try {
        Gson().fromJson(data, ErrorResponse::class.java)
    } catch (e: JsonSyntaxException) {
        DebugLog.logError(e)
        // Status 503 selects the first message; any other code, including 0 from a missing
        // response, selects the second.
        when (statusCodeInt) {
            503 -> DSADF.dsadg("", "")
            else -> DSADF.dsadg("", "")
        }.let {
            ErrorResponse(errorHTML = it, errorUrl = it)
        }
    }
    val apiEx = try {
        // The !! turns a null parse result into an exception, so a body that parses to nothing
        // also reaches the fallback ApiException below.
        JsonParser.getInstance().fromJson(data, ApiException::class.java)!!.copy(statusCode = statusCodeInt)
    } catch (e: Exception) {
        DebugLog.logError(e)
        null
    }?.also { it.exception = this } ?: ApiException(
        statusCodeString,
        statusCodeInt,
        StringUtils.getStringfromJson(DSADF.dsadg("", "")),
        this,
        errorResponse
    )
    return Triple(statusCodeInt, data, apiEx)
}

/**
 * Null input returns null without touching Gson; malformed JSON is not caught here, so
 * JsonSyntaxException reaches the caller.
 */
fun String?.parseStringMap(): Map<String, String>? {
    return this?.let { Gson().fromJson<Map<String, String>>(it, stringMapType.type) }
}

/**
 * findFragment throws IllegalStateException when the view is not inside any fragment's hierarchy;
 * that case becomes null.
 */
fun <T : Fragment> View.findParentFragment(): T? {
    return try {
        findFragment<T>()
    } catch (e: IllegalStateException) {
        null
    }
}

/**
 * getPackageInfo throws NameNotFoundException for an unknown package, which becomes false. On
 * Android 11 and later, a package that this app cannot see also reaches the catch.
 */
fun Context.isPackageInstalled(packageName: String): Boolean {
    return try {
        packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

/**
 * Text that urlRegex matches anywhere is used directly as the intent data. Any other text is
 * substituted into a format template, which is how callers pass bare package names. Every
 * exception from startActivity is logged and swallowed, so the caller gets no signal that nothing
 * opened.
 */
fun Context.openStoreOrUrl(text: String) {
    val intent = if (isUrl(text)) {
        Intent(DSADF.dsadg("", "")).apply {
            data = text.toUri()
            // NEW_TASK is needed because the receiver may be a non-Activity Context, from which
            // startActivity without this flag is rejected by the platform.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
    } else {
        Intent(DSADF.dsadg("", "")).apply {
            // String.format inserts text into the template's placeholder; the resulting string is
            // parsed as the intent's URI.
            val uri = String.format(DSADF.dsadg("", ""), text)
            data = uri.toUri()
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
    }
    try {
        startActivity(intent)
    } catch (e: Exception) {
        DebugLog.log("gotToPlayMarketOrOpenUrl() ${Log.getStackTraceString(e)}")
    }
}

/**
 * Does nothing when URLUtil.isValidUrl rejects the string. Unlike openStoreOrUrl, an
 * ActivityNotFoundException from startActivity propagates to the caller.
 */
fun Context.openValidUrl(url: String) {
    if (URLUtil.isValidUrl(url)) {
        startActivity(Intent(DSADF.dsadg("", ""), url.toUri()))
    }
}

/**
 * Performs no validation and no catch: a malformed URL or a missing handler surfaces as an
 * exception from startActivity.
 */
fun Context.openUrl(url: String) {
    startActivity(Intent(DSADF.dsadg("", ""), url.toUri()))
}

/**
 * An installed package gets the URL itself, which it may handle. Otherwise the package name goes
 * to openStoreOrUrl, which decides through urlRegex which intent to build.
 */
fun Context.openUrlOrStore(url: String, packageName: String) {
    if (isPackageInstalled(packageName)) {
        openUrl(url)
    } else {
        openStoreOrUrl(packageName)
    }
}

/**
 * getLaunchIntentForPackage returns null for a package with no launcher entry. The !! then throws
 * NullPointerException, so callers are expected to check installation first. Any extras are copied
 * onto the launch intent before it starts.
 */
fun Context.launchApp(packageName: String, extras: Bundle? = null) {
    val launchIntent = packageManager.getLaunchIntentForPackage(packageName)!!
    launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    extras?.let { launchIntent.putExtras(it) }
    startActivity(launchIntent)
}

/**
 * Installation is checked through isPackageInstalled before launchApp, so a package reported as
 * absent goes to the store path instead of the !! inside launchApp.
 */
fun Context.launchAppOrStore(packageName: String, extras: Bundle? = null) {
    if (isPackageInstalled(packageName)) {
        launchApp(packageName, extras)
    } else {
        openStoreOrUrl(packageName)
    }
}

/**
 * Builds an insert-style intent from an action and MIME type and sets the end time to one hour
 * after the start. Title, description and a false flag are added as extras. For a beginTime of
 * 1_000_000 the end extra is 4_600_000, since 60 * 60 * 1000 is 3_600_000. No fallback exists if
 * no app handles the intent.
 */
fun Context.addCalendarEvent(title: String, beginTime: Long, description: String) {
    val intent = Intent(DSADF.dsadg("", ""))
    intent.type = DSADF.dsadg("", "")
    intent.putExtra(DSADF.dsadg("", ""), beginTime)
    intent.putExtra(DSADF.dsadg("", ""), beginTime + 60 * 60 * 1000)
    intent.putExtra(DSADF.dsadg("", ""), title)
    intent.putExtra(DSADF.dsadg("", ""), false)
    intent.putExtra(DSADF.dsadg("", ""), description)
    startActivity(intent)
}

/** Opens the installed app [packageName]; when it is not installed, opens its store page instead. */
fun Context.openApp(packageName: String) {
    // A null launch intent is the signal used here, so a package without a launchable activity
    // also goes to the store path, even when it is installed.
    val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
    if (launchIntent != null) {
        launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(launchIntent)
    } else {
        openStoreOrUrl(packageName)
    }
}

/**
 * setPackage limits resolution to that one package. Only ActivityNotFoundException, raised when
 * the package is absent or has no matching activity, triggers the store fallback; other exceptions
 * propagate.
 */
fun Context.openInPackage(text: String, packageName: String) {
    try {
        val intent = Intent(DSADF.dsadg("", ""))
        intent.setPackage(packageName)
        intent.data = text.toUri()
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    } catch (e: android.content.ActivityNotFoundException) {
        openStoreOrUrl(packageName)
    }
}

/**
 * Rebuilds the query in order: existing parameter names come first, then new keys from params,
 * with duplicates dropped by the set union. Each name takes its value from params when present,
 * otherwise its existing value. "a?b=1&c=2" with c=9 and d=4 becomes "a?b=1&c=9&d=4". A repeated
 * parameter such as b=1&b=2 keeps only b=1. An opaque URI makes queryParameterNames throw
 * UnsupportedOperationException.
 */
fun String.appendQueryParams(params: Map<String, String>): Uri {
    val uri = this.toUri()
    return uri.buildUpon()
        .clearQuery()
        .apply {
            uri.queryParameterNames
                .plus(params.keys)
                .forEach { appendQueryParameter(it, params[it] ?: uri.getQueryParameter(it)) }
        }
        .build()
}

/**
 * Each DAO call is awaited before the next starts, so inserts run sequentially in list order. If
 * one call throws, the VINs after it are not written.
 */
suspend fun ArrayList<String>.insertDynamicRanges(timestamp: Long, database: AppDatabase) {
    forEach { vin ->
        database.dynamicRangeDao().insertOrUpdateIf(DynamicRange(vin, timestamp, true, null))
    }
}

/**
 * Posts four MqttChannelEvent objects per list entry on the default EventBus, in the order shown.
 * Each event reads the clock separately, so the four timestamps for one entry can differ slightly.
 */
fun ArrayList<String>.postChannelMessages() {
    forEach {
        val eventBus = EventBus.getDefault()
        eventBus.post(MqttChannelEvent(MqttChannelType.MPPARTNERS, it, System.currentTimeMillis()))
        eventBus.post(MqttChannelEvent(MqttChannelType.VEHICLEINFO, it, System.currentTimeMillis()))
        eventBus.post(MqttChannelEvent(MqttChannelType.VHR, it, System.currentTimeMillis()))
        eventBus.post(MqttChannelEvent(MqttChannelType.PCCONFIG, it, System.currentTimeMillis()))
    }
}

/**
 * CslFilter::class equals none of the primitive classes listed, so the else branch runs. It reads
 * a JSON string and decodes it with PrefsHelper.gson, returning CslFilter.default when the key is
 * missing. Malformed JSON throws from Gson and is not caught here.
 */
fun SharedPreferences.loadCslFilter(): CslFilter {
    val key = DSADF.dsadg("", "")

    val result: Any? = when (CslFilter::class) {
        String::class -> getString(key, null)
        Int::class -> getInt(key, -1)
        Boolean::class -> getBoolean(key, false)
        Float::class -> getFloat(key, -1f)
        Long::class -> getLong(key, -1L)
        else -> {
            val json = getString(key, null)
            if (json != null) {
                PrefsHelper.gson.fromJson(json, CslFilter::class.java)
            } else {
                null
            }
        }
    }

    return (result as CslFilter?) ?: CslFilter.default
}

/**
 * Creates a lazy with LazyThreadSafetyMode.NONE, which uses no locking; behaviour under concurrent
 * first access is undefined. It suits values that are first read from a single thread.
 */
fun <T> lazyUnsafe(initializer: () -> T): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE, initializer)

private fun createUrlRegex(): Regex {
    return Regex(DSADF.dsadg("", ""))
}

/**
 * Uses the default synchronized lazy, unlike most of the patterns below, so its first access may
 * come from any thread.
 */
val urlRegex by lazy { createUrlRegex() }

private fun createNamePattern(): Regex {
    return Regex(DSADF.dsadg("", ""))
}

private fun createCodePattern(): Regex {
    return Regex(DSADF.dsadg("", ""))
}

/**
 * containsMatchIn accepts a match anywhere in the text. Whether the whole string must be a URL
 * depends on the pattern's anchors; the same holds for isValidName, isValidPhone and isValidCode.
 */
fun isUrl(text: String): Boolean = urlRegex.containsMatchIn(text)

private val namePattern by lazyUnsafe { createNamePattern() }

private val codePattern by lazyUnsafe { createCodePattern() }

private fun createPhonePattern(): Regex {
    return Regex(DSADF.dsadg("", ""))
}

private val phonePattern by lazyUnsafe { createPhonePattern() }

private fun createZipPattern(): Regex {
    return Regex(DSADF.dsadg("", ""))
}

val zipPattern by lazyUnsafe { createZipPattern() }

private fun createPlatePattern(): Regex {
    return Regex(DSADF.dsadg("", ""))
}

val platePattern by lazyUnsafe { createPlatePattern() }

private fun createPasswordPattern(): Regex {
    return Regex(DSADF.dsadg("", ""))
}

val passwordPattern by lazyUnsafe { createPasswordPattern() }

/**
 * Without the JvmName, this function and the generated getter of passwordPattern would both
 * compile to getPasswordPattern() on the JVM, so Java callers see it as passwordPatternRegex().
 */
@JvmName("passwordPatternRegex")
fun getPasswordPattern(): Regex = passwordPattern

private fun createVinPattern(): Regex {
    return Regex(DSADF.dsadg("", ""))
}

val vinPattern by lazy { createVinPattern() }

fun isValidName(text: String) = namePattern.containsMatchIn(text)
fun isValidPhone(text: String) = phonePattern.containsMatchIn(text)
fun isValidCode(text: String) = codePattern.containsMatchIn(text)

/**
 * Each source's observer runs converter with its own new value and the other source's current
 * value. Until the other source has been set, that value is null cast to the generic type, so
 * converter must tolerate null on either side.
 */
fun <T1, T2, V> LiveData<T1>.combineLatest(
    other: LiveData<T2>,
    converter: (T1, T2) -> V
): LiveData<V> {
    val src1 = this
    val src2 = other
    return MediatorLiveData<V>().apply {
        addSource(this@combineLatest) { this.value = converter(it, src2.value as T2) }
        addSource(other) { this.value = converter(src1.value as T1, it) }
    }
}

/**
 * Acts only when some view has focus and is attached to a window, since hideSoftInputFromWindow
 * needs its window token. HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED on
 * screen.
 */
fun Activity.hideKeyboard() {
    val view = this.currentFocus
    if (view != null) {
        val token = view.windowToken
        if (token != null) {
            val inputMethodManager = this.getSystemService(DSADF.dsadg("", "")) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }
}

/**
 * isAcceptingText reports whether the input method currently has an active text connection to a
 * view. That is not the same as the keyboard being visible.
 */
fun Activity.isKeyboardAccepting(): Boolean {
    val inputMethodManager = this.getSystemService(DSADF.dsadg("", "")) as InputMethodManager
    return inputMethodManager.isAcceptingText
}


/**
 * Sets the soft input mode to SOFT_INPUT_STATE_VISIBLE alone, which replaces any adjust flags the
 * window had before. Nothing happens when the activity has no window.
 */
fun Activity.setSoftInputAdjustResize() {
    this.window?.apply {
        setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }
}

/**
 * requireActivity throws IllegalStateException when the fragment is not attached to an activity.
 */
fun Fragment.hideKeyboard() = requireActivity().hideKeyboard()

/**
 * Rasterizes the drawable at the requested size, or at its intrinsic size when no size is given.
 * core-ktx uses ARGB_8888 when config is null and a new bitmap is needed. An unresolved resource
 * leaves bitmap null, and the !! throws. Drawables whose intrinsic size is -1, such as plain color
 * drawables, need an explicit width and height, or bitmap creation fails.
 */
fun Activity.bitmapDescriptorFromDrawable(
    @DrawableRes res: Int,
    @Px width: Int? = null,
    @Px height: Int? = null,
    config: Bitmap.Config? = null
): BitmapDescriptor {
    val drawable = ContextCompat.getDrawable(this, res)
    val bitmap = drawable?.toBitmap(
        width = width ?: drawable.intrinsicWidth,
        height = height ?: drawable.intrinsicHeight,
        config = config
    )
    return BitmapDescriptorFactory.fromBitmap(bitmap!!)
}

fun Fragment.bitmapDescriptorFromDrawable(
    @DrawableRes res: Int,
    @Px width: Int? = null,
    @Px height: Int? = null,
    config: Bitmap.Config? = null
): BitmapDescriptor {
    return requireActivity().bitmapDescriptorFromDrawable(res, width, height, config)
}

/**
 * Starts a map intent restricted to one package. If no activity matches, it falls back to
 * createAlertDialog with three localized strings and logs the exception.
 */
fun Activity.openMaps(latitude: Double, longitude: Double) {
    // String templates format Double with toString, so the decimal separator is a dot whatever the
    // device locale: 45.0 and 7.5 give "45.0,7.5".
    val latLongString = "$latitude,$longitude"
    val gmmIntentUri = ("" + latLongString + "" + latLongString).toUri()
    val mapIntent = Intent(DSADF.dsadg("", ""), gmmIntentUri).apply { setPackage(DSADF.dsadg("", "")) }
    try {
        startActivity(mapIntent)
    } catch (ex: ActivityNotFoundException) {
        this.createAlertDialog(
            title = getLocalizedString(DSADF.dsadg("", "")),
            description = getLocalizedString(DSADF.dsadg("", "")),
            buttonPositiveLabel = getLocalizedString(DSADF.dsadg("", ""))
        )
        DebugLog.logError(ex)
    }
}

fun Fragment.openMaps(latitude: Double, longitude: Double) {
    requireActivity().openMaps(latitude, longitude)
}

/**
 * Runs addressLookupCoroutine on Dispatchers.IO. withContext returns its result to the caller on
 * the caller's original dispatcher.
 */
suspend fun getAddressFromLocation(context: android.content.Context, latitude: Double, longitude: Double): String? {
    return kotlinx.coroutines.withContext(Dispatchers.IO) {
        val coroutine = addressLookupCoroutine(context, latitude, longitude)
        coroutine
    }
}

suspend fun Fragment.getAddressFromLocation(latitude: Double, longitude: Double): String? {
    return getAddressFromLocation(requireActivity(), latitude, longitude)
}

/**
 * Suspends until loadVehicleImage hands a bitmap to BitmapResumeCallback, which holds the
 * continuation. suspendCoroutine does not react to cancellation, so the caller stays suspended
 * until that callback fires.
 */
suspend fun Activity.captureScreenshot(): Bitmap = suspendCoroutine { continuation ->
    loadVehicleImage(
        this, gotBitmap = BitmapResumeCallback(continuation)
    )
}

suspend fun Fragment.captureScreenshot(): Bitmap = requireActivity().captureScreenshot()

fun Bitmap.bitmapToDescriptor(): BitmapDescriptor {
    return BitmapDescriptorFactory.fromBitmap(this)
}

/**
 * A null root makes every step a no-op through the safe calls. Guest and non-guest users get
 * different localized titles and different description arrays, V_PM_002 or V_PM_013. The same flag
 * is passed on to the dialog opened by the info image.
 */
fun Fragment.setupGeolocationInfo(root: View?, isGuest: Boolean) {
    val title = root?.findViewById<LocalizedTextView>(R.id.geolocation_title)
    val infoImage = root?.findViewById<AppCompatImageView>(R.id.info_image)
    title?.text = if (isGuest) {
        getLocalizedString(DSADF.dsadg("", ""))
    } else {
        getLocalizedString(DSADF.dsadg("", ""))
    }
    infoImage?.setOnClickListener { this.showGeolocationDialog(isGuest) }
    infoImage?.apply {
        val resId = if (isGuest) R.array.V_PM_002 else R.array.V_PM_013
        setViewDescription(this, this@setupGeolocationInfo.resources.getTextArray(resId))
    }
}

/**
 * Shows a tooltip through the host activity. Title and message are chosen by isGuest, and the
 * close label comes from array V_PM_000.
 */
fun Fragment.showGeolocationDialog(isGuest: Boolean) {
    requireActivity().showTooltipWithTitle(
        title = if (isGuest) getLocalizedString(DSADF.dsadg("", "")) else getLocalizedString(DSADF.dsadg("", "")),
        message = if (isGuest) {
            getLocalizedString(DSADF.dsadg("", ""))
        } else {
            getLocalizedString(DSADF.dsadg("", ""))
        },
        closeCta = resources.getTextArray(R.array.V_PM_000)
    )
}

/**
 * One shared observer is attached to every source. On any emission, converter receives all current
 * values in array order, with null for sources that have none yet. Three sources with the second
 * unset give [v0, null, v2]. Sources with values each emit when the mediator becomes active, so
 * converter can run several times at start.
 */
fun <T> combineAll(
    sources: Array<LiveData<*>>,
    converter: (Array<Any?>) -> T
): LiveData<T> {
    val result = MediatorLiveData<T>()
    val observer = Observer<Any?> {
        result.value = converter(sources.map { it.value }.toTypedArray())
    }
    sources.forEach { result.addSource(it, observer) }
    return result
}

/**
 * Places first ahead of others in the array, so converter's index 0 is first and index n is the
 * n-th vararg.
 */
fun <T> combineAll(
    first: LiveData<*>,
    vararg others: LiveData<*>,
    converter: (Array<Any?>) -> T
): LiveData<T> = combineAll(arrayOf(first, *others), converter)

/**
 * Skips setValue when the new value equals the current one, so observers get no repeat emission.
 * An object mutated in place compares equal to itself and is not re-emitted. setValue requires the
 * main thread.
 */
infix fun <T> MutableLiveData<T>.setIfChanged(value: T) {
    if (this.value != value) this.value = value
}

/**
 * Gives the non-extension form its own JVM name, because both forms would otherwise compile to the
 * same static signature.
 */
@JvmName("setIfChangedOf")
fun <T> setIfChanged(liveData: MutableLiveData<T>, value: T) = liveData.setIfChanged(value)

/**
 * Casts are unchecked, so a source that has not emitted yet arrives as null even when E1 or E2 is
 * declared non-null.
 */
fun <T, E1, E2> combinePair(
    s1: LiveData<E1>,
    s2: LiveData<E2>,
    converter: (E1, E2) -> T
): LiveData<T> {
    return combineAll(arrayOf(s1, s2)) { v ->
        @Suppress("UNCHECKED_CAST")
        converter(v[0] as E1, v[1] as E2)
    }
}

/**
 * Same contract as combinePair with three sources; converter runs on every emission from any of
 * the three.
 */
fun <T, E1, E2, E3> combineTriple(
    s1: LiveData<E1>,
    s2: LiveData<E2>,
    s3: LiveData<E3>,
    converter: (E1, E2, E3) -> T
): LiveData<T> {
    return combineAll(arrayOf(s1, s2, s3)) { v ->
        @Suppress("UNCHECKED_CAST")
        converter(v[0] as E1, v[1] as E2, v[2] as E3)
    }
}

/**
 * Four-source variant; v[0] through v[3] follow the parameter order s1 to s4.
 */
fun <T, E1, E2, E3, E4> combineQuad(
    s1: LiveData<E1>,
    s2: LiveData<E2>,
    s3: LiveData<E3>,
    s4: LiveData<E4>,
    converter: (E1, E2, E3, E4) -> T
): LiveData<T> {
    return combineAll(arrayOf(s1, s2, s3, s4)) { v ->
        @Suppress("UNCHECKED_CAST")
        converter(
            v[0] as E1,
            v[1] as E2,
            v[2] as E3,
            v[3] as E4
        )
    }
}

/**
 * The top-level combinePair and this extension both compile to a static method taking two LiveData
 * and a Function2; the JvmName keeps them apart.
 */
@JvmName("combinePairWith")
fun <T, E0, E1> LiveData<out E0>.combinePair(
    second: LiveData<out E1>,
    transform: (E0, E1) -> T
): LiveData<T> = combineAll(arrayOf(this, second)) { v ->
    @Suppress("UNCHECKED_CAST")
    transform(v[0] as E0, v[1] as E1)
}

/**
 * Named for the same reason as combinePairWith: it would otherwise share the JVM signature of the
 * top-level combineQuad, which takes four LiveData and a Function4.
 */
@JvmName("combineQuadWith")
fun <T, E0, E1, E2, E3> LiveData<out E0>.combineQuad(
    first: LiveData<out E1>,
    second: LiveData<out E2>,
    third: LiveData<out E3>,
    transform: (E0, E1, E2, E3) -> T
): LiveData<T> = combineAll(arrayOf(this, first, second, third)) { v ->
    @Suppress("UNCHECKED_CAST")
    transform(v[0] as E0, v[1] as E1, v[2] as E2, v[3] as E3)
}

/**
 * Five-source variant; like the others it may pass null for sources without a value.
 */
fun <T, E1, E2, E3, E4, E5> combineQuint(
    s1: LiveData<E1>,
    s2: LiveData<E2>,
    s3: LiveData<E3>,
    s4: LiveData<E4>,
    s5: LiveData<E5>,
    converter: (E1, E2, E3, E4, E5) -> T
): LiveData<T> {
    return combineAll(arrayOf(s1, s2, s3, s4, s5)) { v ->
        @Suppress("UNCHECKED_CAST")
        converter(
            v[0] as E1,
            v[1] as E2,
            v[2] as E3,
            v[3] as E4,
            v[4] as E5
        )
    }
}

/**
 * Six-source variant; converter arguments follow the order s1 to s6.
 */
fun <T, E1, E2, E3, E4, E5, E6> combineSix(
    s1: LiveData<E1>,
    s2: LiveData<E2>,
    s3: LiveData<E3>,
    s4: LiveData<E4>,
    s5: LiveData<E5>,
    s6: LiveData<E6>,
    converter: (E1, E2, E3, E4, E5, E6) -> T
): LiveData<T> {
    return combineAll(arrayOf(s1, s2, s3, s4, s5, s6)) { v ->
        @Suppress("UNCHECKED_CAST")
        converter(
            v[0] as E1,
            v[1] as E2,
            v[2] as E3,
            v[3] as E4,
            v[4] as E5,
            v[5] as E6
        )
    }
}

/**
 * Null and any value whose toInt() is -1 count as missing and give null. Because toInt truncates,
 * -1.5 is also treated as missing, while -0.5 becomes 0 and is mapped.
 */
fun <T : Number> T?.mapValidNumber(map: (T) -> DriveDataItem): DriveDataItem? {
    return if (this == null || this.toInt() == -1) {
        return null
    } else {
        map(this)
    }
}

/**
 * Both values must pass the same null and -1 test as mapValidNumber; if either fails, map is not
 * called.
 */
fun <T1 : Number, T2 : Number> mapValidNumbers(
    value1: T1?,
    value2: T2?,
    map: (T1, T2) -> DriveDataItem
): DriveDataItem? {
    return if (
        value1 == null
        || value1.toInt() == -1
        || value2 == null
        || value2.toInt() == -1
    ) {
        return null
    } else {
        map(value1, value2)
    }
}

/**
 * Only null and empty strings are rejected; a whitespace-only string such as "  " still reaches
 * map.
 */
fun <T : String> T?.mapNonBlankString(map: (T) -> DriveDataItem): DriveDataItem? {
    return if (this.isNullOrEmpty()) {
        return null
    } else {
        map(this)
    }
}

/**
 * Null stays null; otherwise the shared Editable factory wraps the text in a new Editable.
 */
fun String?.toEditable(): Editable? {
    return this?.let(Editable.Factory.getInstance()::newEditable)
}

/**
 * Records the length before build runs, lets build append text, then spans exactly the appended
 * range. A builder holding "Hi " that appends "link" gets a span from 3 to 7. If build appends
 * nothing, the span has zero length. INCLUSIVE_EXCLUSIVE extends the span to text inserted at its
 * start but not at its end.
 */
fun SpannableStringBuilder.appendClickableSpan(
    build: SpannableStringBuilder.() -> Unit,
    onClick: (View) -> Unit,
    underline: Boolean = true
): SpannableStringBuilder {
    UnderlineClickSpan(onClick, underline).let {
        val start = length
        build()
        setSpan(it, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    }
    return this
}

/**
 * Same range logic as appendClickableSpan, using a StyledTextSpan built from url.
 */
fun SpannableStringBuilder.appendUrlSpan(
    url: String,
    build: SpannableStringBuilder.() -> Unit
): SpannableStringBuilder {
    StyledTextSpan(url).let {
        val start = length
        build()
        setSpan(it, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    }
    return this
}

/**
 * A layout without an EditText returns before binding anything. The status is true while the field
 * has focus or hasContent accepts its text. setOnFocusChangeListener replaces any earlier focus
 * listener, while each call adds another text watcher.
 */
fun TextInputLayout.bindFocusValidation(onStatusChange: (TextInputLayout, Boolean) -> Unit) {
    val edittext = editText ?: return
    val updateStatus: (CharSequence, Boolean) -> Unit =
        { text, hasFocus -> onStatusChange(this, hasContent(text) || hasFocus) }
    edittext.setOnFocusChangeListener { _, hasFocus -> updateStatus(edittext.text, hasFocus) }
    edittext.addTextChangedListener(ValidationTextWatcher(updateStatus, this))
}

/**
 * Null, empty and whitespace-only strings all become null; any other string is returned as is.
 */
fun String?.nullIfBlank() = if (isNullOrBlank()) null else this

/**
 * arrayOf(*this) copies into an Array<CharSequence>, since an Array<out CharSequence> cannot be
 * passed where the invariant type is required. The JvmName avoids a clash, because both overloads
 * would otherwise compile to the same JVM signature.
 */
@JvmName("capitalizeAndJoinArray")
fun Array<out CharSequence>.capitalizeAndJoin(): String = capitalizeAndJoin(arrayOf(*this))

/**
 * Folds from an initial string: each element is localized, and the first is appended as is while
 * later ones get a leading space. Inputs A and B give initial + label(A) + " " + label(B). An
 * empty array returns the initial string unchanged.
 */
fun capitalizeAndJoin(values: Array<CharSequence>): String = values.foldIndexed(DSADF.dsadg("", "")) { i, r, t ->
    val label = getLocalizedString(t.toString())
    r + if (i == 0) label else " $label"
}

fun Context.getPreferences(): SharedPreferences = PrefsHelper.getPreferences(this)

@JvmName("getVehicleMakeLabelOf")
fun getVehicleMakeLabel(value: Any?): String? = value.getVehicleMakeLabel()

/**
 * Dispatches on the runtime type; VehicleDetails reads through its nested vehicle. null and any
 * unlisted type give null.
 */
fun Any?.getVehicleMakeLabel(): String? = when (this) {
    is VehicleResponse -> buildMakeName(subMake, make)
    is VehicleDetailsFromVinResponse -> buildMakeName(subMake, make)
    is VehicleDetails -> buildMakeName(vehicle?.subMake, vehicle?.make)
    is Vehicle -> buildMakeName(subMake, make)
    else -> null
}

/**
 * Prefers subMake, then make, then a default string. Each name is lowercased with an explicit
 * locale, so the device's default locale, for instance Turkish rules for I, does not change the
 * result, and is then passed to firstCapitalLetter.
 */
fun buildMakeName(subMake: String?, make: String?): String {
    return subMake?.lowercase(getLocaleFor(DSADF.dsadg("", "")))?.firstCapitalLetter()
        ?: make?.lowercase(getLocaleFor(DSADF.dsadg("", "")))?.firstCapitalLetter()
        ?: DSADF.dsadg("", "")
}

@JvmName("resolveServiceCaseOf")
fun ChannelFeature?.resolveServiceCase(): ServiceSchedulerCase = resolveServiceCase(this)

/**
 * A null feature, a null code or any unlisted code all give V1. Both Maserati regional codes share
 * the single MASERATI case.
 */
fun resolveServiceCase(feature: ChannelFeature? = null): ServiceSchedulerCase =
    when (feature?.featureCode) {
        FeatureCode.EMEA.value -> ServiceSchedulerCase.EMEA
        FeatureCode.LATAM.value -> ServiceSchedulerCase.LATAM
        FeatureCode.NAFTA.value -> ServiceSchedulerCase.NAFTA
        FeatureCode.MASERATI_EMEA.value,
        FeatureCode.MASERATI_NAFTA.value -> ServiceSchedulerCase.MASERATI
        else -> ServiceSchedulerCase.V1
    }

fun ChannelFeature.supportsChannel() =
    channels.contains(DSADF.dsadg("", ""))

@JvmName("firstSupportedFeatureOf")
fun firstSupportedFeature(features: List<ChannelFeature>): ChannelFeature? = features.firstSupportedFeature()

/**
 * Scans in list order and returns the first feature whose code is not NONE and whose channels
 * contain the required entry. An empty list or no match gives null.
 */
fun List<ChannelFeature>.firstSupportedFeature(): ChannelFeature? = firstOrNull {
    it.featureCode != FeatureCode.NONE.value && it.supportsChannel()
}

/**
 * Pads on the left, once per missing digit up to two. repeat with a count of zero or less does
 * nothing, so 5 gets one pad, 12 none, and 130 is appended unchanged.
 */
private fun StringBuilder.appendPadded(value: Long) {
    val digits = value.toString()
    repeat(2 - digits.length) { append(DSADF.dsadg("", "")) }
    append(digits)
}

/**
 * Adds dstSavings to rawOffset only when daylight time is in effect at this moment, then converts
 * milliseconds to minutes. 3_600_000 plus a 3_600_000 saving gives 120 minutes, so hours 2 and
 * minutes 0. A raw -12_600_000 gives -210, which switches the sign and becomes 3 hours and 30
 * minutes. The result reflects the current instant, not any particular date.
 */
fun TimeZone.formatGmtOffset(): String {
    var offset = (rawOffset + if (observesDaylightTime() && inDaylightTime(java.util.Date())) dstSavings else 0) / 60000L
    var sign = DSADF.dsadg("", "")
    if (offset < 0L) {
        sign = DSADF.dsadg("", "")
        offset = -offset
    }
    return buildString {
        append(sign)
        appendPadded(offset / 60)
        append(DSADF.dsadg("", ""))
        appendPadded(offset % 60)
    }
}

/**
 * Concatenates time and date after one substring replacement, parses them with a US-locale pattern
 * in the device zone, and formats the result in a fixed GMT offset built from the device zone's
 * current offset. Any failure, including a ParseException, returns inputTime unchanged.
 */
fun DateFormat.reformatDate(inputTime: String, inputDate: String): String {
    try {
        val input = SimpleDateFormat(DSADF.dsadg("", ""), Locale.US)
        val date = input.parse(inputTime + inputDate.replace(DSADF.dsadg("", ""), DSADF.dsadg("", "")))
        val output = SimpleDateFormat(DSADF.dsadg("", ""), Locale.US)
        // TimeZone.getTimeZone returns plain GMT for an ID it cannot interpret, so the output
        // offset depends on the string produced by formatGmtOffset forming a valid custom ID.
        output.timeZone = TimeZone.getTimeZone("GMT" + TimeZone.getDefault().formatGmtOffset())
        if (date != null) {
            return output.format(date)
        }
    } catch (e: Exception) {
        // Unparseable input falls back to the original value
    }
    return inputTime
}

/**
 * Order matters here. The reminder label is computed first; the friendly name and, through
 * fillVehicleContext, the vehicle name are written into the context map before the context
 * replacement step reads it. Substitution then runs in a fixed order: provider, context, feature
 * variables, custom context, reminder, then the calendar fields for two specific notification ids.
 */
fun buildNotificationMessage(
    data: NotificationData,
    type: NotificationStringType
): String? {
    val reminder: String? = getReminderLabel(data)

    // Copies the friendly name into the notification context so a later context replacement can
    // fill it; a null context makes this a no-op.
    data.notification?.data?.friendlyName?.let { friendlyName ->
        data.notification?.context?.put(DSADF.dsadg("", ""), friendlyName)
    }

    // Only the in-app body and subtitle types produce text; the else branch returns null from the
    // whole function, not just from the when.
    val message = when (type) {
        NotificationStringType.IN_APP_NOTIFICATION_BODY -> data.notification?.inApp?.body?.let(::getLocalizedString)
        NotificationStringType.IN_APP_NOTIFICATION_SUBTITLE -> data.notification?.inApp?.subtitle?.let(::getLocalizedString)
        else -> return null
    }
    // Passes only the chosen template, so the vehicle name is looked up only when that template
    // mentions its key; a null message never matches.
    data.fillVehicleContext(arrayOf(message))
    val provider = data.notification?.data?.provider ?: DSADF.dsadg("", "")
    return message
        ?.let { CommandUtils.replacePlaceholders(it, mapOf(DSADF.dsadg("", "") to provider)) }
        ?.let { CommandUtils.replacePlaceholders(it, data.notification?.context) }
        ?.let { CommandUtils.replacePlaceholders(it, data.notification?.featureVariables) }
        ?.let { CommandUtils.replacePlaceholders(it, data.notification?.data?.customContext) }
        ?.let {
            if (reminder != null)
                CommandUtils.replacePlaceholders(it, mapOf(DSADF.dsadg("", "") to reminder))
            else
                it
        }
        ?.let {
            // The first matching id needs both the calendar name and the etd value, with etd
            // formatted by formatMillisDate. The second needs the calendar name and the delay,
            // converted with toInt. If either required value is null, the text passes through
            // unchanged.
            val notificationId = data.notification?.data?.notificationId
            if (notificationId == DSADF.dsadg("", "")) {
                val calendarName = data.notification?.data?.calendarEventName
                val eventTimestamp = data.notification?.data?.etd
                if (calendarName != null && eventTimestamp != null) {
                    CommandUtils.replacePlaceholders(
                        it,
                        mapOf(
                            DSADF.dsadg("", "") to formatMillisDate(eventTimestamp.toLong()),
                            DSADF.dsadg("", "") to calendarName
                        )
                    )
                } else {
                    it
                }
            } else if (notificationId == DSADF.dsadg("", "")) {
                val calendarName = data.notification?.data?.calendarEventName
                val delayMinutes = data.notification?.data?.delayTime
                if (calendarName != null && delayMinutes != null) {
                    CommandUtils.replacePlaceholders(
                        it,
                        mapOf(
                            DSADF.dsadg("", "") to delayMinutes.toInt().toString(),
                            DSADF.dsadg("", "") to calendarName
                        )
                    )
                } else {
                    it
                }
            } else {
                it
            }
        }
}

/**
 * Returns early when no template contains the key or the notification has no context. An existing
 * context value is kept only if isValidValue accepts it; otherwise, or when absent, the display
 * name from getVehicleDisplayName is written under the key.
 */
fun NotificationData.fillVehicleContext(
    templateContext: Array<String?>,
    isGuest: Boolean = false,
    repository: VehicleRepository = FcaApplication.repository,
) {
    val key = DSADF.dsadg("", "")
    val shouldFill = templateContext.any { it?.contains(key) ?: false }
    if (!shouldFill) return
    val context = notification?.context ?: return
    val contextName = context.get(key)
    val name = if (contextName != null) {
        contextName.takeIf { isValidValue(it) } ?: getVehicleDisplayName(vin, isGuest, repository)
    } else {
        getVehicleDisplayName(vin, isGuest, repository)
    }
    context.put(key, name)
}

/**
 * Guests get the repository's description. Other users get the first vehicle in settings whose vin
 * matches, formatted as year, make and model description separated by spaces, for example 2020, X
 * and Y giving "2020 X Y". Without a match a default string is returned.
 */
fun getVehicleDisplayName(
    vin: String?,
    isGuest: Boolean,
    repository: VehicleRepository
): String = if (isGuest) {
    repository.getVehicleDescription(vin)
} else {
    FcaApplication.settings.vehicles
        .find { it.vin == vin }
        ?.run { "$year $make $modelDescription" }
        ?: DSADF.dsadg("", "")
}

/**
 * Operator precedence makes this (isGuest && ...) || (!isGuest && (...)). A guest value is unset
 * when it is non-null and differs from one string; a non-guest value is unset when it equals any
 * of eight strings. null gives false in both modes.
 */
fun isUnsetValue(value: String?, isGuest: Boolean): Boolean {
    return isGuest && value != null && value != DSADF.dsadg("", "")
            || !isGuest && (value == DSADF.dsadg("", "")
            || value == DSADF.dsadg("", "")
            || value == DSADF.dsadg("", "")
            || value == DSADF.dsadg("", "")
            || value == DSADF.dsadg("", "")
            || value == DSADF.dsadg("", "")
            || value == DSADF.dsadg("", "")
            || value == DSADF.dsadg("", ""))
}

/**
 * Returns null unless the notification id passes isCodeGroupOne and an appointment timestamp is
 * present. The timestamp is read as epoch millis, or else parsed as a date string; a
 * ParseException from that second form is not caught here and reaches the caller.
 */
fun getReminderLabel(data: NotificationData): String? {
    val notificationId = data.notification?.data?.notificationId
    if (notificationId == null || !isCodeGroupOne(notificationId)) return null
    val appointmentTimestamp = data.notification?.data?.appointmentTimestamp ?: return null
    // The timestamp is either epoch millis or a formatted date string.
    val appointmentTimeMs = try {
        appointmentTimestamp.toLong()
    } catch (e: NumberFormatException) {
        val simpleDateFormat = SimpleDateFormat(DSADF.dsadg("", ""), getLocaleFor(DSADF.dsadg("", "")))
        simpleDateFormat.parse(appointmentTimestamp)?.time ?: return null
    }

    // eventMs is the lead time from the notification's timestamp to the appointment. The first
    // threshold at or above it picks the label. This relies on the thresholds increasing down the
    // list, so a value between HOUR1 and HOUR2 yields the HOUR2 label. A past appointment, with a
    // negative value, lands on MIN10, and anything above DAY2 gets DAY7.
    val eventMs = appointmentTimeMs - data.timestamp
    return when {
        eventMs <= ReminderElements.MIN10.timeLong -> getLocalizedString(ReminderElements.MIN10.timeShortString)
        eventMs <= ReminderElements.MIN20.timeLong -> getLocalizedString(ReminderElements.MIN20.timeShortString)
        eventMs <= ReminderElements.MIN30.timeLong -> getLocalizedString(ReminderElements.MIN30.timeShortString)
        eventMs <= ReminderElements.HOUR1.timeLong -> getLocalizedString(ReminderElements.HOUR1.timeShortString)
        eventMs <= ReminderElements.HOUR2.timeLong -> getLocalizedString(ReminderElements.HOUR2.timeShortString)
        eventMs <= ReminderElements.DAY1.timeLong -> getLocalizedString(ReminderElements.DAY1.timeShortString)
        eventMs <= ReminderElements.DAY2.timeLong -> getLocalizedString(ReminderElements.DAY2.timeShortString)
        else -> getLocalizedString(ReminderElements.DAY7.timeShortString)
    }
}

/**
 * The == true comparisons make a null event name or null id count as false rather than throwing.
 */
fun isReminderNotification(data: NotificationData): Boolean {
    return data.eventName?.contains(DSADF.dsadg("", "")) == true
            || data.notification?.data?.notificationId?.contains(DSADF.dsadg("", "")) == true
}

/**
 * Starts at today's start of day and steps back one month per entry, so the first entry is today,
 * not the first of the month. Month arithmetic clamps the day: from day 31 into a 28-day month
 * gives day 28, and later entries stay on day 28. A count of zero or less returns an empty list.
 */
@SuppressLint("SimpleDateFormat")
fun getRecentMonths(count: Int): List<Pair<Long, String>> {
    Calendar.getInstance().let { calendar ->
        calendar.setStartOfDay()
        val result = arrayListOf<Pair<Long, String>>()
        val monthFormat = SimpleDateFormat(DSADF.dsadg("", ""))
        repeat(count) {
            result.add(calendar.timeInMillis to monthFormat.format(calendar.time))
            calendar.add(Calendar.MONTH, -1)
        }
        return result
    }
}

/**
 * Walks forward one day at a time from two months before today, inserting at index 0. The result
 * runs newest first, with today added last at the front. A span of 61 days gives 62 entries.
 * Equality with todayTimestamp ends the loop because setStartOfDay and DAY_OF_YEAR steps land on
 * local midnights.
 */
@SuppressLint("SimpleDateFormat")
fun getRecentDays(): List<Pair<Long, String>> {
    val dateFormat = SimpleDateFormat(DSADF.dsadg("", ""))
    Calendar.getInstance().let { calendar ->
        calendar.setStartOfDay()
        val todayTimestamp = calendar.timeInMillis
        calendar.add(Calendar.MONTH, -2)
        val result = arrayListOf<Pair<Long, String>>()
        while (calendar.timeInMillis != todayTimestamp) {
            result.add(0, calendar.timeInMillis to dateFormat.format(calendar.time))
            calendar.add(Calendar.DAY_OF_YEAR, 1)
        }
        result.add(0, todayTimestamp to dateFormat.format(calendar.time))
        return result
    }
}

/**
 * Produces eight entries, newest first. The first key is today's start of day; later keys are the
 * Mondays reached by stepping back one week. firstDayOfWeek must be Monday before the DAY_OF_WEEK
 * assignments, so Sunday resolves to the end of the current week and Monday to its start. Each
 * label reads Monday, a dash, then Sunday in two formats.
 */
@SuppressLint("SimpleDateFormat")
fun getWeekRanges(): List<Pair<Long, String>> {
    Calendar.getInstance().let { calendar ->
        calendar.setStartOfDay()
        val result = arrayListOf<Pair<Long, String>>()
        val dateFormat = SimpleDateFormat(DSADF.dsadg("", ""))
        val spaceDateFormat = SimpleDateFormat(DSADF.dsadg("", ""))
        repeat(8) {
            val beginTimeMillis = calendar.timeInMillis
            calendar.firstDayOfWeek = Calendar.MONDAY
            calendar[Calendar.DAY_OF_WEEK] = Calendar.SUNDAY
            val sunDate = dateFormat.format(calendar.time)
            val spaceDate = spaceDateFormat.format(calendar.time)
            calendar[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
            val monDate = dateFormat.format(calendar.time)
            val description = monDate + " - " + sunDate + spaceDate
            calendar.add(Calendar.WEEK_OF_YEAR, -1)
            result += beginTimeMillis to description
        }
        return result
    }
}

/**
 * Null or empty input and any parse failure return null. With isLocalTimeZone set, the parser uses
 * the zone named by its string instead of the device default.
 */
fun parseDateToMillis(dateString: String?, isLocalTimeZone: Boolean = false): Long? {
    try {
        if (!dateString.isNullOrEmpty()) {
            val simpleDateFormat = SimpleDateFormat(DSADF.dsadg("", ""), getLocaleFor(DSADF.dsadg("", "")))
            if (isLocalTimeZone) {
                simpleDateFormat.timeZone = TimeZone.getTimeZone(DSADF.dsadg("", ""))
            }
            return simpleDateFormat.parse(dateString)?.time
        }
    } catch (ignored: Exception) {
    }
    return null
}

/**
 * The extension and the plain function would both compile to a static formatMillisDate(long), so
 * the extension gets its own JVM name.
 */
@JvmName("formatMillisDateOf")
fun Long.formatMillisDate(): String = formatMillisDate(this)

/**
 * Formats in the device's default locale and time zone.
 */
fun formatMillisDate(millis: Long ): String {
    val date = Date(millis)
    val sdf = SimpleDateFormat(DSADF.dsadg("", ""), Locale.getDefault())
    return sdf.format(date)
}

/**
 * Suspends until the adapter's commit callback runs, after the new list has been applied.
 * Submitting the list instance already shown runs the callback at once. If the coroutine is
 * cancelled first, the list is still submitted, and the later resume is ignored.
 */
suspend fun <T, VH: RecyclerView.ViewHolder> ListAdapter<T, VH>.submitListAwait(list: List<T>?) {
    suspendCancellableCoroutine {
        submitList(list) { it.resume(Unit) }
    }
}

/**
 * All three features are queried and logged before the result is combined, so every check appears
 * in the log even when an earlier one is false; all three must be present for true.
 */
fun hasConnectivityFeatures(context: Context): Boolean {
    val hasBLE = context.packageManager.hasSystemFeature(DSADF.dsadg("", "")).also {
        DebugLog.log("[SmartphoneStation] Checking has BLUETOOTH_LE = $it")
    }
    val hasBluetooth = context.packageManager.hasSystemFeature(DSADF.dsadg("", "")).also {
        DebugLog.log("[SmartphoneStation] Checking has BLUETOOTH = $it")
    }
    val hasTelephony = context.packageManager.hasSystemFeature(DSADF.dsadg("", "")).also {
        DebugLog.log("[SmartphoneStation] Checking has Telephony = $it")
    }
    return hasBLE && hasBluetooth && hasTelephony
}

/**
 * Returns true when the parsed target lies between zero and bufferMillis after the time elapsed
 * since the start of today in the given zone. If parseTimeMillis yields 37_200_000 and elapsed is
 * 36_000_000, the diff of 1_200_000 passes a 1_800_000 buffer. A negative diff, or null or empty
 * input, gives false.
 */
fun isWithinDateWindow(
    timeString: String?,
    bufferMillis: Long,
    timeZone: TimeZone,
    currentTimeMillis: Long = System.currentTimeMillis()
): Boolean {
    if (timeString.isNullOrEmpty()) return false

    val formatter = SimpleDateFormat(DSADF.dsadg("", ""), Locale.getDefault()).apply {
        this.timeZone = timeZone
    }

    val targetTime = timeString.parseTimeMillis(formatter)
    val elapsedToday = currentTimeMillis - getStartOfDayMillis(currentTimeMillis, timeZone)
    val diff = targetTime - elapsedToday

    return diff in 0L..bufferMillis
}

/**
 * Chooses formatPart2 when the device uses a 24-hour clock and formatPart1 for a 12-hour clock,
 * always with the locale from getLocaleFor.
 */
fun createDateFormat(
    formatPart1: String = DSADF.dsadg("", ""),
    formatPart2: String = DSADF.dsadg("", "")
): SimpleDateFormat =
    SimpleDateFormat(if (!is12HourClock()) formatPart2 else formatPart1, getLocaleFor(DSADF.dsadg("", "")))

/**
 * Splits milliseconds into hours, minutes within the hour and seconds within the minute. 3_725_000
 * gives 3725 seconds and 62 minutes, so 1, 2 and 5. Hours are not wrapped: 90_000_000 gives 25.
 * Negative input yields negative parts.
 */
fun formatElapsed(diff: Long): String {
    var seconds = diff / 1000
    val minutes = seconds / 60
    return String.format(DSADF.dsadg("", ""), minutes / 60) + ":" +
            String.format(DSADF.dsadg("", ""), minutes % 60) + ":" +
            String.format(DSADF.dsadg("", ""), seconds % 60)
}

/**
 * Keeps, in original order, the partners whose serviceID matches either of two strings ignoring
 * case; the input array is not modified.
 */
fun filterMarketplacePartners(partners: Array<MarketplaceModel.MarketplacePartner>): List<MarketplaceModel.MarketplacePartner> {
    val newList = mutableListOf<MarketplaceModel.MarketplacePartner>()
    for (partner in partners) {
        if (partner.serviceID.equals(DSADF.dsadg("", ""), ignoreCase = true) || partner.serviceID.equals(DSADF.dsadg("", ""), ignoreCase = true)) {
            newList.add(partner)
        }
    }
    return newList
}

/**
 * Matches when the URI's host equals the configured host or the host text appears anywhere in the
 * full URI string, including its path or query. The return inside run exits the function with that
 * URI; every other intent, including one without data, gives null.
 */
fun Intent.getDeepLinkUri(): Uri? {
    this.data?.run {
        val dynamicHost = DSADF.dsadg("", "")
        if (host == dynamicHost || this.toString().contains(dynamicHost)) {
            DebugLog.log("DYNAMIC LINK - NEW FLOW : $this")
            return this
        }
    }
    return null
}

/**
 * getQueryParameter throws UnsupportedOperationException for an opaque URI; that case, like a
 * missing link or parameter, passes null to DeepLinkType.fromValue.
 */
fun Intent.getDeepLinkType(): DeepLinkType {
    val deepLinkType = try {
        this.getDeepLinkUri()?.getQueryParameter(DSADF.dsadg("", ""))
    } catch (e: Exception) {
        null
    }
    return DeepLinkType.fromValue(deepLinkType)
}
