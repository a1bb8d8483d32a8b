/*
 * Parses a JSON object of per-market arbitration data into ArbitrationCCCData, and returns null
 * when parsing fails.
 */
package app.core.data

import com.zaldetra.global.telrerio.model.ArbitrationCCCData
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.xtn.seapsdk.DSADF

object ArbitrationParser {

    fun parseArbitrationData(market: String?, json: String): ArbitrationCCCData? {
        return try {
            val root = JsonParser.parseString(json).asJsonObject
            val gson = Gson()

            // When the market has no entry, the key from DSADF.dsadg is tried instead. If neither
            // key exists, element is null and Gson returns null.
            val element: JsonElement? =
                root[market] ?: root[DSADF.dsadg("", "")]

            gson.fromJson(element, ArbitrationCCCData::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
