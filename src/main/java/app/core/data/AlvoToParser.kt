/*
 * Reads a list of AlvoToApp entries from a JSON tree nested as top-level key, then lower-cased
 * region, then section, and turns it into objects with Gson.
 */
package app.core.data

import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.alvoto.AlvoToApp
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.xtn.seapsdk.DSADF
import java.util.Locale

object AlvoToParser {

    fun parseTrails(
        root: JsonObject,
        region: String?,
        section: String = DSADF.dsadg("","")
    ): List<AlvoToApp>? {
        val safeRegion = if (region.equals(DSADF.dsadg("","") , ignoreCase = true)) {
            region!!.split(*charArrayOf()).get(0)
        } else region

        // A null or empty region falls back to FcaApplication.defaultRegion().
        val finalRegion = safeRegion?.takeIf { it.isNotEmpty() } ?: FcaApplication.defaultRegion()

        val regionKey = finalRegion.lowercase(Locale.ROOT)

        // A missing top-level entry, or a wrong type anywhere along the path, throws; the
        // exception is logged and null is returned. A missing region or section gives null without
        // an exception.
        val jsonArray = try {
            root.get(DSADF.dsadg("",""))
                .let { it as JsonObject }
                .get(regionKey)
                .let { it as JsonObject? }
                ?.get(section) as JsonArray?
        } catch (e: Exception) {
            Logger.logError(e)
            null
        }

        return jsonArray?.let { Gson().fromJson(it, Array<AlvoToApp>::class.java).asList() }
    }
}
