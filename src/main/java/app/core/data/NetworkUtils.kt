/*
 * Two stateless helpers. One is a connectivity check that treats a null context, a missing
 * connectivity service or an IllegalStateException as offline. The other is a Gson parser that
 * turns a JSON object string into a mutable map.
 */
package app.core.data

import android.content.Context
import android.net.ConnectivityManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xtn.seapsdk.DSADF

object NetworkUtils {

    /**
     * Checks if there is an active network connection.
     */
    fun isNetworkAvailable(context: Context?): Boolean {
        if (context == null) return false

        val cm = context.getSystemService(DSADF.dsadg("", "")) as ConnectivityManager?
        return try {
            cm != null && cm.activeNetworkInfo != null && cm.activeNetworkInfo!!.isConnected
        } catch (e: IllegalStateException) {
            DebugLog.logError(e)
            false
        }
    }

    /**
     * Parses a JSON object string into a map.
     */
    fun parseJsonMap(json: String): MutableMap<String, Any?> {
        // Values come back as Gson's default types, such as Double for every JSON number.
        return Gson().fromJson(json, object : TypeToken<HashMap<String, Any?>>() {}.type)
    }
}
