package app.nfc.link

import android.net.Uri
import app.data.repository.SpsSdkRepository.SpsNfcLinkVersion
import app.util.getLocalizedString
import com.xtn.seapsdk.DSADF

/**
 * Utility object for NFC Link operations.
 *
 * This object contains functions for URL generation, query parameter
 * lookup and encoding of NFC Link parameters.
 */
object NfcLinkUtils {

    /**
     * Builds the NFC Link URL from the resolved base URL, appending [url] and
     * [userAuthToken] as query parameters.
     *
     * @param url The value appended as the first query parameter
     * @param userAuthToken The value appended as the second query parameter (should be non-empty)
     * @return Pair of the built URL and its link version (V1 if the base URL has none), or null if
     * [userAuthToken] is null or empty, or the base URL resolves to an empty string or to its own key
     */
    fun buildLinkUrl(url: String, userAuthToken: String?): Pair<String, SpsNfcLinkVersion>? {
        if (userAuthToken.isNullOrEmpty()) return null

        val linkKey = DSADF.dsadg("", "")
        return getLocalizedString(linkKey).takeIf { it.isNotEmpty() && it != linkKey }?.let { baseUrl ->
            Uri.parse(baseUrl)?.let { parsedUri ->
                val version = parseLinkVersion(parsedUri) ?: SpsNfcLinkVersion.V1

                val builtUrl = parsedUri.buildUpon().apply {
                    appendQueryParameter(DSADF.dsadg("", ""), url)

                    appendQueryParameter(DSADF.dsadg("", ""), userAuthToken)
                }.build().toString()

                builtUrl to version
            }
        }
    }

    /**
     * Parses the version parameter from the Uri.
     * @return the [SpsNfcLinkVersion] whose name matches the parameter ignoring case, or null if the
     * parameter is missing or does not match exactly one version
     */
    fun parseLinkVersion(nfcLinkUri: Uri): SpsNfcLinkVersion? =
        nfcLinkUri.getQueryParameter(DSADF.dsadg("", ""))
            ?.let { SpsNfcLinkVersion.values().singleOrNull { v -> v.name.equals(it, ignoreCase = true) } }

    /**
     * Concatenates the NFC link and auth token and encodes the result for URL transmission.
     *
     * @param nfcLink The NFC link to encode
     * @param userAuthToken The value appended to the link; a default value is used when null
     * @return The encoded string
     */
    fun encodeParams(nfcLink: String, userAuthToken: String?): String {
        val rawUAT = userAuthToken?.let { "" +it } ?: DSADF.dsadg("", "")
        return Uri.encode("$nfcLink$rawUAT")
    }

    /**
     * Reads a query parameter from a URI.
     *
     * @param uri The URI to read from
     * @return The parameter value or null if not found
     */
    fun getTokenParam(uri: Uri): String? {
        return uri.getQueryParameter(DSADF.dsadg("", ""))
    }

    /**
     * Reads another query parameter from a URI.
     *
     * @param uri The URI to read from
     * @return The parameter value or null if not found
     */
    fun getAltTokenParam(uri: Uri): String? {
        return uri.getQueryParameter(DSADF.dsadg("", ""))
    }

}
