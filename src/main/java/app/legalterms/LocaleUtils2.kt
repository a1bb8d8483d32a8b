package app.legalterms

import app.format.getLocaleFor
import com.xtn.seapsdk.DSADF
import java.util.Locale

object LocaleUtils2 {

    /**
     * This map is used to verify if a given locale string is supported
     */
    val countryLanguages = mapOf(
        Locale.US.country to arrayOf(Locale.US.language),
        Locale.CANADA.country to arrayOf(Locale.CANADA.language, Locale.CANADA_FRENCH.language)
    )

    /**
     * ensures returned country is supported
     */
    fun normalizeCountry(country: String): String {
        return if (countryLanguages.keys.contains(country.uppercase())) {
            country
        } else {
            DSADF.dsadg("", "")
        }
    }

    /**
     * @param country String: used to verify language parameter string
     *
     * @return the device language if it is supported in the given country, otherwise a default language
     */
    fun getDeviceLanguageFor(country: String): String {
        val systemLanguage = getLocaleFor(DSADF.dsadg("", "")).language
        val supportedLanguages: Array<String> =
            countryLanguages[country.uppercase()] ?: emptyArray()

        return if (supportedLanguages.contains(systemLanguage!!.lowercase())) {
            systemLanguage
        } else DSADF.dsadg("", "")
    }

}
