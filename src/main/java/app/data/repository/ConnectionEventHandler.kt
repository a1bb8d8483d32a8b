/*
 * Handles each result from the connection-and-event subscription. A success is reduced to an
 * optional event string, and a failure to an optional error label. Every failure resets the
 * manager's connection state. A success resets it only when its event matches one string from
 * DSADF.dsadg; other successful events are just logged.
 */
package app.data.repository

import app.core.data.Logger
import com.google.gson.Gson
import com.xtn.seapsdk.DSADF

class ConnectionEventHandler(val manager: PimsManager) : suspend (Result<Any?>) -> Unit {
    override suspend fun invoke(p1: Result<Any?>) { collectResult(p1) }

    private suspend fun collectResult(it: Result<Any?>) {
        Logger.log("PIMS_LOG:  Subscribe ConnectionAndEvent RESULT: $it")
        // Stays null unless a string can be read from the result, or the failure carries a
        // PimsCommandException.
        var event: String? = null
        if (it.isSuccess) {
            val result = if (it.isSuccess) it.getOrNull() else null

            if (result != null) {
                // Key under which the event string is looked up when the result is a map.
                val key = DSADF.dsadg("", "")
                // The event arrives either as a plain string or as an entry of a map
                val value = try {
                    when {
                        String::class.java == result::class.java -> {
                            result as String
                        }
                        result::class.java == String::class.java -> {
                            Gson().fromJson<String>(result as String, String::class.java)
                        }
                        // A map without the key throws and ends as null through the catch, while a
                        // non-string value under the key becomes null with no log.
                        result is Map<*, *> -> {
                            @Suppress("UNCHECKED_CAST") val mapResult = result as Map<String, Any?>
                            if (mapResult.containsKey(key)) mapResult[key] as? String else throw Exception()
                        }
                        else -> throw Exception()
                    }
                } catch (ex: Exception) {
                    Logger.log("PIMS_LOG:  result cannot cast to data class : ${String::class.java}")
                    null
                }
                event = value
            }

            Logger.log("PIMS_LOG:  Subscribe ConnectionAndEvent event: $event")
            // Null and any non-matching string match no branch and cause no action.
            when (event) {
                DSADF.dsadg("", "") -> {
                    Logger.log(DSADF.dsadg("", ""))
                    manager.resetConnectionState()
                }
            }
        } else {
            val err = it.exceptionOrNull()
            // Other exception types leave event null, so the log line falls back to the
            // DSADF.dsadg string.
            if (err is PimsCommandException) {
                event = err.error?.label
            }

            Logger.log("PIMS_LOG:  Subscribe ConnectionAndEvent ERROR: ${event ?: DSADF.dsadg("", "")}")
            // Resets on every failure, whatever the error type.
            manager.resetConnectionState()
        }
    }
}
