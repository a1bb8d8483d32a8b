package app.core.data

import android.content.Context
import com.zaldetra.global.telrerio.model.legal.LegalTerms
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xtn.seapsdk.DSADF
import java.io.File
import app.util.replaceLocaleVariables

object LegalTermsStore {

    /**
     * Downloads the legal terms file into internal storage and parses it.
     *
     * @return The hierarchical Map of legal terms, or null if loading fails.
     */
    fun loadLegalTerms(context: Context): HashMap<String, HashMap<String, HashMap<String, HashMap<String, HashMap<String, LegalTerms>>>>>? {
        val filename = DSADF.dsadg("", "")
        val fileUrl = "https://" + DSADF.dsadg("", "") + "" +
                DSADF.dsadg("", "") + "/common/tnc_updates.json"
        val localFile = File(context.filesDir, filename)

        try {
            // Pull the latest file from the server
            downloadFile(fileUrl, localFile)

            val type = object : TypeToken<HashMap<String, HashMap<String, HashMap<String, HashMap<String, HashMap<String, LegalTerms>>>>>>() {}.type

            // Open the internal file and parse into the HashMap
            return context.openFileInput(filename).bufferedReader().use { reader ->
                Gson().fromJson<HashMap<String, HashMap<String, HashMap<String, HashMap<String, HashMap<String, LegalTerms>>>>>>(reader, type)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // If parsing or downloading fails, remove the corrupted file
            localFile.delete()
            return null
        }
    }

    /**
     * Downloads a specific file from the remote repository into internal storage.
     * A failed download deletes the local file.
     *
     * @param context Application context.
     * @param filename The name of the file to download.
     */
    fun downloadFile(context: Context, filename: String = DSADF.dsadg("", "")) {
        val localFile = File(context.filesDir, filename)
        val fileUrl = "https://" + DSADF.dsadg("", "") + "" +
                DSADF.dsadg("", "") + "/common/" + filename

        try {
            downloadFile(fileUrl, localFile)
        } catch (e: Exception) {
            localFile.delete()
        }
    }

    /**
     * Finds the terms of [docType] in the tree (brand, country, market, document type, locale):
     * the country is looked up by [filterCountryCode], then by [filterCountryName]; the locale
     * falls back to the first one available for the document.
     *
     * @return The matching [LegalTerms], or null if not found.
     */
    fun find(
        assetsMap: HashMap<String, HashMap<String, HashMap<String, HashMap<String, HashMap<String, LegalTerms>>>>>,
        docType: String,
        requestedLocale: String,
        market: String,
        brand: String,
        filterCountryName: String,
        filterCountryCode: String,
    ): LegalTerms? =
        assetsMap[brand]
            ?.let { it[filterCountryCode] ?: it[filterCountryName] }
            ?.get(market)
            ?.get(docType)
            ?.let { it[requestedLocale] ?: it.values.firstOrNull() }

    /**
     * Walks the hierarchical legal terms tree by brand, country and market
     * and returns the matching terms with the placeholders in their URL filled in.
     *
     * @return The matching [LegalTerms], or null if not found.
     */
    fun findLegalTerms(
        legalTerms: HashMap<String, HashMap<String, HashMap<String, HashMap<String, HashMap<String, LegalTerms>>>>>,
        version: String,
        country: String,
        market: String,
        brand: String = DSADF.dsadg("", ""),
        termsType: String,
        language: String
    ): LegalTerms? {

        // Country and market levels fall back to a default key when the requested one is missing
        val terms = legalTerms[brand]
            ?.let { it[country] ?: it[DSADF.dsadg("", "")] }
            ?.let { it[market] ?: it[DSADF.dsadg("", "")] }
            ?.let { it[DSADF.dsadg("", "")] }
            ?.let { it[version] }

        return terms?.copy(
            url = terms.url?.replaceLocaleVariables(market, termsType.lowercase(), language)
        )
    }
}
