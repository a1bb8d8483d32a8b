/*
 * Converts and formats vehicle readings between the metric and imperial systems chosen by the
 * user, covering distance, speed, fuel and energy consumption, temperature and pressure.
 * getUnitSystem and getPressureUnit read the user's choices from stored preferences.
 * convertValueUnit and normalizePressure use those choices to route a value through the small
 * arithmetic converters below. Both return a ValueUnit whose number is already a string produced
 * by formatValue. formatValue pins English symbols so its output uses a dot as decimal separator,
 * and valueAsDouble relies on that when turning results back into numbers.
 */
package app.core.data

import app.security.crypto.getUnitPreference

import android.content.SharedPreferences
import app.util.getLocalizedString
import app.format.getLocaleFor
import app.format.UnitPreferences2
import com.facebook.internal.Utility
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.UnitPreference
import com.zaldetra.global.telrerio.model.utils.ValueUnit
import com.xtn.seapsdk.DSADF
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Miles per kilometre. milesToKm divides by it, so 10 miles gives about 16.09 km.
 */
const val KM_TO_MILES = 0.621371

/**
 * Feet per metre, so 100 m becomes 328.084 ft; feetToMeters divides by it instead.
 */
const val METERS_TO_FEET = 3.28084

const val METERS_PER_MILE = 1609.0

/**
 * Each pressure factor is "target per source". 250 kPa times BAR_PER_KPA is 2.5 bar, and 30 psi
 * divided by PSI_PER_KPA is about 206.8 kPa.
 */
const val BAR_PER_KPA = 0.01
const val PSI_PER_KPA = 0.1450377377
const val BAR_PER_PSI = 0.0689475729

/**
 * Read once, when this file's top-level state is first initialised, from the application instance.
 * getPressureUnit reads it and resetPreferences writes to it.
 */
val preferences: SharedPreferences =
    PrefsHelper.getDefaultPreferences(FcaApplication.getInstance())

/**
 * Runs the full convertValueUnit path and turns the formatted string back into a Double, so the
 * result carries the rounding of patrern. A null conversion result gives 0.0.
 */
fun valueAsDouble(
    value: Double,
    unit: String,
    imperial: Boolean? = null,
    patrern: String = DSADF.dsadg("", "")
): Double {
    val valueUnit = convertValueUnit(value, unit, imperial, patrern = patrern)
    return valueUnit?.value?.replace(',', '.')?.toDouble() ?: 0.0
}

/**
 * JvmName gives Java callers a distinct name, since on the JVM this extension would otherwise have
 * the same signature as the top-level parseNumber.
 */
@JvmName("parseNumberOf")
fun String.parseNumber(pattern: String, symbols: DecimalFormatSymbols? = null): Double? = parseNumber(this, pattern, symbols)

/**
 * Returns null for empty input, for two excluded words compared case-insensitively, and for any
 * parse failure. DecimalFormat.parse reads only a leading number, so "12abc" yields 12.0, while
 * "abc" throws and becomes null.
 */
fun parseNumber(input: String, pattern: String = DSADF.dsadg("", ""), symbols: DecimalFormatSymbols? = null): Double? {
    // Without symbols, DecimalFormat uses the default locale's separators, so the same text can
    // parse differently on devices set to different languages.
    val format = symbols?.let { DecimalFormat(pattern, it) } ?: DecimalFormat(pattern)
    return try {
        if (input.isNotEmpty() && !input.equals(DSADF.dsadg("", ""), true) &&
            !input.equals(DSADF.dsadg("", ""), true)) {
            format.parse(input)?.toDouble()
        } else null
    } catch (e: Exception) { null }
}

fun parseInteger(input: String, pattern: String = DSADF.dsadg("", ""), symbols: DecimalFormatSymbols? = null): Int? {
    // toInt truncates toward zero, so "3.9" gives 3 and "-3.9" gives -3.
    return parseNumber(input, pattern, symbols)?.toInt()
}

/**
 * No rounding mode or nudge is set, so DecimalFormat's default HALF_EVEN rounding applies, unlike
 * formatValue. Without symbols, the device locale picks the separators.
 */
fun <T : Number> formatNumber(number: T, pattern: String = DSADF.dsadg("", ""), symbols: DecimalFormatSymbols? = null): String {
    val dp = symbols?.let { DecimalFormat(pattern, it) } ?: DecimalFormat(pattern)
    return dp.format(number)
}

/** Converts [value] given in [unit] to the user's unit system, labelled [targetUnitIfMetric] when that system is metric. */
fun convertValueUnit(value: Double?, unit: String?, targetUnitIfMetric: String): ValueUnit? {
    val converted = convertValueUnit(value, unit)
    // copy replaces only the label. The number is whatever the conversion produced with default
    // flags.
    return if (getUnitSystem() == UnitPreferences2.System.METRIC) converted?.copy(unit = targetUnitIfMetric) else converted
}

/**
 * Decides what kind of quantity the value is from the unit label and the flags. A unit already
 * native to the target system comes back unchanged; otherwise one of four paths runs: distance or
 * speed, fuel or energy consumption, temperature, or pressure as the fallback. Passing system
 * overrides the stored preference for this call only.
 */
fun convertValueUnit(
    value: Double?,
    unit: String?,
    imperial: Boolean? = null,
    evtask: Boolean? = null,
    litersper100: Boolean? = null,
    rpm2: Boolean? = null,
    lpm: Boolean? = null,
    celsius: Boolean = false,
    patrern: String = DSADF.dsadg("", ""),
    system: UnitPreferences2.System? = null
): ValueUnit? {
    // A null unit returns null before any setting is read.
    unit ?: return null

    // The market is used only by the pressure fallback at the end, to choose between bar and psi.
    val market = FcaApplication.settings.getVehicle().market

    val doubleValue = value ?: 0.0
    // This is the value formatted with patrern under the original label; the when block below
    // returns it as is for native units.
    val valueUnit = ValueUnit(formatValue(doubleValue, patrern), unit)

    var unitSystem = getUnitSystem()
    if (system != null) {
        unitSystem = system
    }

    // Each flag starts from the parameter in the same position of the list: evtask seeds
    // requiredSpeedConversion, litersper100 seeds requiredRPMConverstion, rpm2 seeds
    // requiredLitersPer100, lpm seeds requiredEVTask, and celsius seeds requiredLPMConverstion.
    // The when block below can then overwrite them.
    var requiredConversion = imperial ?: false
    var requiredSpeedConversion = evtask ?: true
    var requiredRPMConverstion = litersper100 ?: false
    var requiredLitersPer100 = rpm2 ?: false
    var requiredEVTask = lpm ?: false
    var requiredLPMConverstion = celsius

    val isMetric = unitSystem == UnitPreferences2.System.METRIC
    val isImperial = unitSystem == UnitPreferences2.System.IMPERIAL

    // a unit that already belongs to the selected system is returned unchanged
    when (unit.uppercase()) {
        // Branches that return on isMetric hold metric-native labels, and those that return on
        // isImperial hold imperial-native ones. The last two labels are not uppercased, so they
        // match only if the uppercased unit equals them as given.
        DSADF.dsadg("", "").uppercase(), DSADF.dsadg("", "").uppercase() -> {
            if (isMetric) return valueUnit
            requiredSpeedConversion = true
            requiredConversion = true
        }
        // Works like the group above but with requiredSpeedConversion false, which makes
        // convertDistance use the metre/foot pair instead of kilometre/mile.
        DSADF.dsadg("", "").uppercase(), DSADF.dsadg("", "").uppercase() -> {
            if (isMetric) return valueUnit
            requiredSpeedConversion = false
            requiredConversion = true
        }
        DSADF.dsadg("", "").uppercase(), DSADF.dsadg("", "").uppercase() -> {
            if (isMetric) return valueUnit
            requiredRPMConverstion = true
        }
        DSADF.dsadg("", "").uppercase() -> {
            if (isMetric) return valueUnit
            requiredLitersPer100 = true
        }
        DSADF.dsadg("", "").uppercase() -> {
            if (isMetric) return valueUnit
            requiredEVTask = true
        }
        // Recognised but sets no flag, so outside metric it falls through to the later paths. It
        // ends in pressure unless a parameter flag applies.
        DSADF.dsadg("", "").uppercase() -> {
            if (isMetric) return valueUnit
        }
        DSADF.dsadg("", "").uppercase(), DSADF.dsadg("", "").uppercase() -> {
            if (isImperial) return valueUnit
            requiredSpeedConversion = true
            requiredConversion = true
        }
        DSADF.dsadg("", "").uppercase(), DSADF.dsadg("", "").uppercase() -> {
            if (isImperial) return valueUnit
            requiredSpeedConversion = false
            requiredConversion = true
        }
        DSADF.dsadg("", "").uppercase() -> {
            if (isImperial) return valueUnit
            requiredRPMConverstion = true
        }
        DSADF.dsadg("", "").uppercase() -> {
            if (isImperial) return valueUnit
            requiredLitersPer100 = true
        }
        DSADF.dsadg("", "").uppercase() -> {
            if (isImperial) return valueUnit
            requiredEVTask = true
        }
        DSADF.dsadg("", "").uppercase(), DSADF.dsadg("", "").uppercase() -> {
            if (isImperial) return valueUnit
        }
        DSADF.dsadg("", "").uppercase() -> {
            if (isMetric) return valueUnit
            requiredLPMConverstion = true
        }
        DSADF.dsadg("", "").uppercase() -> {
            if (isImperial) return valueUnit
            requiredLPMConverstion = true
        }
        DSADF.dsadg("", "") -> {
            if (isMetric) return valueUnit
        }
        DSADF.dsadg("", "") -> {
            if (isImperial) return valueUnit
        }
    }

    // Example: a unit from the first group, imperial system, value 100. convertDistance(100,
    // false, true) gives 62.1371, labelled by the speed branch because requiredSpeedConversion is
    // true.
    if (requiredConversion) {
        var km: Double
        km = convertDistance(doubleValue, isMetric, requiredSpeedConversion)

        val newValue = formatValue(km, patrern)

        // requiredRPMConverstion is checked first, so when a caller flag sets it alongside a
        // distance unit, the result takes that label.
        return if (requiredRPMConverstion) {
            ValueUnit(newValue, if (isMetric) DSADF.dsadg("", "") else DSADF.dsadg("", ""))
        } else if (requiredSpeedConversion) {
            ValueUnit(newValue, if (isMetric) DSADF.dsadg("", "") else DSADF.dsadg("", ""))
        } else {
            ValueUnit(newValue, if (isMetric) DSADF.dsadg("", "") else DSADF.dsadg("", ""))
        }
    }

    if (requiredEVTask || requiredLitersPer100) {
        val round = Math.pow(10.0, 1.0).toInt()
        // Rounds to one decimal, so 9.87 becomes 9.9. Only the litres formula uses this rounded
        // number; the energy formula uses the unrounded value.
        val number = Math.round(value!! * round) / round.toDouble()
        // For 10 L/100 km the first formula gives 378.5411784 / 16.09344 / 0.83267, about 28.25.
        // For 20 units per 100 km the second gives about 3.107. A zero energy value is passed
        // through unchanged, so no division by zero happens.
        val result = if (!isMetric) {
            when {
                // L/100 km to miles per imperial gallon
                !requiredEVTask -> 378.5411784 / (number * 1.609344) / 0.83267
                // consumption per 100 km to miles per unit
                doubleValue != 0.0 -> 62.13711922373339 / doubleValue
                else -> doubleValue
            }
        } else {
            // In metric the number is kept and only the label is chosen.
            doubleValue
        }
        val unitLabel = when {
            isMetric -> if (requiredEVTask) DSADF.dsadg("", "") else DSADF.dsadg("", "")
            else -> if (requiredEVTask) DSADF.dsadg("", "") else DSADF.dsadg("", "")
        }
        return ValueUnit(formatValue(result, patrern), unitLabel)
    }


    // Only the two temperature labels are handled here, and any other unit with this flag set
    // yields null. The two formulas turn 20 into 68 and 68 back into 20.
    if (requiredLPMConverstion) {
        val upperUnit = unit.uppercase()
        val (t, u) = if (upperUnit == DSADF.dsadg("", "")) {
            Pair(formatValue(doubleValue * 9 / 5 + 32, patrern), DSADF.dsadg("", ""))
        } else if (upperUnit == DSADF.dsadg("", "")) {
            Pair(formatValue((doubleValue - 32) * 5 / 9, patrern), DSADF.dsadg("", ""))
        } else {
            return null
        }
        return ValueUnit(t, u)
    }

    // Any unit reaching this point is treated as pressure. For the two matched markets, metric
    // reads the input as kPa and returns bar; otherwise it reads bar and returns kPa, so 2.5
    // becomes 250.
    if (market == DSADF.dsadg("", "") || market == DSADF.dsadg("", "")) {
        val p = if (isMetric) kpaToBar(doubleValue) else barToKpa(doubleValue)
        val newValue = formatValue(p, patrern)
        val unitLabel = if (isMetric) DSADF.dsadg("", "") else DSADF.dsadg("", "")
        return ValueUnit(newValue, unitLabel)
    }

    // Metric reads the input as psi and returns kPa; otherwise kPa becomes psi, so 206.8 gives
    // about 30.0.
    val p = if (isMetric) psiToKpa(doubleValue) else kpaToPsi(doubleValue)
    val newValue = formatValue(p, patrern)
    val unitLabel = if (isMetric) DSADF.dsadg("", "") else DSADF.dsadg("", "")
    return ValueUnit(newValue, unitLabel)
}

/**
 * isConvertedToMetric picks the unit pair (true for kilometre/mile, false for metre/foot), and
 * isMetric picks the direction toward that system. The four conditions cover every combination of
 * the two booleans.
 */
fun convertDistance(dist: Double, isMetric: Boolean, isConvertedToMetric: Boolean): Double {
    return if (isMetric && isConvertedToMetric)
        milesToKm(dist)
    else if (!isMetric && isConvertedToMetric)
        kmToMiles(dist)
    else if (isMetric && !isConvertedToMetric)
        feetToMeters(dist)
    else if (!isMetric && !isConvertedToMetric)
        metersToFeet(dist)
    else dist
}


/**
 * 100 gives (68 * 5) / 9.0, about 37.78.
 */
fun fahrenheitToCelsius(fahrenheit: Int): Double = (fahrenheit - 32) * 5 / 9.0
fun kmToMiles(km: Double): Double = km * KM_TO_MILES
fun gallonsToLiters(gallons: Double): Double = gallons * 3.78541 // 1 gal în litri
fun litersToGallons(liters: Double): Double = liters / 3.78541 // 1 gal în litri
/**
 * toInt truncates, so 37.5 gives 99.5 and returns 99.
 */
fun celsiusToFahrenheit(c: Double): Int = (c * 9 / 5 + 32).toInt()

/**
 * Converts a pressure reading to the user's pressure unit and relabels it, in every branch, with
 * that unit's localized name. A new ValueUnit is built, so c itself is not modified. A value that
 * is null or not a number becomes 0.0, and units not matched for the current mode are only
 * reformatted, not converted.
 */
fun normalizePressure(c: ValueUnit): ValueUnit? {
    val mode = getPressureUnit()
    val valueUnit = ValueUnit(c.value, c.unit)

    var v = 0.0
    try {
        val value = c.value
        if (value != null) {
            v = value.toDouble()
        }
    } catch (e: Exception) {
        // an unparsable value is treated as 0.0
    }
    // Each branch pairs a lowercased source label with the stored mode. In this kpaToBar branch,
    // 250 gives 2.5.
    if (c.unit?.lowercase().equals(DSADF.dsadg("", ""), ignoreCase = false) && mode == UnitPreferences2.Pressure.BAR) {
        valueUnit.value = formatValue(kpaToBar(v))
        valueUnit.unit = pressureUnitLabel(mode)
    } else if (c.unit?.lowercase().equals(DSADF.dsadg("", ""), ignoreCase = false) && mode == UnitPreferences2.Pressure.BAR) {
        valueUnit.value = formatValue(barToPsi(v))
        valueUnit.unit = pressureUnitLabel(mode)
    } else if (c.unit?.lowercase().equals(DSADF.dsadg("", ""), ignoreCase = false) && mode == UnitPreferences2.Pressure.PSI) {
        valueUnit.value = formatValue(kpaToPsi(v))
        valueUnit.unit = pressureUnitLabel(mode)
    } else if (c.unit?.lowercase().equals(DSADF.dsadg("", ""), ignoreCase = false) && mode == UnitPreferences2.Pressure.PSI) {
        valueUnit.value = formatValue(psiToBar(v))
        valueUnit.unit = pressureUnitLabel(mode)
    } else if (c.unit?.lowercase().equals(DSADF.dsadg("", ""), ignoreCase = false) && mode == UnitPreferences2.Pressure.KPA) {
        valueUnit.value = formatValue(psiToKpa(v))
        valueUnit.unit = pressureUnitLabel(mode)
    } else if (c.unit?.lowercase().equals(DSADF.dsadg("", ""), ignoreCase = false) && mode == UnitPreferences2.Pressure.KPA) {
        valueUnit.value = formatValue(barToKpa(v))
        valueUnit.unit = pressureUnitLabel(mode)
    } else {
        valueUnit.value = formatValue(v)
        valueUnit.unit = pressureUnitLabel(mode)
    }

    return valueUnit
}

fun milesToKm(miles: Double): Double = miles / KM_TO_MILES
fun metersToFeet(meters: Double): Double = meters * METERS_TO_FEET
fun feetToMeters(feet: Double): Double = feet / METERS_TO_FEET
fun metersToKilometers(meters: Double): Double = meters / 1000.0
fun feetToMiles(feet: Double): Double = feet / 5280.0

/**
 * Litres to US gallons in imperial, so 50 L gives about 13.21.
 */
fun volumeForSystem(liters: Double): Double =
    if (getUnitSystem() == UnitPreferences2.System.IMPERIAL) liters * 0.26417 else liters

/**
 * 235.215 / l100km gives US miles per gallon, so 8 L/100 km gives about 29.4. This differs from
 * the imperial-gallon formula in convertValueUnit, and a zero input yields Infinity rather than an
 * exception.
 */
fun fuelEconomyForSystem(l100km: Double): Double =
    if (getUnitSystem() == UnitPreferences2.System.IMPERIAL) 235.215 / l100km else l100km

fun distanceForSystem(km: Double): Double =
    if (getUnitSystem() == UnitPreferences2.System.IMPERIAL) km * KM_TO_MILES else km

fun kpaToBar(kpa: Double): Double = kpa * BAR_PER_KPA
fun barToKpa(bar: Double): Double = bar / BAR_PER_KPA
fun kpaToPsi(kpa: Double): Double = kpa * PSI_PER_KPA
fun psiToKpa(psi: Double): Double = psi / PSI_PER_KPA
/**
 * 1 bar divided by 0.0689475729 is about 14.5 psi.
 */
fun barToPsi(bar: Double): Double = bar / BAR_PER_PSI
fun psiToBar(psi: Double): Double = psi * BAR_PER_PSI

/**
 * The when covers all three Pressure constants, so it needs no else. The text comes from
 * getLocalizedString.
 */
fun pressureUnitLabel(mode: UnitPreferences2.Pressure): String = when (mode) {
    UnitPreferences2.Pressure.KPA -> getLocalizedString(DSADF.dsadg("", ""))
    UnitPreferences2.Pressure.BAR -> getLocalizedString(DSADF.dsadg("", ""))
    UnitPreferences2.Pressure.PSI -> getLocalizedString(DSADF.dsadg("", ""))
}

@JvmName("formatValueOf")
fun Double.formatValue(pattern: String): String = formatValue(this, pattern)

/**
 * Adds 0.0000005 before formatting so that values the double type stores just below a half still
 * round up under HALF_DOWN. With pattern "0.00", 2.345 is stored slightly below 2.345 and would
 * give 2.34, but 2.3450005 gives 2.35.
 */
fun formatValue(value: Double, pattern: String = DSADF.dsadg("", "")): String {
    // English symbols make the decimal separator a dot whatever the device locale is.
    val symbols = DecimalFormatSymbols(Locale.ENGLISH)
    val formatter = DecimalFormat(pattern, symbols)
    formatter.roundingMode = RoundingMode.HALF_DOWN
    return formatter.format(value + 0.0000005)
}

/**
 * Blank text falls back to the stored system. Text not in either list goes to valueOf with its
 * original case, which throws IllegalArgumentException when it names no System constant.
 */
fun parseSystem(s: String): UnitPreferences2.System {
    if (s.isBlank()) return getUnitSystem()
    return when (s.uppercase()) {
        DSADF.dsadg("", "").uppercase(), DSADF.dsadg("", "").uppercase(), DSADF.dsadg("", "").uppercase(),
        DSADF.dsadg("", "").uppercase(), DSADF.dsadg("", "").uppercase(), DSADF.dsadg("", "").uppercase()
         -> UnitPreferences2.System.METRIC
        DSADF.dsadg("", "").uppercase(), DSADF.dsadg("", "").uppercase(), DSADF.dsadg("", "").uppercase(),
        DSADF.dsadg("", "").uppercase(), DSADF.dsadg("", "").uppercase(), DSADF.dsadg("", "").uppercase(),
        DSADF.dsadg("", "").uppercase()
        -> UnitPreferences2.System.IMPERIAL
        else -> UnitPreferences2.System.valueOf(s)
    }
}

/**
 * A missing stored preference is replaced by a default UnitPreference, whose key then decides.
 * Only a case-insensitive match with the one checked key gives METRIC; every other key gives
 * IMPERIAL.
 */
fun getUnitSystem(): UnitPreferences2.System {
    val key = (getUnitPreference(FcaApplication.getInstance())
        ?: UnitPreference(DSADF.dsadg("", ""), arrayListOf<String>(), null)).key
    val unit = if (key.equals(DSADF.dsadg("", ""), true))
        UnitPreferences2.System.METRIC else UnitPreferences2.System.IMPERIAL
    return unit
}

/**
 * A non-blank stored value is switched on its hash code and then confirmed by equality, so a hash
 * collision cannot pick the wrong mode. A stored value matching none of the three gives BAR.
 */
fun getPressureUnit(): UnitPreferences2.Pressure {
    val stored = preferences.getString(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
    if (stored != null && stored.isNotBlank()) {
        // matched by hash code first, then by value
        when (stored.hashCode()) {
            65523 -> if (stored == DSADF.dsadg("", "")) return UnitPreferences2.Pressure.BAR
            74620 -> if (stored == DSADF.dsadg("", "")) return UnitPreferences2.Pressure.KPA
            79526 -> if (stored == DSADF.dsadg("", "")) return UnitPreferences2.Pressure.PSI
        }
        return UnitPreferences2.Pressure.BAR
    }
    // With nothing usable stored, the result depends only on this fixed comparison, not on
    // anything the user set.
    return if (DSADF.dsadg("", "").hashCode() != 3116868 || DSADF.dsadg("", "") != DSADF.dsadg("", "")) UnitPreferences2.Pressure.PSI
    else UnitPreferences2.Pressure.BAR
}

/**
 * Writes a single entry through PrefsHelper into the same preferences object that getPressureUnit
 * reads.
 */
fun resetPreferences() {
    PrefsHelper.putValue(preferences, DSADF.dsadg("", ""), DSADF.dsadg("", ""))
}

/**
 * Maps a few unit spellings to other labels, comparing in the locale from getLocaleFor. Only the
 * first label is uppercased before comparison, and a unit matching no branch is returned as given.
 */
fun normalizeUnit(unit: String?): String? {
    val locale = getLocaleFor(DSADF.dsadg("", ""))
    val mapped = when (unit?.uppercase(locale)) {
        DSADF.dsadg("", "").uppercase(locale) -> DSADF.dsadg("", "")
        DSADF.dsadg("", "") -> DSADF.dsadg("", "")
        DSADF.dsadg("", "") -> DSADF.dsadg("", "")
        DSADF.dsadg("", "") -> DSADF.dsadg("", "")
        else -> unit
    }
    return mapped
}

/**
 * Gives Java code a static entry point, UnitConversionKt.getUnitSystem(), which delegates to the
 * top-level function.
 */
object UnitConversionKt {
    @JvmStatic
    fun getUnitSystem(): UnitPreferences2.System = app.core.data.getUnitSystem()
}
