package app.connect.mobile.core.extensions

import android.net.Uri
import app.util.replaceLocaleVariables

/**
 * Builds the URL of a legal PDF: fills the locale placeholders with [market] and [language] and,
 * when [encode] is set, encodes the characters a URL cannot hold (keeping its separators).
 */
fun String.buildPdfUrl(market: String, language: String, encode: Boolean = false): String {
    val url = replaceLocaleVariables(language = language, region = market, ignoreCase = true)
    return if (encode) Uri.encode(url, ":/?&=#%") else url
}
