/*
 * Top-level functions that mostly forward to helpers in this package under alternative names or
 * with fixed defaults, so callers can reach them without importing the helper objects. Only
 * getMidpoint computes something of its own. Several pairs (unitSystem, the logError/logException
 * extensions, startForResult/launchActivityForResult) are aliases with identical behaviour.
 */
package app.core.data

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.widget.TextView
import app.format.UnitPreferences2
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.zaldetra.global.telrerio.data.local.NotificationData
import com.zaldetra.global.telrerio.data.local.Schedule
import com.zaldetra.global.telrerio.model.graphic.BrandGraphicEntity
import com.zaldetra.global.telrerio.model.graphic.GraphicStyle
import com.zaldetra.global.telrerio.model.utils.ValueUnit
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Calls getUnitSystem on every read, so it reflects a changed preference without being cached.
 */
val unitSystem: UnitPreferences2.System
    get() = getUnitSystem()

fun unitSystem(): UnitPreferences2.System = getUnitSystem()

fun formatDateTimeWithDefaults(context: Context, date: Date?): String = formatDateTime(context, date)

fun createDateFormatDefault(): SimpleDateFormat = createDateFormat()

fun createTimeFormatDefault(): SimpleDateFormat = createTimeFormat()

fun getSplitRegex(): Regex = splitRegex

fun fetchEmail(): String = fetchEmailBlocking()

fun buildNotificationDataDefault(eventName: String, offLabel: String?, category: String, messageId: String?): NotificationData =
    buildNotificationData(eventName, offLabel, category, messageId)

/**
 * The receiver may be null; the null is handed to convertValueUnit as is.
 */
fun Double?.toValueUnit(unit: String?): ValueUnit? = convertValueUnit(this, unit)

fun toValueUnit(value: Double?, unit: String?, imperial: Boolean?, evtask: Boolean?): ValueUnit? =
    convertValueUnit(value, unit, imperial, evtask)

fun formatNumberDefault(value: Number): String = value.formatNumber()

/**
 * Both formatNumberDefault versions would compile to the same static method taking a Number, so
 * the JVM name is changed to avoid the clash.
 */
@JvmName("formatNumberDefaultOf")
fun Number.formatNumberDefault(): String = formatNumber()

/**
 * Converts any Number to Double first, so an Int 90 is formatted as 90.0 before formatValue
 * applies its pattern.
 */
fun formatDurationValue(value: Number): String = formatValue(value.toDouble())

fun createGridFromAlerts(schedules: ArrayList<Schedule>): Grid<Int> = buildScheduleGrid(schedules)

fun fillAddressAsync(latLng: LatLng, addressTextView: TextView, activity: Activity?, useDefaultAddressFormat: Boolean = false) =
    addressFromLocation(latLng, addressTextView, activity, useDefaultAddressFormat)

fun getLabelOne(): String = labelOne

fun getLabelTwo(): String = labelTwo

/**
 * Returns null when either marker is null; otherwise averages latitude and longitude, so markers
 * at (10, 20) and (30, 40) give (20, 30).
 */
fun getMidpoint(first: Marker?, second: Marker?): LatLng? {
    val a = first?.position ?: return null
    val b = second?.position ?: return null
    return LatLng((a.latitude + b.latitude) / 2, (a.longitude + b.longitude) / 2)
}

fun resolveColorStyle(key: String): GraphicStyle = GraphicStyleHelper.getGraphicStyle(key)

fun getGraphicEntity(key: String? = null, entityName: String? = null, brandTag: String? = null): BrandGraphicEntity =
    GraphicStyleHelper.getGraphicEntity(key, entityName, brandTag)

/**
 * with brings GraphicStyleHelper into scope so its member extension dpToPxCeil on Int can be
 * called.
 */
fun dpToPxCeil(dp: Int): Int = with(GraphicStyleHelper) { dp.dpToPxCeil() }

/**
 * The property calls the top-level dpToPxCeil(Int) function, not itself, so there is no recursion.
 */
val Int.dpToPxCeil: Int
    get() = dpToPxCeil(this)

fun Context.getDrawableOrNull(resId: Int): Drawable? = GraphicStyleHelper.getDrawableOrNull(this, resId)

fun String?.matchesEither(): Boolean = CommandUtils.matchesEither(this)

/**
 * logError and logException both go to Logger.logError.
 */
fun Throwable.logError() = Logger.logError(this)

fun Throwable.logException() = Logger.logError(this)

/**
 * Sends the event as a screen name with no activity; it is dropped when analytics is disabled.
 */
fun logAnalyticsEvent(event: String) = AnalyticsTracker.sendTrackingEvent(null, screenName = event)

/**
 * Both extensions call the Activity's deprecated startActivityForResult directly.
 */
fun Activity.startForResult(intent: Intent, requestCode: Int) = startActivityForResult(intent, requestCode)

fun Activity.launchActivityForResult(intent: Intent, requestCode: Int) = startActivityForResult(intent, requestCode)

/**
 * Does nothing unless this activity implements ActivityLauncher.
 */
fun Activity.handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
    ActivityLauncher.handleActivityResult(this, requestCode, resultCode, data)
