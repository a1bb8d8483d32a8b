/*
 * Reads sunset data from a JSON object, tests its level, and builds the sunset page URL.
 */
package app.core.data

import com.fca.myconnect.utils.SunsetLevel
import com.zaldetra.global.telrerio.model.SunsetData
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.xtn.seapsdk.DSADF

object SunsetParser {

    /**
     * Takes the member named by statusKey, or the member named by DSADF.dsadg when that one is
     * missing. If neither exists, the non-null declaration throws, and the catch turns that, like
     * any parse error, into null.
     */
    fun parseSunsetData(
        statusKey: String?,
        rawJson: String
    ): SunsetData? = try {
        val jsonObject = JsonParser.parseString(rawJson).asJsonObject
        val byStatusKey: JsonElement? = jsonObject.get(statusKey)
        val byDsaKey: JsonElement = byStatusKey
            ?: jsonObject.get(DSADF.dsadg("", ""))
        Gson().fromJson(byDsaKey, SunsetData::class.java)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    /**
     * A null input counts as neither warning nor end of life, so callers can pass
     * parseSunsetData's result straight in.
     */
    fun isWarning(data: SunsetData?): Boolean {
        if (data == null) return false
        return data.sundownLevel == SunsetLevel.WARNING
    }

    fun isEndOfLife(data: SunsetData?): Boolean {
        if (data == null) return false
        return data.sundownLevel == SunsetLevel.END_OF_LIFE
    }

    fun buildSunsetUrl(sunsetId: String?): String? {
        if (sunsetId != null && sunsetId.isNotEmpty()) {
            return "https://" + DSADF.dsadg("", "") + "" + DSADF.dsadg(
                "",
                ""
            ) + "/common/sunset/" + sunsetId
        }
        return null
    }

    val instance: SunsetParser
        get() = this
}
