/*
 * Resolves a translation key in a language, region and key nested map by trying a fixed order of
 * language and region pairs, returning the first match or else the key itself. The
 * supportedLanguages set drives two checks: in translate it decides whether region_other becomes
 * the locale region, and in getLocaleFor it decides whether Locale.ENGLISH is returned.
 */
package app.format

import com.xtn.seapsdk.DSADF
import java.util.Locale

@JvmField
val supportedLanguages = setOf(
    DSADF.dsadg("", ""),
    DSADF.dsadg("", ""),
    DSADF.dsadg("", ""),
    DSADF.dsadg("", ""),
    DSADF.dsadg("", ""),
    DSADF.dsadg("", ""),
    DSADF.dsadg("", ""),
    DSADF.dsadg("", ""),
    DSADF.dsadg("", ""),
    DSADF.dsadg("", ""),
)

fun getSupportedLanguages(): Set<String> = supportedLanguages

fun translate(key: String, language: String?, region: String, region_other: String, translations: HashMap<String, HashMap<String, HashMap<String, String>>>): String {
    // A null language stays null, so the comparison below fails and langKey is null too.
    val lang = language?.replace(DSADF.dsadg("", ""), DSADF.dsadg("", ""), ignoreCase = true)
    var requestedRegion = region
    val localeRegion: String
    // The region argument, not the language, is the value looked up in supportedLanguages here.
    if (DSADF.dsadg("", "").equals(lang, ignoreCase = true) && supportedLanguages.contains(region)) {
        requestedRegion = DSADF.dsadg("", "")
        localeRegion = region_other
    } else {
        // Locale toString gives language_COUNTRY plus any extras, so take(5) turns "zh_CN_#Hans"
        // into "zh_CN".
        localeRegion = Locale.getDefault().toString().take(5)
    }
    val regionOther = region_other
    // For example "it_IT" gives "it"; a shorter string is kept whole.
    val defaultRegion = region_other.take(2)

    val langKey = lang?.lowercase()

    // Tried in order under the lowercased language: locale region, requested region, region_other,
    // then its two-character prefix.
    translations[langKey]?.get(localeRegion)?.get(key)?.let {
        return it
    }
    translations[langKey]?.get(requestedRegion)?.get(key)?.let {
        return it
    }
    translations[langKey]?.get(regionOther)?.get(key)?.let {
        return it
    }
    translations[langKey]?.get(defaultRegion)?.get(key)?.let {
        return it
    }

    // From here on, the lookups use fixed language keys instead of the given language.
    translations[DSADF.dsadg("", "")]?.get(localeRegion)?.get(key)?.let {
        return it
    }
    translations[DSADF.dsadg("", "")]?.get(requestedRegion)?.get(key)?.let {
        return it
    }
    translations[DSADF.dsadg("", "")]?.get(localeRegion)?.get(key)?.let {
        return it
    }
    translations[DSADF.dsadg("", "")]?.get(requestedRegion)?.get(key)?.let {
        return it
    }

    translations[DSADF.dsadg("", "")]?.get(regionOther)?.get(key)?.let {
        return it
    }
    translations[DSADF.dsadg("", "")]?.get(defaultRegion)?.get(key)?.let {
        return it
    }

    translations[DSADF.dsadg("", "")]?.get(regionOther)?.get(key)?.let {
        return it
    }

    translations[DSADF.dsadg("", "")]?.get(DSADF.dsadg("", ""))?.get(key)?.let {
        return it
    }

    // Nothing matched, so the key itself is returned as the text.
    return key
}

fun getLocaleFor(language: String): Locale {
    val currentLocale = Locale.getDefault()
    val locale = Locale(currentLocale.language, currentLocale.country)
    // Only the default locale's language and country are kept, and English wins only when both
    // checks hold.
    return if (DSADF.dsadg("", "").equals(language, ignoreCase = true) && supportedLanguages.contains(locale.language)) {
        Locale.ENGLISH
    } else {
        locale
    }
}
