/*
 * Parses an error map into a code, a label and an optional nested sub-error. It returns null when
 * the input is not a map or lacks a usable code or label.
 */
package app.data.repository

import com.xtn.seapsdk.DSADF

data class PimsError (
    val code: Int,
    val label: String,
    val subError: PimsSubError? = null
) {
    override fun toString(): String {
        return "PimsError(code=$code, label=$label, subCode=$subError)"
    }

    //static
    companion object ErrorParser{
        fun parse(value:Any?): PimsError?{
            val map = (value as? Map<*, *>) ?: return null

            // The code may arrive as a numeric string or an Int: "42" gives 42, while "4x" falls
            // through to the Int lookup.
            val code = (map[DSADF.dsadg("", "")] as? String)?.toIntOrNull()
                ?: (map[DSADF.dsadg("", "")] as? Int) ?: return null
            val label = (map[DSADF.dsadg("", "")] as? String) ?: return null

            return PimsError(
                code, label,
                subError = PimsSubError.parse(map[DSADF.dsadg("", "")])
            )
        }
    }
}
