/*
 * Gathers app-wide helpers for date and time formatting and parsing, copying raw resources and
 * downloads to files, keeping session credentials encrypted in preferences, checking runtime and
 * Bluetooth permissions, building notification payloads, and small numeric, enum and null helpers.
 * Most formatters take their patterns, locale tags and fallback text from DSADF.dsadg and resolve
 * the locale through getLocaleFor, so their output follows those values. The time helpers chain
 * together: to12HourTime gates on timePattern, and timeToHhmmInt runs reformatDate before
 * splitting on timeSeparatorRegex. Shared state is read from and written to FcaApplication's
 * settings, repository and remote-operation table.
 */
package app.core.data

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.telephony.TelephonyManager
import android.text.format.DateFormat
import android.util.Base64
import android.view.accessibility.AccessibilityManager

import androidx.annotation.VisibleForTesting
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.amazonaws.http.HttpMethodName
import com.amazonaws.util.IOUtils
import com.fca.myconnect.utils.DaysOfWeek
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.Data
import com.zaldetra.global.telrerio.data.local.Notification
import com.zaldetra.global.telrerio.data.local.NotificationData
import com.zaldetra.global.telrerio.model.remoteoperations.RemoteOperationEntity
import com.zaldetra.global.telrerio.utils.StringUtils
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.xtn.seapsdk.DSADF

import app.format.getLocaleFor
import app.security.crypto.KeystoreCipher
import app.util.getPreferences

import org.json.JSONObject

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.Random
import java.util.TimeZone
import java.util.regex.Pattern

import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

/**
 * Compiled once, on first access; the default lazy mode is synchronized, so concurrent first
 * callers share one instance.
 */
val timePattern: Pattern by lazy { createTimePattern() }

private fun createTimePattern(): Pattern = Pattern.compile(DSADF.dsadg("", ""))

val splitRegex: Regex by lazy { createSplitRegex() }

private fun createSplitRegex() = Regex(DSADF.dsadg("", ""))

val timeSeparatorRegex: Regex by lazy { createTimeSeparatorRegex() }

private fun createTimeSeparatorRegex() = Regex(DSADF.dsadg("", ""))

@JvmName("to12HourTimeOf")
fun String.to12HourTime(): String = to12HourTime(this)

/**
 * Returns the input unchanged unless it matches timePattern and the device is set to a 12-hour
 * clock.
 */
fun to12HourTime(time: String): String {
    var displayTime = time
    val context = FcaApplication.getInstance()
    if (timePattern.matcher(time).matches()
            && !DateFormat.is24HourFormat(context)) {
        val stripped = time.trim()
        // The split assumes the pattern match guarantees at least an hour part and a minute part,
        // read from indexes 0 and 1.
        val split = timeSeparatorRegex.split(stripped, 0)
        val hour = split[0].trim().toInt()
        val mins = split[1].trim().toInt()
        // Starts from the current date and time and overrides only the hour and minute; the SHORT
        // time style never shows the seconds that are left over.
        val date = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, mins)
        }.time
        displayTime = java.text.DateFormat.getTimeInstance(
            java.text.DateFormat.SHORT
        ).format(date)
        displayTime = displayTime.trim()
    }
    return displayTime
}

/**
 * The default formatOut is built again on each call, so a change of locale takes effect on the
 * next call.
 */
fun reformatDate(
    time: String,
    formatOut: java.text.DateFormat = java.text.DateFormat.getTimeInstance(
        java.text.DateFormat.SHORT,
        getLocaleFor(DSADF.dsadg("", ""))
    )
): String {
    var displayTime = time
    try {
        // Reads the text in formatOut's style, then writes it back with a fixed pattern in
        // Locale.US; if the text cannot be parsed, the original string is returned.
        val parsed = formatOut.parse(time)!!
        val sdfHour = SimpleDateFormat(DSADF.dsadg("", ""), Locale.US)
        displayTime = sdfHour.format(parsed).trim()
    } catch (t: ParseException) {
    }
    return displayTime
}


/**
 * A null date returns the fallback text instead of throwing.
 */
fun formatDateTime(
    context: Context,
    date: Date?,
    useUtc: Boolean = false,
    localeTag: Locale = getLocaleFor(DSADF.dsadg("", ""))
): String {
    if (date != null) {
        val patternFormat = if (DateFormat.is24HourFormat(context)) {
            DSADF.dsadg("", "")
        } else {
            DSADF.dsadg("", "")
        }
        // getBestDateTimePattern turns the 12-hour or 24-hour skeleton into the field order and
        // separators of localeTag.
        val pattern = DateFormat.getBestDateTimePattern(localeTag, patternFormat)
        val format = SimpleDateFormat(pattern, localeTag)
        // Without useUtc, the formatter keeps the JVM default time zone.
        if (useUtc) {
            format.timeZone = TimeZone.getTimeZone(DSADF.dsadg("", ""))
        }
        return format.format(date)
    }
    return DSADF.dsadg("", "")
}

fun formatMillis(
    context: Context,
    time: Long?,
    useUtc: Boolean = false,
    localeTag: Locale = getLocaleFor(DSADF.dsadg("", ""))
): String {
    // A null time takes the same fallback as a null date; otherwise the epoch milliseconds go
    // through formatDateTime with the same options.
    return time?.let {
        formatDateTime(context, Date(it), useUtc, localeTag)
    } ?: DSADF.dsadg("", "")
}

fun formatDateDefaultPattern(date: Date?): String {
    return date?.let {
        formatDateWithPattern(it, DSADF.dsadg("", ""))
    } ?: DSADF.dsadg("", "")
}

fun formatDateWithLocale(date: Date?): String {
    return date?.let {
        SimpleDateFormat(
            DSADF.dsadg("", ""),
            getLocaleFor(DSADF.dsadg("", ""))
        ).format(it)
    } ?: DSADF.dsadg("", "")
}

@JvmName("parseDateOf")
fun String?.parseDate(): Date? = parseDate(this)

/**
 * Returns null both for null input and for text that does not match the pattern.
 */
fun parseDate(date: String?): Date? {
    val format =
        SimpleDateFormat(
            DSADF.dsadg("", ""),
            getLocaleFor(DSADF.dsadg("", ""))
        )
    return date?.let {
        try {
            format.parse(it)
        } catch (e: ParseException) {
            null
        }
    }
}

/**
 * Passing null explicitly keeps the JVM default zone; leaving the argument out applies the default
 * zone ID.
 */
fun createDateFormat(timeZone: String? = DSADF.dsadg("", "")): SimpleDateFormat {
    return SimpleDateFormat(
        DSADF.dsadg("", ""),
        Locale.US
    ).apply {
        timeZone?.let { this.timeZone = TimeZone.getTimeZone(it) }
    }
}

@SuppressLint("SimpleDateFormat")
fun createTimeFormat(timeZone: String? = DSADF.dsadg("", "")): SimpleDateFormat {
    // Picks one of two patterns, depending on whether the resolved locale equals Locale.US; the
    // formatter itself uses the device default locale.
    val pattern = if (getLocaleFor(DSADF.dsadg("", ""))
        == Locale.US) {
        DSADF.dsadg("", "")
    } else {
        DSADF.dsadg("", "")
    }

    return SimpleDateFormat(pattern).apply { timeZone?.let { this.timeZone = TimeZone.getTimeZone(it) } }
}

/**
 * Output is the day.month.year date, a " - " separator, and then a time part chosen by the
 * device's 12-hour or 24-hour setting.
 */
fun formatDateWithTime(context: Context, date: Date?): String {
    return date?.let {
        val suffix = if(DateFormat.is24HourFormat(context))
            DSADF.dsadg("", "")
        else
            DSADF.dsadg("", "")
        SimpleDateFormat("dd.MM.yyyy - $suffix",
            getLocaleFor(DSADF.dsadg("", "")))
            .format(date)
    } ?: DSADF.dsadg("", "")
}

@JvmName("formatDateWithPatternOf")
fun Date?.formatDateWithPattern(pattern: String): String = formatDateWithPattern(this, pattern)

/**
 * Sets a fixed time zone on each call, so the result does not follow the device zone.
 */
fun formatDateWithPattern(date: Date?, pattern: String): String {
    return date?.let {
        val format = SimpleDateFormat(pattern, getLocaleFor(DSADF.dsadg("", "")))
        format.timeZone = TimeZone.getTimeZone(DSADF.dsadg("", ""))
        format.format(it)
    } ?: DSADF.dsadg("", "")
}

/**
 * Builds the date part in formatDateWithPattern's fixed zone and the time part in the default
 * zone, joins them with a space and parses the result with a third pattern; it returns null if
 * parse gives null and lets a ParseException propagate.
 */
fun normalizeMillis(time: Long): Long? {
    (formatDateWithPattern(Date(time), DSADF.dsadg("", "")) + " ").let {
        (it + SimpleDateFormat(DSADF.dsadg("", "")).format(Date(time))).let { date ->
            return SimpleDateFormat(DSADF.dsadg("", ""))
                .parse(date)?.time
        }
    }
}

/**
 * The date pattern depends on whether the locale is US and the hour pattern on the device clock
 * setting, so there are four possible layouts.
 */
fun formatDateTimeFull(context: Context, date: Date?): String {
    return date?.let {
        val localeTag = getLocaleFor(DSADF.dsadg("", ""))
        val datePattern = if (localeTag == Locale.US) {
            DSADF.dsadg("", "")
        } else {
            DSADF.dsadg("", "")
        }
        val hourPattern = if (DateFormat.is24HourFormat(context)) {
            DSADF.dsadg("", "")
        } else {
            DSADF.dsadg("", "")
        }

        // Date and time are shown on two lines
        SimpleDateFormat("$datePattern\n$hourPattern", localeTag).format(date)
    } ?: DSADF.dsadg("", "")
}

/**
 * Reads one byte at a time until read returns -1; an IOException stops reading, and whatever bytes
 * were collected so far are still decoded.
 */
internal fun readRawResourceAsString(
    resource: ContextWrapper,
    id: Int
) :String {
    val inputStream = resource.resources.openRawResource(id)
    val byteArrayOutputStream = ByteArrayOutputStream()
    try {
        var i = inputStream.read()
        while (i != -1) {
            byteArrayOutputStream.write(i)
            i = inputStream.read()
        }
        inputStream.close()
    } catch (e: IOException) {
    }

    var result = DSADF.dsadg("", "")

    try {
        // Decodes with the platform default charset.
        result = byteArrayOutputStream.toString()
    } catch (e: Exception) {
        DebugLog.logError(e)
    }
    return result
}

@JvmName("copyRawResourceTo")
internal fun Context.copyRawResourceToFile(id: Int, targetFile: File) = copyRawResourceToFile(this, id, targetFile)

internal fun prepareFile(name: String, file: File) {
    if (!file.exists()) throw FileNotFoundException(name)
}

/**
 * Failures are logged, not thrown, so callers cannot tell whether targetFile was fully written.
 */
internal fun copyRawResourceToFile(
    resourceProvider: Context,
    id: Int,
    targetFile: File
) {
    var input: InputStream? = null
    var fos: FileOutputStream? = null
    try {
        input = resourceProvider.resources.openRawResource(id)
        fos = FileOutputStream(targetFile)
        IOUtils.copy(input, fos)
    } catch (e: java.lang.Exception) {
        DebugLog.logError(e)
    } finally {
        // Each stream is closed in its own try block, so a failure closing the input does not stop
        // the output from being closed.
        try {
            input?.close()
        } catch (e: java.lang.Exception) {
            DebugLog.logError(e)
        }
        try {
            fos?.close()
        } catch (e: java.lang.Exception) {
            DebugLog.logError(e)
        }
    }
}

@Throws(IOException::class)
internal fun downloadFile(
    source: String,
    target: File
) {
    // The connection is wrapped by Firebase Performance so that the request is timed; an
    // IOException from the connection or the write propagates to the caller.
    val conn = FirebasePerfUrlConnection.instrument(URL(source).openConnection()) as HttpURLConnection
    writeStreamToFile(conn.inputStream, target)
    conn.disconnect()
}

@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
@Throws(IOException::class)
internal fun writeStreamToFile(
    source: InputStream,
    target: File
) {
    // Takes over the source stream and closes it, then the target, once the copy returns.
    val fos = FileOutputStream(target)
    IOUtils.copy(source, fos)
    source.close()
    fos.close()
}

/**
 * Maps integer codes to AWS HTTP methods; codes 5 and 6 and any other value not listed return
 * null.
 */
internal fun Int.toHttpMethod(): HttpMethodName? {
    return when(this) {
        0 -> HttpMethodName.GET
        1 -> HttpMethodName.POST
        2 -> HttpMethodName.PUT
        3 -> HttpMethodName.DELETE
        4 -> HttpMethodName.HEAD
        7 -> HttpMethodName.PATCH
        else -> null
    }
}

internal fun storeSessionFromEncodedJson(
    encodedJson: String
) {
    // A single map is shared by all segments, so keys from earlier segments stay visible and later
    // segments overwrite duplicates.
    val map = HashMap<String, Any>()
    val keys = encodedJson.split(DSADF.dsadg("", ""))

    keys.forEach {
        val bytes = it.toByteArray(StandardCharsets.UTF_8)
        try {
            // Each segment is Base64-decoded and parsed as a JSON object; a segment that is not
            // valid JSON is logged and skipped.
            val json = JSONObject(String(Base64.decode(bytes, Base64.DEFAULT)))
            val jsonKeys: Iterator<String> = json.keys()

            while (jsonKeys.hasNext()) {
                val key = jsonKeys.next()
                val value = json.get(key)
                map[key] = value
            }

            // brand and accessToken are reassigned after each segment; if either key is still
            // missing, the cast of null to String throws and the exception is logged.
            FcaApplication.settings.brand = map[DSADF.dsadg("", "")]
                as String
            FcaApplication.settings.accessToken = map[DSADF.dsadg("", "")] as String
        } catch (e: Exception) {
            DebugLog.logError(e)
        }
    }
}

/**
 * Saves the credentials before clearTokens runs, so the values saved are the ones read before that
 * call; with no current vehicle state nothing happens.
 */
internal fun Context.persistCurrentSession() {
    FcaApplication.repository.currentVehicleState.value?.let {
        saveCredentials(this, it.refreshToken, it.clientSecret)
        it.clearTokens()
    }
}

internal fun saveCredentials(
    context: Context,
    rt: String,
    cs: String
) {
    // Both values are joined with a pipe so they are stored as a single encrypted preference
    // value.
    val credentials = "$rt|$cs"
    val encrypted = KeystoreCipher.encrypt(DSADF.dsadg("", ""), credentials)
    // apply writes the preference in the background and reports no errors.
    context.getPreferences().edit()
        .putString(DSADF.dsadg("", ""), encrypted)
        .apply()
}

fun saveEncryptedString(
    context: Context,
    input: String
) {
    val encrypted = KeystoreCipher.encrypt(DSADF.dsadg("", ""), input)
    context.getPreferences().edit()
        .putString(DSADF.dsadg("", ""), encrypted)
        .apply()
}

@Throws(
    IOException::class,
    InvalidAlgorithmParameterException::class,
    InvalidKeyException::class,
    KeyStoreException::class,
    NoSuchAlgorithmException::class,
    NoSuchProviderException::class,
    CertificateException::class,
    BadPaddingException::class,
    IllegalBlockSizeException::class,
    NoSuchPaddingException::class
)
fun loadEncryptedString(
    context: Context
) : String? {
    val encrypted = context.getPreferences().getString(
        DSADF.dsadg("", ""), null) ?: return null
    return KeystoreCipher.decrypt(DSADF.dsadg("", ""), encrypted)
}

/**
 * Returns true only when every permission is already granted; it returns false after starting a
 * request, when a Fragment has no context, or when the receiver is neither a Fragment nor an
 * Activity.
 */
internal fun Any?.requestPermissionsIfNeeded(
    requestCode: Int,
    vararg perms: String
): Boolean {
    val context = when(this) {
        is Fragment -> this.context
        is Activity -> this
        else -> return false
    }
    context?.let {
        if (!context.hasPermissions(*perms)) {
            // The result comes later through the receiver's permission callback, under
            // requestCode.
            when(this) {
                is Fragment -> this.requestPermissions(perms, requestCode)
                is Activity -> ActivityCompat.requestPermissions(this, perms, requestCode)
                else -> return false
            }
            return false
        }
        return true
    }
    return false
}

/**
 * A null context returns false; an empty perms list returns true, because no check can fail.
 */
fun Context?.hasPermissions(vararg perms: String): Boolean {
    if (this == null) return false
    for (perm in perms) {
        if (ContextCompat.checkSelfPermission(
                this,
                perm
            ) == PackageManager.PERMISSION_DENIED) {
            return false
        }
    }
    return true
}

/**
 * Below API 31 (Android S) one permission is added to the base set and from S onward two are; the
 * result of requestPermissionsIfNeeded is returned with request code 996.
 */
internal fun Any?.requestBluetoothPermissions() : Boolean {
    val basePermissions = arrayOf(DSADF.dsadg("", ""))
    val permissions = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
        basePermissions + DSADF.dsadg("", "")
    } else {
        basePermissions + DSADF.dsadg("", "") + DSADF.dsadg("", "")
    }
    return requestPermissionsIfNeeded(996, *permissions)
}

/**
 * Builds the same version-dependent permission set as requestBluetoothPermissions, so the two must
 * be kept in step.
 */
internal fun Context?.hasBluetoothPermissions() : Boolean {
    val basePermissions = arrayOf(DSADF.dsadg("", ""))
    val permissions = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
        basePermissions + DSADF.dsadg("", "")
    } else {
        basePermissions + DSADF.dsadg("", "") + DSADF.dsadg("", "")
    }
    return hasPermissions(*permissions)
}

internal fun Context.isBluetoothReady(): Boolean {
    return isBluetoothEnabled() && isLocationEnabled(this)
}

/**
 * Checks in order: an adapter must exist and the base feature must be present, then the LE
 * feature, then the adapter must be enabled; each failure logs its own message.
 */
internal fun Context.isBluetoothEnabled(): Boolean {
    val hasBluetoothFeature = packageManager.hasSystemFeature(DSADF.dsadg("", ""))
    val hasBluetoothLEFeature = packageManager.hasSystemFeature(DSADF.dsadg("", ""))

    val bluetoothManager = getSystemService(DSADF.dsadg("", "")) as BluetoothManager
    val bluetoothAdapter = bluetoothManager.adapter
    return if (bluetoothAdapter != null && hasBluetoothFeature) {
        if (!hasBluetoothLEFeature) {
            DebugLog.log(DSADF.dsadg("", ""))
            false
        } else if (!bluetoothAdapter.isEnabled) {
            DebugLog.log(DSADF.dsadg("", ""))
            false
        } else {
            true
        }
    } else {
        DebugLog.log(DSADF.dsadg("", ""))
        false
    }
}

/**
 * Returns a new list in enum declaration order and leaves the receiver unchanged.
 */
fun List<DaysOfWeek>.sortDaysOfWeek(): MutableList<DaysOfWeek> {
    return sortedWith(compareBy { it.ordinal }).toMutableList()
}

// Returns the number of days when no day has this name
fun String.indexOfDayOfWeek(): Int {
    // The comparison is an exact, case-sensitive match with the enum constant name.
    val days = DaysOfWeek.values()
    days.forEachIndexed { index, daysOfWeek ->
        if (daysOfWeek.name == this) return index
    }
    return days.size
}

@JvmName("openExternalUriOf")
fun openExternalUri(uri: String?) = uri.openExternalUri()

fun String?.openExternalUri() {
    val intent = Intent(DSADF.dsadg("", ""))
    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
    // context, not from an Activity.
    intent.data = Uri.parse("$this")
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    ContextCompat.startActivity(
        FcaApplication.getInstance(), intent, null
    )
}

fun buildNotificationData(
    eventName: String,
    offLabel: String?,
    category: String,
    messageId: String? = null,
    cmd: String? = null,
): NotificationData {
    // The category selects which table of remote operations to use; any category not listed falls
    // back to the last key.
    val remoteOperation = when(category) {
        DSADF.dsadg("", "") -> DSADF.dsadg("", "")
        DSADF.dsadg("", "") -> DSADF.dsadg("", "")
        else -> DSADF.dsadg("", "")
    }

    // Throws if the selected table is missing; an eventName with no entry gives a null notifyType
    // and a null inApp.
    val operation = FcaApplication.remoteOperations.remoteOperations[remoteOperation]!!
    val currentEventName = operation[eventName] as RemoteOperationEntity?
    val timestamp = System.currentTimeMillis() - 15000
    // The notification ID is formatted from a random 15-character string, the timestamp and a
    // constant.
    val notifyId = String.format(DSADF.dsadg("", ""),
        StringUtils.generateRandonIntString(15), timestamp,
        DSADF.dsadg("", ""))
    // A caller-supplied messageId is used as given; a random hex ID is generated only when none is
    // passed.
    val randomMessageId = messageId ?: generateRandomHexId()
    val notifyType = currentEventName?.eventName
    val username = FcaApplication.settings.userId
    val dataPayload = Data(
        null,
        null,
        null,
        category,
        null,
        category,
        username,
        getOperationMessage(eventName, category),
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null
    )
    val inApp = currentEventName?.notification?.inApp
    val operationNotification = Notification(
        null, null, dataPayload, inApp, cmd
    )

    return NotificationData(
        notifyId, randomMessageId, notifyType, timestamp, offLabel, true, operationNotification
    )
}

internal fun generateRandomHexId(): String {
    val hexString = StringBuffer()
    val random: Random = SecureRandom()
    // toHexString drops leading zeros, so each chunk is 1 to 8 characters and the result can run
    // past 24, up to 31; three 8-character chunks give exactly 24.
    while (hexString.length < 24) {
        hexString.append(Integer.toHexString(random.nextInt()))
    }
    return hexString.toString()
}

/**
 * Produces text such as "Android 34 MAKER MODEL | project | CARRIER", with " | cmd" added only
 * when cmd is not blank.
 */
internal fun buildDeviceInfo(cmd: String?): String {
    val android = "Android ${Build.VERSION.SDK_INT}"
    val device= "${Build.MANUFACTURER} ${Build.MODEL}".uppercase()
    val project = DSADF.dsadg("", "")
    val operator = FcaApplication.getInstance()
            .getSystemService(
                DSADF.dsadg("", "")
            ) as TelephonyManager
    val carrier = operator.networkOperatorName.uppercase()
    return "$android $device | $project | $carrier" +
            (if (cmd.isNullOrBlank()) DSADF.dsadg("", "") else " | $cmd")
}

fun getDefaultString() = DSADF.dsadg("", "")

fun randomIntInRange(
    range: IntRange
): Int {
    // For 1..6 this calls nextInt(6) + 1, giving 1 to 6 inclusive; an empty range makes the bound
    // zero or negative, and nextInt then throws IllegalArgumentException.
    return SecureRandom().nextInt((range.last - range.first) + 1) + range.first
}

/**
 * The default package is read from the running application on each call, so the URL points at this
 * app's own store listing.
 */
fun getPlayStoreUrl(
    packageName: String = FcaApplication.getInstance().packageName
): String {
    return "https://play.google.com/store/apps/details?id=" + packageName
}

/**
 * Formats the current time and appends " : " so the result can be used as a prefix.
 */
fun getCurrentTimestampLabel() =
    SimpleDateFormat(
        DSADF.dsadg("", ""),
        getLocaleFor(
            DSADF.dsadg("", "")
        )
    ).format(System.currentTimeMillis()) + " : "

/**
 * Packs the time into one integer as hour * 100 + minute; for example, hour 7 and minute 30 give
 * 730.
 */
fun timeToHhmmInt(time: String): Int {
    (reformatDate(time).trim().let {
        timeSeparatorRegex.split(it, 0)
    }).let {
        return it[0].trim().toInt() * 100 + it[1].trim().toInt()
    }
}

/**
 * Changes the receiver in place and returns it, so calls can be chained.
 */
fun Calendar.setStartOfDay(): Calendar {
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
    return this
}

/**
 * Sets the last millisecond of the day, so a range from setStartOfDay to this covers the whole day
 * inclusively.
 */
fun Calendar.setEndOfDay(): Calendar {
    set(Calendar.HOUR_OF_DAY, 23)
    set(Calendar.MINUTE, 59)
    set(Calendar.SECOND, 59)
    set(Calendar.MILLISECOND, 999)
    return this
}

/**
 * A timestamp at 15:30 in timeZone gives 00:00:00.000 of that same day, measured in that zone.
 */
fun getStartOfDayMillis(timestamp: Long, timeZone: TimeZone = TimeZone.getDefault()): Long {
    return Calendar.getInstance(timeZone).apply {
        timeInMillis = timestamp
        setStartOfDay()
    }.timeInMillis
}

/**
 * Case-sensitive; returns false for an enum with no constants.
 */
inline fun <reified T : Enum<T>> String.isEnumNameValid() = enumValues<T>().any { it.name == this }

/**
 * Null gives false because toLong is never called; text such as "12a" throws
 * NumberFormatException, which gives false.
 */
fun String?.isLongNumber() =
    try {
        this?.toLong() != null
    } catch (e: java.lang.Exception) {
        false
    }

/**
 * The value is widened to Double before formatting, so very large Long values can lose precision.
 */
fun Number.formatNumber(locale: Locale = Locale.getDefault()) =
    String.format(locale, DSADF.dsadg(
        "", ""), toDouble())

fun Context.isTalkBackEnabled(): Boolean {
    val am = getSystemService(DSADF.dsadg("", ""))
            as AccessibilityManager
    // Both flags must be true; accessibility can be on without touch exploration.
    return am.isEnabled && am.isTouchExplorationEnabled
}

fun Date.formatCased(isUpperCase: Boolean = false): String {
    // Formats with the device default locale, then changes case with Locale.ROOT so that casing
    // does not depend on locale rules.
    val result = SimpleDateFormat(DSADF.dsadg("", "")).format(this)
    return when (isUpperCase) {
        true -> result.uppercase(Locale.ROOT)
        else -> result.lowercase(Locale.ROOT)
    }
}

fun Date.formatTimeEnglish(): String =
    java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT, Locale.ENGLISH).format(this)

fun is12HourClock(): Boolean = !DateFormat.is24HourFormat(FcaApplication.getInstance())

/**
 * A null from parse gives 0L; a ParseException is not caught.
 */
fun String.parseTimeMillis(format: SimpleDateFormat) = format.parse(this)?.time ?: 0L

// Returns the value closest to target, or target itself when the array is empty
fun findClosest(values: Array<Double>, target: Double): Double {
    var minDistance = Double.MAX_VALUE
    var closest = target
    for (value in values) {
        val distance = Math.abs(value - target)
        // The comparison is strict, so on a tie the first value wins: for [1.0, 3.0] with target
        // 2.0, the result is 1.0.
        if (distance < minDistance) {
            closest = value
            minDistance = distance
        }
    }
    return closest
}

/**
 * Runs body only when both the receiver and another are non-null, so 2.applyIfNotNull(3) { a, b ->
 * a + b } gives 5, while a null on either side gives null.
 */
fun <T1, T2, R> T1?.applyIfNotNull(another: T2?, body: (T1, T2) -> R): R? {
    if (this != null && another != null) {
        return body(this, another)
    }
    return null
}

/**
 * Gives Java callers static entry points that fill in the Kotlin default arguments, which Java
 * cannot leave out.
 */
object AppUtilsKt {
    @JvmStatic
    fun isLongNumber(value: String?): Boolean = value.isLongNumber()

    @JvmStatic
    fun formatMillisWithDefaults(context: Context, time: Long?): String = formatMillis(context, time)

    @JvmStatic
    fun formatDateTimeWithDefaults(context: Context, date: Date?): String = formatDateTime(context, date)
}
