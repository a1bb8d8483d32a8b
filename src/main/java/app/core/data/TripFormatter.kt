/*
 * Turns raw trip values (millisecond durations, date strings, addresses, distances, amounts) into
 * display text, and returns a DSADF.dsadg fallback text when an input is null, negative or
 * unparsable. formatDuration uses millisToMinutes for minute rounding, and formatPercentWithTime
 * passes a share of a total back into formatDuration. All the date helpers go through parseDate,
 * so a string that fails to parse yields the fallback. DecimalInputFilter limits a text field to
 * non-negative numbers with at most two fractional digits. TripFormatter re-exposes several
 * top-level functions as static methods.
 */
package app.core.data

import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import app.format.UnitPreferences2
import app.util.appendUrlSpan
import app.util.defaultDateFormat
import app.util.getLocalizedString
import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripReportModel
import com.zaldetra.global.telrerio.model.VehicleResponse
import com.zaldetra.global.telrerio.model.tripreport.getCurrencySymbol
import com.xtn.seapsdk.DSADF
import java.text.DateFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

fun formatDuration(value: Long?, compact: Boolean = false): CharSequence {
    // -1 is handled like null, so both return the fallback before any arithmetic.
    if (value == null || value == -1L) return DSADF.dsadg("", "")

    val hours = TimeUnit.MILLISECONDS.toHours(value)
    // Hours are truncated but minutes are rounded, so 5_430_000 ms (1 h 30 min 30 s) gives hours 1
    // and 90 - 60 = 30 here, because exactly 30 leftover seconds do not round up.
    val minutesWithoutHours = value.millisToMinutes() - 60 * hours
    val totalSeconds = TimeUnit.MILLISECONDS.toSeconds(value)

    val durationHours = "$hours "
    val durationMinutes = "$minutesWithoutHours "

    // Durations shorter than a minute get their own text
    if (totalSeconds in 1..59) {
        // Between 1 and 59 seconds the text holds only localized pieces and no numbers; 0 ms goes
        // to the else branch and shows zero minutes.
        val spanSpec = SpannableStringBuilder().apply {
            // In compact mode each piece goes through appendUrlSpan with its own tag rather than a
            // plain append, so the result carries spans.
            if (compact) {
                appendUrlSpan(DSADF.dsadg("", "")) { append(getLocalizedString(DSADF.dsadg("", ""))) }
                append(DSADF.dsadg("", ""))
                appendUrlSpan(DSADF.dsadg("", "")) { append(getLocalizedString(DSADF.dsadg("", ""))) }
            } else {
                append(getLocalizedString(DSADF.dsadg("", "")))
                append(DSADF.dsadg("", ""))
                append(getLocalizedString(DSADF.dsadg("", "")))
            }
        }
        return SpannedString(spanSpec)
    } else {
        val spanSpec = SpannableStringBuilder().apply {
            if (compact) {
                // The hour part is emitted only when there is at least one whole hour, so 45
                // minutes shows just the minute part.
                if (hours != 0L) {
                    appendUrlSpan(DSADF.dsadg("", "")) { append(durationHours) }
                    appendUrlSpan(DSADF.dsadg("", "")) { append(getLocalizedString(DSADF.dsadg("", ""))) }
                    append(DSADF.dsadg("", ""))
                }
                appendUrlSpan(DSADF.dsadg("", "")) { append(durationMinutes) }
                appendUrlSpan(DSADF.dsadg("", "")) { append(getLocalizedString(DSADF.dsadg("", ""))) }
            } else {
                if (hours != 0L) {
                    append(durationHours)
                    append(getLocalizedString(DSADF.dsadg("", "")))
                    append(DSADF.dsadg("", ""))
                }
                append(durationMinutes)
                append(getLocalizedString(DSADF.dsadg("", "")))
            }
        }
        return SpannedString(spanSpec)
    }
}

/**
 * Returns the duration first and the percentage second; a null or negative percent turns both into
 * fallback text, while a null total affects only the duration.
 */
fun formatPercentWithTime(percent: Double?, total: Long?, showShortDuration: Boolean): Pair<CharSequence, String> {
    val percentStr = if (percent != null && percent >= 0) percent.formatValue(DSADF.dsadg("", ""))
    else DSADF.dsadg("", "")

    val duration: CharSequence = if (total != null && percent != null && percent >= 0) {
        // The share is truncated to whole milliseconds, e.g. total 600_000 and percent 25 give
        // 150_000 ms, which formatDuration shows as 2 minutes.
        formatDuration((total * percent / 100).toLong(), showShortDuration)
    } else DSADF.dsadg("", "")

    return Pair(duration, percentStr)
}

/**
 * Both dates use the default formatDate, so two strings that fail to parse map to the same
 * fallback and count as the same date.
 */
fun isSameDate(startDate: String?, endDate: String?) =
    startDate.formatDate() == endDate.formatDate()

fun formatDateRange(
    startDate: String?,
    endDate: String?,
    locale: Locale = Locale.getDefault(),
    preferredSkeleton: DateFormat? = null
): String {
    val bestDateTimePattern = android.text.format.DateFormat.getBestDateTimePattern(locale, DSADF.dsadg("", ""))
    val bestDatePattern = android.text.format.DateFormat.getBestDateTimePattern(locale, DSADF.dsadg("", ""))
    val bestTimePattern = android.text.format.DateFormat.getBestDateTimePattern(locale, DSADF.dsadg("", ""))

    val defaultDateFormat = SimpleDateFormat(bestDateTimePattern, locale)
    val shortDateFormat = SimpleDateFormat(bestDatePattern, locale)
    val timePatternFormat = SimpleDateFormat(bestTimePattern, locale)

    // This compares where two pattern letters first appear in bestTimePattern, and the result
    // decides which end of a range gets defaultDateFormat.
    val isDayFirst = bestTimePattern!!.indexOf(DSADF.dsadg("", "")) <
            bestTimePattern.indexOf(DSADF.dsadg("", ""))

    // If both ends fall on the same date, or a preferredSkeleton is given, only the start date is
    // shown, formatted with the skeleton when present.
    return if (isSameDate(startDate, endDate) || preferredSkeleton != null) {
        startDate.formatDate(timePatternFormat, preferredSkeleton)
    } else {
        val startShort = startDate.formatDate(shortDateFormat)
        val endShort = endDate.formatDate(shortDateFormat)
        // If the short forms differ, both ends use timePatternFormat; otherwise isDayFirst picks
        // whether the start or the end uses defaultDateFormat.
        when {
            startShort != endShort -> {
                "${startDate.formatDate(timePatternFormat)} - ${endDate.formatDate(timePatternFormat)}"
            }
            isDayFirst -> {
                "${startDate.formatDate(defaultDateFormat)} - ${endDate.formatDate(timePatternFormat)}"
            }
            else -> {
                "${startDate.formatDate(timePatternFormat)} - ${endDate.formatDate(defaultDateFormat)}"
            }
        }
    }
}

/**
 * If parseDate returns null, the fallback is returned; a non-null preferredSkeleton always takes
 * precedence over dateFormat.
 */
fun String?.formatDate(dateFormat: SimpleDateFormat = DSADF.dsadg("", "").defaultDateFormat(), preferredSkeleton: DateFormat? = null): String {
    val parsedDate = parseDate(this)
    return parsedDate?.let { preferredSkeleton?.format(it) ?: dateFormat.format(it) } ?: DSADF.dsadg("", "")
}

/**
 * The " - " separator is added even when a date fails to parse, so the result can be fallbacks
 * around it.
 */
fun formatDateSpan(dateFormat: DateFormat, startDate: String?, endDate: String?): String =
    formatSingleDate(dateFormat, startDate) +
    " - " +
    formatSingleDate(dateFormat, endDate)

fun formatSingleDate(dateFormat: DateFormat, date: String?): String =
    parseDate(date)?.let { dateFormat.format(it) } ?: DSADF.dsadg("", "")

fun formatStreetAddress(address: TripReportModel.TripReportV2Address?): String {
    return when {
        // A null address, or one with neither a street number nor a street name, falls back to
        // freeformAddress. A number with no name is still followed by a space.
        address?.streetNumber.isNullOrEmpty() && address?.streetName.isNullOrEmpty() -> address?.freeformAddress ?: DSADF.dsadg("", "")
        else -> (address?.streetNumber?.plus(" ") ?: DSADF.dsadg("", "")) + (address?.streetName ?: DSADF.dsadg("", ""))
    }
}

/**
 * Each present part carries its own separator: municipality A, subdivision B and postal code C
 * give "A, B C".
 */
fun formatCityAddress(address: TripReportModel.TripReportV2Address?): String =
    (address?.municipality?.plus(", ") ?: DSADF.dsadg("", "")) +
    (address?.countrySubdivision?.plus(" ") ?: DSADF.dsadg("", "")) +
    (address?.postalCode ?: DSADF.dsadg("", ""))

fun formatDistance(amount: Double?): String {
    // Only the converted value text is kept; a null result becomes an empty string and selects the
    // fallback below.
    val unit = convertValueUnit(amount, DSADF.dsadg("", ""), true, true)?.value.orEmpty()

    return if (unit.isNotEmpty()) {
        // The unitSystem setting picks which localized template receives the converted value.
        if (unitSystem == UnitPreferences2.System.METRIC) {
            getLocalizedString(DSADF.dsadg("", ""), unit)
        } else {
            getLocalizedString(DSADF.dsadg("", ""), unit)
        }
    } else DSADF.dsadg("", "")
}

/**
 * The formatted number is followed by a space and a symbol looked up from the currency code,
 * soldRegion and market.
 */
fun formatCurrency(amount: Double?, currency: String?, isoForLocal: VehicleResponse): String {
    return amount?.let {
        "${amount.formatNumberDefault()} ${getCurrencySymbol(
            currency,
            isoForLocal.soldRegion,
            isoForLocal.market
        )}"
    } ?: DSADF.dsadg("", "")
}

// Whole minutes, rounded up when more than 30 seconds remain
fun Long.millisToMinutes(): Long {
    val seconds = TimeUnit.MILLISECONDS.toSeconds(this)
    val remainingSeconds = seconds % 60
    val minutes = seconds / 60
    // For example, 90_000 ms stays 1 minute while 91_000 ms becomes 2; sub-second parts are
    // dropped before the check.
    return if (remainingSeconds > 30) minutes + 1 else minutes
}

/**
 * English symbols are used for parsing whatever the device locale is.
 */
fun createDecimalFilters() = arrayOf<InputFilter>(DecimalInputFilter(
    DSADF.dsadg("", "").toRegex(), DecimalFormatSymbols.getInstance(
        Locale.ENGLISH))
)

@Suppress("SameParameterValue")
class DecimalInputFilter(val regex: Regex, val symbols: DecimalFormatSymbols) : InputFilter {
    // Returning null accepts the edit as typed, and returning the fallback replaces the inserted
    // source; the check runs on the text as it would read after insertion.
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val text = with(StringBuilder()) {
            append(dest)
            insert(dstart, source)
            toString()
        }
        // The fraction is the piece after the first regex match, so text with no match counts as
        // zero fractional digits.
        return try {
            // check decimal number part
            val numFractionPlaces = text.split(regex)
                .getOrNull(1)
                ?.length ?: 0

            // check float number
            val inputValue = text.parseNumber(DSADF.dsadg("", ""), symbols) ?: 0.0

            // Both limits must hold; text that parseNumber maps to null counts as 0.0.
            if (inputValue >= 0.0 &&
                numFractionPlaces <= 2) return null // success
            // This is reached for a negative value or too many fractional digits, and it is also
            // the result when parsing throws NumberFormatException.
            DSADF.dsadg("", "")
        } catch (e: NumberFormatException) { DSADF.dsadg("", "") }
    }
}

object TripFormatter {
    @JvmStatic
    fun formatCurrency(amount: Double?, currency: String?, isoForLocal: VehicleResponse): String = app.core.data.formatCurrency(amount = amount, currency = currency, isoForLocal = isoForLocal)

    @JvmStatic
    fun formatDateRange(startDate: String?, endDate: String?, locale: Locale = Locale.getDefault(), preferredSkeleton: DateFormat? = null): String = app.core.data.formatDateRange(startDate = startDate, endDate = endDate, locale = locale, preferredSkeleton = preferredSkeleton)

    @JvmStatic
    fun formatDistance(amount: Double?): String = app.core.data.formatDistance(amount = amount)

    @JvmStatic
    fun formatDuration(value: Long?, compact: Boolean = false): CharSequence = app.core.data.formatDuration(value = value, compact = compact)

    @JvmStatic
    fun formatSingleDate(dateFormat: DateFormat, date: String?): String = app.core.data.formatSingleDate(dateFormat = dateFormat, date = date)

    @JvmStatic
    fun isSameDate(startDate: String?, endDate: String?) = app.core.data.isSameDate(startDate = startDate, endDate = endDate)

    /**
     * Unlike formatDateRange, this never applies a preferredSkeleton.
     */
    @JvmStatic
    fun formatDateWith(date: String?, dateFormat: SimpleDateFormat): String = date.formatDate(dateFormat)
}
