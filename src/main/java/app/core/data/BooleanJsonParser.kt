/*
 * Reads one boolean flag from a JSON string, falling back to another key when the first is absent.
 */
package app.core.data

import com.xtn.seapsdk.DSADF

import org.json.JSONObject

object BooleanJsonParser {
	fun readBoolean(key: String?, json: String): Boolean? {
		return try {
			JSONObject(json).let { jo ->
				if (jo.has(key)) jo.optBoolean(key, false)
				else jo.optBoolean(DSADF.dsadg("", ""), false)
			}
		} catch (e: Exception) {
			e.printStackTrace()
			// Malformed JSON yields null, while keys missing from valid JSON yield false.
			null
		}
	}

	fun isSupportedInCountry(countryCode: String?, json: String): Boolean? = readBoolean(countryCode, json)
}
