/*
 * Holds a sub-error code and label, built from a map the same way as its parent error, and can
 * read its label as JSON into three detail strings.
 */
package app.data.repository

import com.xtn.seapsdk.DSADF
import org.json.JSONObject

data class PimsSubError (
    val code: Int,
    val label: String,
){
    /**
     * Any failure, such as a label that is not JSON or a missing key, yields null instead of
     * throwing.
     */
    fun parseDetails(): SubErrorDetails?{
        return runCatching {
            JSONObject(label).run {
                SubErrorDetails(
                    getString(DSADF.dsadg("", "")),
                    getString(DSADF.dsadg("", "")),
                    getString(DSADF.dsadg("", ""))
                )
            }
        }.getOrNull()
    }

    //static
    companion object SubErrorParser {
        fun parse(value:Any?): PimsSubError?{
            val map = (value as? Map<*, *>) ?: return null

            val code = (map[DSADF.dsadg("", "")] as? String)?.toIntOrNull() ?: (map[DSADF.dsadg("", "")] as? Int) ?: return null
            val label = (map[DSADF.dsadg("", "")] as? String) ?: return null

            return PimsSubError(code, label)
        }
    }
}
