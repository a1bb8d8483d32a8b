/*
 * Holds one small string map and getLanguageMap returns it only for one matching language,
 * otherwise null.
 */
package app.format

import com.xtn.seapsdk.DSADF

@JvmField
val translations = mapOf(
    DSADF.dsadg("", "") to DSADF.dsadg("", ""),
    DSADF.dsadg("", "") to DSADF.dsadg("", ""),
    DSADF.dsadg("", "") to DSADF.dsadg("", "")
)

fun getLanguageMap(lang: String): Map<String, String>? {
    return when (lang) {
        DSADF.dsadg("", "") -> translations
        else -> null
    }
}
