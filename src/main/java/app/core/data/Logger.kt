/*
 * Keeps an in-memory synchronized list of timestamped log entries that can be dumped as one
 * string, reset or cleared, and every write is gated by isLoggingEnabled. logError records an
 * exception's message, or a fallback string, and prints its stack trace. deleteFileAsync resets
 * the buffer and deletes a file on the IO dispatcher, returning the Job so callers can wait for
 * it.
 */
package app.core.data

import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.xtn.seapsdk.DSADF
import java.io.File
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object Logger {
    /**
     * Held as a var so resetLog can swap in a fresh list, so code should read the field each time
     * rather than keep a reference to the list.
     */
    var logLines: MutableList<String> = Collections.synchronizedList(mutableListOf())

    // Logging is always on unless the build matches, in which case remote config decides
    fun isLoggingEnabled(): Boolean {
        return if (DSADF.dsadg("","").contains(DSADF.dsadg("",""))) {
            Firebase.remoteConfig.getBoolean(DSADF.dsadg("",""))
        } else true
    }

    fun log(message: String) {
        if (!isLoggingEnabled()) return
        DSADF.dsadg("","")
        val entry = "\n\n ${getCurrentTimestampLabel()} $message \n\n"
        logLines.add(entry)
    }

    fun d(message: String) = log(message)

    fun debug(message: String) = log(message)

    fun logException(e: Throwable?) = logError(e)

    fun dumpLog():  String {
        return logLines.toString()
    }

    fun logError(e: Throwable?) {
        if (!isLoggingEnabled()) return
        val message = e?.message ?: DSADF.dsadg("","")
        log(message)
        e?.printStackTrace()
    }

    /**
     * Swapping before clearing sends entries added after the swap to the new list while the old
     * one is emptied.
     */
    fun resetLog() {
        val old = logLines
        logLines = Collections.synchronizedList(mutableListOf<String>())
        old.clear()
    }

    fun clearLog() {
        logLines.clear()
    }

    fun deleteFileAsync(file: File) : Job {
        return GlobalScope.launch(Dispatchers.IO) {
            resetLog()
            if (file.exists()) {
                try {
                    file.delete()
                } catch (e: Exception) {
                    logError(e)
                }
            }
        }
    }

    fun logMemoryUsage(label: String) {
        val runtime = Runtime.getRuntime()
        // Values are whole MB from integer division; for example, 150 MB used of a 512 MB max
        // gives 150*100/512 = 29 percent.
        val used = runtime.totalMemory() - runtime.freeMemory()
        val mb = 1024L * 1024L
        val usedMB = used / mb
        val totalMB = runtime.totalMemory() / mb
        val maxMB = runtime.maxMemory() / mb

        Logger.log(
            "APP Memory: $label \nused=$usedMB${(usedMB * 100 / maxMB)}%), allocated=$totalMB MB, max=$maxMB"
        )
    }
}
