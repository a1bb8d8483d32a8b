/*
 * Resolves a legal-terms entry from a nested JSON config laid out as section, then brand, then
 * language, then country, then key, and loads mock legal or subscription text. findLegalTerms
 * first normalises the brand, language and country keys, putting a default key in place of any
 * level the config lacks while remembering the requested value. It then tries up to five lookups
 * in a fixed order and builds a LegalTerms from three string members of the first hit.
 * getMockContent chooses a raw resource by environment and lets a file in the app's files
 * directory override the terms text, and the LegalTermsResolver object re-exposes these functions
 * as static methods for Java callers.
 */
package app.core.data

import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.legal.LegalTerms
import com.zaldetra.global.telrerio.utils.StringUtils
import com.google.gson.JsonObject
import com.xtn.seapsdk.DSADF
import app.network.api.UserSession
import app.util.isSupportedLanguage
import java.io.File
import java.util.Locale

/**
 * Returns null only when primaryConfig is null. Otherwise it returns a LegalTerms, whose fields
 * are all null when every lookup missed. The existence checks below are not inside a try, so a
 * missing section, or a missing brand after the brand fallback, makes a non-null cast throw to the
 * caller.
 */
fun findLegalTerms(
    key: String,
    brand: String?,
    shortLanguageCode: String?,
    shortCountryCode: String?,
    section: String = DSADF.dsadg("", ""),
    sessionManager: UserSession? = FcaApplication.settings,
    primaryConfig: JsonObject? = sessionManager?.primaryConfig,
): LegalTerms? {
    if (primaryConfig == null) {
        return null
    }
    // The brand is matched case-insensitively against two DSADF.dsadg values. A null brand never
    // matches either one, so it falls into the final branch along with any other brand.
    var brandKey = if (brand.equals(
            DSADF.dsadg("", ""),
            ignoreCase = true,
        )
    ) {
        DSADF.dsadg("", "")
    } else if (brand.equals(
            DSADF.dsadg("", ""),
            ignoreCase = true,
        )
    ) {
        DSADF.dsadg("", "")
    } else {
        DSADF.dsadg("", "")
    }
    // If the section has no entry for the chosen brand, a DSADF.dsadg default brand key is used
    // instead, so the later brand-level casts find an object.
    if ((primaryConfig.get(section) as JsonObject).get(brandKey) as JsonObject? == null) {
        brandKey = DSADF.dsadg("", "")
    }
    var languageCode = shortLanguageCode
    // The !! cannot fail here, because a null shortLanguageCode never equals the non-null value it
    // is compared with. Only this one matched value is split, and its first element is used.
    if (shortLanguageCode.equals(
            DSADF.dsadg("", ""),
            ignoreCase = true,
        )
    ) {
        val parts = shortLanguageCode!!.split(
            *CharArray(0),
        )
        languageCode = parts[0]
    }
    // A null, empty or unsupported language code falls back to FcaApplication.TAG. The key is then
    // lowercased with Locale.ROOT so the device locale cannot change the case mapping.
    var languageKey = if (languageCode == null || languageCode.length == 0 || !languageCode.isSupportedLanguage()) {
        FcaApplication.TAG
    } else {
        languageCode
    }
    val locale = Locale.ROOT
    languageKey = languageKey.lowercase(locale)
    // When the language entry is missing, the default key is used and the requested one is kept for the fallbacks
    val missingLanguageKey: String?
    if (((primaryConfig.get(section) as JsonObject).get(brandKey) as JsonObject).get(
            languageKey,
        ) as JsonObject? ==
        null
    ) {
        missingLanguageKey = languageKey
        languageKey = DSADF.dsadg("", "")
    } else {
        missingLanguageKey = null
    }
    var countryKey = shortCountryCode?.lowercase(
        locale,
    )
    // Works the same way as the language step: the requested country is kept in missingCountryKey
    // and a default country key is used for the lookup under this brand.
    val missingCountryKey: String?
    if (((((primaryConfig.get(section) as JsonObject).get(brandKey)) as JsonObject).get(
            languageKey,
        ) as JsonObject).get(countryKey) as JsonObject? == null
    ) {
        missingCountryKey = countryKey
        countryKey = DSADF.dsadg("", "")
    } else {
        missingCountryKey = null
    }
    // Each lookup runs only if the one before it produced nothing. Each failure, such as a missing
    // level cast to JsonObject, is logged and leaves termsObject null so that the next fallback
    // runs.
    var termsObject: JsonObject? = null
    try {
        termsObject =
            (
                (
                    ((((primaryConfig.get(section) as JsonObject).get(brandKey)) as JsonObject).get(
                        languageKey,
                    ) as JsonObject).get(countryKey) as JsonObject
                ).get(key) as JsonObject?
                )
    } catch (e: Exception) {
        DebugLog.error(e)
    }
    // Second lookup: under a fixed brand key, using the language and country first asked for. For
    // example, if "fr" had no entry under the brand, the first lookup used the default language,
    // and this one retries "fr" under the fixed brand.
    if (termsObject == null) {
        try {
            termsObject = (
                (
                    ((((primaryConfig.get(section) as JsonObject).get(
                        DSADF.dsadg(
                            "",
                            "",
                        ),
                    )) as JsonObject).get(
                        missingLanguageKey
                            ?: languageKey,
                    ) as JsonObject).get(
                        missingCountryKey ?: countryKey,
                    ) as JsonObject
                ).get(key) as JsonObject?
                )
        } catch (e: Exception) {
            DebugLog.error(e)
        }
    }
    // Third lookup: fixed brand and fixed language, keeping the requested country if the brand
    // lacked it, or the resolved country otherwise.
    if (termsObject == null) {
        try {
            termsObject = (
                (
                    ((((primaryConfig.get(section) as JsonObject).get(
                        DSADF.dsadg(
                            "",
                            "",
                        ),
                    )) as JsonObject).get(
                        DSADF.dsadg(
                            "",
                            "",
                        ),
                    ) as JsonObject).get(
                        missingCountryKey ?: countryKey,
                    ) as JsonObject
                ).get(key) as JsonObject?
                )
        } catch (e: Exception) {
            DebugLog.error(e)
        }
    }
    // Fourth lookup: fixed brand and fixed country, with the requested language, or the resolved
    // one if the brand had it.
    if (termsObject == null) {
        try {
            termsObject = (
                (
                    ((((primaryConfig.get(section) as JsonObject).get(
                        DSADF.dsadg(
                            "",
                            "",
                        ),
                    )) as JsonObject).get(
                        missingLanguageKey
                            ?: languageKey,
                    ) as JsonObject).get(
                        DSADF.dsadg(
                            "",
                            "",
                        ),
                    ) as JsonObject
                ).get(key) as JsonObject?
                )
        } catch (e: Exception) {
            DebugLog.error(e)
        }
    }
    // Last lookup: fixed brand, language and country, so only the key itself can be missing here.
    if (termsObject == null) {
        try {
            termsObject = (
                (
                    ((((primaryConfig.get(section) as JsonObject).get(
                        DSADF.dsadg(
                            "",
                            "",
                        ),
                    )) as JsonObject).get(
                        DSADF.dsadg(
                            "",
                            "",
                        ),
                    ) as JsonObject).get(
                        DSADF.dsadg(
                            "",
                            "",
                        ),
                    ) as JsonObject
                ).get(key) as JsonObject?
                )
        } catch (e: Exception) {
            DebugLog.error(e)
        }
    }
    // An absent member gives null through the safe calls. A member that is present but is a JSON
    // object or array makes asString throw, and nothing here catches it.
    val title =
        termsObject?.get(DSADF.dsadg("", ""))?.asString
    val secondElement =
        termsObject?.get(DSADF.dsadg("", ""))
    val secondValue = secondElement?.asString
    val thirdElement = termsObject?.get(
        DSADF.dsadg(
            "",
            "",
        ),
    )
    return LegalTerms(
        title,
        secondValue,
        thirdElement?.asString,
    )
}

/**
 * Returns defaultValue for a null or empty value, and also for a case-insensitive match, keeping
 * the default's own casing. Otherwise it returns the value lowercased with Locale.ROOT. With
 * defaultValue "en", the value "EN" gives "en" and "FR" gives "fr".
 */
fun chooseLowerCase(
    defaultValue: String,
    value: String? = DSADF.dsadg("", ""),
): String {
    val result: String
    if (value == null || value.length == 0) {
        result = defaultValue
    } else if (value.equals(defaultValue, ignoreCase = true)) {
        result = defaultValue
    } else {
        val locale = Locale.ROOT
        result = value.lowercase(locale)
    }
    return result
}

/**
 * Same null, empty and match rules as chooseLowerCase, but any other value yields the first
 * element of its split rather than a lowercased copy.
 */
fun firstToken(
    defaultValue: String,
    value: String? = DSADF.dsadg("", ""),
): String {
    val result: String
    if (value == null || value.length == 0) {
        result = defaultValue
    } else if (value.equals(defaultValue, ignoreCase = true)) {
        result = defaultValue
    } else {
        result = value.split(*CharArray(0))[0]
    }
    return result
}

/**
 * The environment string is lowercased only when non-empty, and the comparisons after that are
 * case-sensitive. The first compared value and any unmatched environment both give the prod mocks,
 * the second gives int and the third gives preprod. Only terms text can be overridden by a file,
 * while subscription text is always read from the raw resource.
 */
fun getMockContent(termsAndConditions: Boolean = true): String {
    val environment =
        if (DSADF.dsadg("", "").length > 0) {
            DSADF
                .dsadg(
                    "",
                    "",
                ).lowercase(Locale.ROOT)
        } else {
            DSADF.dsadg("", "")
        }
    if (!environment.equals(
            DSADF.dsadg("", ""),
        )
    ) {
        if (!environment.equals(
                DSADF.dsadg("", ""),
            )
        ) {
            if (!environment.equals(
                    DSADF.dsadg("", ""),
                )
            ) {
                if (termsAndConditions) {
                    return readFileOrRaw(
                        DSADF
                            .dsadg("", ""),
                        R.raw.tnc_prod_mock,
                    )
                }
                return readRawResourceAsString(
                    FcaApplication.getInstance(),
                    R.raw.subscription_prod_mock,
                )
            } else if (termsAndConditions) {
                return readFileOrRaw(
                    DSADF.dsadg("", ""),
                    R.raw.tnc_preprod_mock,
                )
            } else {
                return readRawResourceAsString(
                    FcaApplication.getInstance(),
                    R.raw.subscription_preprod_mock,
                )
            }
        } else if (termsAndConditions) {
            return readFileOrRaw(
                DSADF.dsadg("", ""),
                R.raw.tnc_int_mock,
            )
        } else {
            return readRawResourceAsString(FcaApplication.getInstance(), R.raw.subscription_int_mock)
        }
    } else if (termsAndConditions) {
        return readFileOrRaw(
            DSADF.dsadg("", ""),
            R.raw.tnc_prod_mock,
        )
    } else {
        return readRawResourceAsString(
            FcaApplication.getInstance(),
            R.raw.subscription_prod_mock,
        )
    }
}

/**
 * The file is looked up in the app's files directory by name. When it exists, its contents are
 * read through StringUtils using the same name, and when it does not, the bundled raw resource is
 * returned.
 */
fun readFileOrRaw(
    fileName: String,
    rawResId: Int,
): String {
    val file =
        File(
            FcaApplication.getInstance().filesDir,
            fileName,
        )
    return if (!file.exists()) {
        readRawResourceAsString(FcaApplication.getInstance(), rawResId)
    } else {
        StringUtils.getStringFromFile(FcaApplication.getInstance(), fileName)
    }
}

object LegalTermsResolver {
    @JvmStatic
    fun findLegalTerms(key: String, brand: String?, shortLanguageCode: String?, shortCountryCode: String?, section: String = DSADF.dsadg("", ""), sessionManager: UserSession? = FcaApplication.settings, primaryConfig: JsonObject? = sessionManager?.primaryConfig): LegalTerms? = app.core.data.findLegalTerms(key = key, brand = brand, shortLanguageCode = shortLanguageCode, shortCountryCode = shortCountryCode, section = section, sessionManager = sessionManager, primaryConfig = primaryConfig)

    @JvmStatic
    fun getMockContent(termsAndConditions: Boolean = true): String = app.core.data.getMockContent(termsAndConditions = termsAndConditions)

    /**
     * Delegates to the same getMockContent, so it returns exactly the mock content for the current
     * environment.
     */
    @JvmStatic
    fun getFallbackContent(termsAndConditions: Boolean = true): String = app.core.data.getMockContent(termsAndConditions)
}
