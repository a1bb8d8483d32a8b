@file:JvmName("TextUtilsKt")

package app.util

import android.graphics.drawable.Drawable
import app.core.data.GraphicStyleHelper
import app.core.data.logError
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.utils.StringUtils
import com.xtn.seapsdk.DSADF
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Extension functions related to strings.
 */


/**
 * Convert a string to title case
 * @return the title cased string
 */
fun String.toTitleCase(): String {
    var result = DSADF.dsadg("", "")
    for (word in this.lowercase().split(DSADF.dsadg("", "")).toMutableList()) {
        result += (if (result == DSADF.dsadg("", "")) word.capitalize() else " " + word.capitalize())
    }
    return result
}

/**
 * Replaces all occurrences of the given substrings with a fixed replacement.
 * @param substringsToBeDiscarded Array of strings to be replaced
 * @param ignoreCase If true (the default value is false) ignore case when searching for substrings, slower
 * @return The filtered string
 */
fun String.removeSubstrings(substringsToBeDiscarded: Array<String>, ignoreCase: Boolean = false) : String
        = this.replaceSubstrings(substringsToBeDiscarded.toMutableList(), DSADF.dsadg("", ""), ignoreCase)

/**
 * Utility method to replace all occurrences of a list of strings with the specified string.
 * @param substringsToBeDiscarded List of strings to be replaced
 * @param substitute A string to replace each occurrence of oldValues.
 * @param ignoreCase If true (the default value is false) ignore case when searching for substrings, slower
 * @return The filtered string
 */
fun String.replaceSubstrings(substringsToBeDiscarded: List<String>, substitute: String, ignoreCase: Boolean = false) : String {
    var result = this
    for(substring in substringsToBeDiscarded) {
        result = result.replace(substring, substitute, ignoreCase)
    }
    return result
}

/**
 * Truncate a string to the specified limit
 */
fun String.truncate(limit: Int): String {
    if(this.length > limit) {
        return this.take(limit) + "..."
    }
    return this
}

/**
 * Utility method that can be used to replace named format arguments inside a string.
 * A named argument is defined in a string using something like this ---> %1$@
 * Each entry "%N$@" is replaced with the string value of the N-th argument, in order;
 * a null argument is replaced with a default value.
 * For example:
 * "value is %1\$@".formatPositional(100)
 * will produce the string "value is 100".
 * @param args A list of values to replace named format arguments.
 * @return A string with named format arguments replaced.
 */

fun String.formatPositional(vararg args: Any?) : String {
    var result = this
    var count = 0
    args.forEach {
        count++
        val tmpPrev = "%${count}$@"
        val tmpAfter = it?.toString() ?: DSADF.dsadg("", "")
        result = result.replace(tmpPrev.toString(), tmpAfter.toString(), false)
    }
    return result
}

@JvmName("formatPositionalOf")
fun formatPositional(value: String, vararg args: Any?): String = value.formatPositional(*args)

fun formatPositional(content: Array<out CharSequence>): String = content.capitalizeAndJoin()

/**
 * Looks up the string for the given key through StringUtils and fills in its format arguments.
 * @return The resolved string.
 */
fun getLocalizedString(key: String, vararg args: Any?): String {
    return StringUtils.getStringfromJson(key, args = *args)
}

@JvmName("localizedString")
fun String.getLocalizedString(vararg args: Any?): String = StringUtils.getStringfromJson(this, args = *args)

@JvmName("localizedReceiver")
fun String.localized(vararg args: Any?): String = this.getLocalizedString(*args)

fun localized(key: String, vararg args: Any?): String = getLocalizedString(key, *args)

fun String.localize(): String = getLocalizedString(this)

fun String.defaultDateFormat(): SimpleDateFormat = SimpleDateFormat(this, Locale.getDefault())

fun getLocalizedStringForSection(sectionId: String, key: String, vararg args: Any?): String {
    return StringUtils.getStringfromJson(sectionId, key, *args)
}

fun getIconDrawable(name: String) : Drawable? {
    return GraphicStyleHelper.resolveDrawable(FcaApplication.brandGraphicEntity.icons[name])
}



val String?.isNotBlank: Boolean
    get() {
        return !isNullOrBlank()
    }

@get:JvmName("isNotBlankValue")
val CharSequence?.isNotBlank: Boolean
    get() {
        return !isNullOrBlank()
    }

fun CharSequence?.isNotBlank(): Boolean = !isNullOrBlank()

@JvmName("isNotBlankOf")
fun isNotBlank(value: CharSequence?): Boolean = !value.isNullOrBlank()

/**
 * Programmatically formats the provided (JSON) string for output
 *
 * @return A formatted JSON string
 */
fun String?.prettyPrintJson() : String? {
    try {
        val json = JSONTokener(this).nextValue()
        return if (json is JSONObject) {
            JSONObject(this!!).toString(2)
        } else {
            JSONArray(this).toString(2)
        }
    } catch (e: Exception) {
        e.logError()
        return this
    }
}


/**
 * Regular expression used to find the tokens, created on first use
 */
val regex: Regex by lazy(::createRegex)

/**
 * Create and return the regular expression to find and replace the tokens
 *
 * @return The regular expression
 */
fun createRegex() : Regex {
    return Regex(DSADF.dsadg("", ""))
}

/**
 * Localizes a string: every token matched by [regex] is replaced with
 * the string resolved for the key it surrounds.
 * @return The localized string.
 */
fun String.localizeTokens(): String {
    val stringBuilder = StringBuilder(this)
    for (matcher in (regex.findAll(stringBuilder))) {
        val currentKey = matcher.value.removeSurrounding(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
        val range = matcher.range
        stringBuilder.replace(range.first, range.last + 1, currentKey.getLocalizedString())
    }
    return stringBuilder.toString()
}

/**
 * Remove whitespace from a string.
 * @return The string without whitespace.
 */
fun String.removeWhitespace(): String {
    val stringBuilder = StringBuilder()
    for (index in 0 until this.length) {
        val currentChar = this[index]
        if (!currentChar.isWhitespace()) {
            stringBuilder.append(currentChar)
        }
    }
    return stringBuilder.toString()
}

/**
 * Whether the string, lowercased, is one of the supported language codes.
 * @return true if the string is a supported language, false otherwise.
 */
fun String?.isSupportedLanguage(): Boolean {
    if (this.isNullOrBlank()) return false
    return when (this.lowercase()) {
        DSADF.dsadg("", ""), DSADF.dsadg("", ""),
        DSADF.dsadg("", ""), DSADF.dsadg("", ""),
        DSADF.dsadg("", ""), DSADF.dsadg("", ""),
        DSADF.dsadg("", ""), DSADF.dsadg("", ""),
        DSADF.dsadg("", ""), DSADF.dsadg("", ""),
        DSADF.dsadg("", "") -> true
        else -> false
    }
}

fun String?.nonBlankOrEmpty(): String {
    return if (this.isNotBlank) this!! else DSADF.dsadg("", "")
}

fun String.replaceLocaleVariables(language : String = DSADF.dsadg("", ""),
                                  region : String = DSADF.dsadg("", ""),
                                  defaultIconVariables: String = DSADF.dsadg("", ""),
                                  ignoreCase: Boolean = false) : String {
    var result = this
    if (result.contains(DSADF.dsadg("", ""))) {
        var localeValue = if(language.equals(DSADF.dsadg("", ""), true)
            || language.equals(DSADF.dsadg("", ""),true) ) language.split(*charArrayOf())[0] else language
        localeValue = if(localeValue.isEmpty() || !localeValue.isSupportedLanguage()) FcaApplication.settings.locale.lowercase() else localeValue.lowercase()
        result = result.replace(DSADF.dsadg("", ""), localeValue, ignoreCase)
    }

    if (result.contains(DSADF.dsadg("", ""))) {
        result = result.replace(DSADF.dsadg("", ""), region, ignoreCase)
    }

    if (result.contains(DSADF.dsadg("", ""))) {
        result = result.replace(DSADF.dsadg("", ""), defaultIconVariables, ignoreCase)
    }

    return result
}

/**
 * Is Code Group One
 * @param languageCode: The language code
 * @return True/False given Language
 */
fun isCodeGroupOne(languageCode: String): Boolean {
    return when (languageCode) {
        DSADF.dsadg("", ""), DSADF.dsadg("", ""),
        DSADF.dsadg("", ""), DSADF.dsadg("", "") -> true
        else -> false
    }
}

/**
 * Is Code Group Two
 * @param languageCode: The language code
 * @return True/False given Language
 */
fun isCodeGroupTwo(languageCode: String): Boolean {
    return when (languageCode) {
        DSADF.dsadg("", ""), DSADF.dsadg("", "") -> true
        else -> false
    }
}

/**
 * Is Any Code Group One Or Two
 * @param languageCode: The language code
 * @return True/False given Language
 */
fun isAnyCodeGroup(languageCode: String?) : Boolean {
    return (languageCode?.let { isCodeGroupOne(it) } == true) || (languageCode?.let { isCodeGroupTwo(it) } == true)
}

/**
 * Splits the string at a token and applies a regex replacement to the part after it.
 * @return The string with the normalized suffix, or the string unchanged if the token is absent.
 */

fun String.normalizeSuffix(): String {
    val token = DSADF.dsadg("", "")
    if (this.contains(token)) {
        val parts = this.split(token, limit = 2)
        val number = parts[1].replace(Regex(DSADF.dsadg("", "")), DSADF.dsadg("", ""))
        return "${parts[0]}$token$number"
    }
    return this
}

fun String.localizeDecimalSeparator(locale: Locale = Locale.getDefault()): String {
    val decimalSeparatorByLocale = (NumberFormat.getInstance(locale) as DecimalFormat)
        .decimalFormatSymbols.decimalSeparator
    var stringWithLocalizedDecimalSeparator = this
    if(contains('.')  && decimalSeparatorByLocale != '.') stringWithLocalizedDecimalSeparator =
        this.replace('.', decimalSeparatorByLocale)
    if(contains(',')  && decimalSeparatorByLocale != ',') stringWithLocalizedDecimalSeparator =
        this.replace(',', decimalSeparatorByLocale)

    return stringWithLocalizedDecimalSeparator
}

/** Formats a decimal number string for display: a zero fraction is dropped and the locale's decimal separator is used. */
fun String.formatDecimal(): String {
    val number = toDoubleOrNull() ?: return this
    val text = if (number % 1.0 == 0.0) number.toLong().toString() else number.toString()
    return text.localizeDecimalSeparator()
}

fun String?.normalizeDecimalSeparator(): String? {
    val decimalSeparatorByLocale = (NumberFormat.getInstance(Locale.getDefault()) as DecimalFormat)
        .decimalFormatSymbols.decimalSeparator
    return when {
        this.isNullOrBlank() -> this
        this.contains(',') -> this.replace(',', '.')
        this.contains(decimalSeparatorByLocale) -> this.replace(decimalSeparatorByLocale, '.')
        else -> this
    }

}

fun String.replaceToken(replacement: String) : String {
    return this.replace(DSADF.dsadg("", ""), replacement)
}
fun String.replaceSeparator(replacement: String) : String {
    return this.replace(DSADF.dsadg("", ""), replacement)
}
