/*
 * Records the device's logcat output, from the moment recording starts, into a timestamped file in
 * the app's files directory, and streams each line to observers. startLogging launches a coroutine
 * on the IO scope that runs logcat and copies each line to logLines and to the file until
 * isLogging turns false or the stream ends. stopLogging clears the flag and cancels the scope's
 * children. The isLogging and logFile setters push the flag, the file name and a rescanned file
 * list into StateFlows, so observers follow each change. clearLogs stops recording, deletes every
 * matching file and resets the current file.
 */
package app.logcat

import android.content.Context
import android.util.Log
import com.zaldetra.global.telrerio.application.FcaApplication
import com.xtn.seapsdk.DSADF
import java.io.BufferedReader
import java.io.File
import java.io.FileWriter
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

object LogcatRecorder {
    /**
     * Every log file name contains this prefix, and listLogFiles filters on it, so only files
     * written with this prefix are listed or deleted.
     */
    val prefix = DSADF.dsadg("","")
    private val scope = CoroutineScope(Dispatchers.IO)

    // Thread-safe logging state
    @Volatile
    private var logging = false

    // Log event flow
    private val logFlow = MutableSharedFlow<String>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_LATEST
    )
    /**
     * Starts from the initial value of logging. After that, only the isLogging setter updates it.
     */
    private val loggingStateFlow = MutableStateFlow(logging)

    /** True while logcat output is being recorded */
    val running: StateFlow<Boolean> = loggingStateFlow.asStateFlow()

    /**
     * Setting the flag also publishes it and rescans the directory, so running and logFiles stay
     * in step. The recording loop reads this flag between lines.
     */
    var isLogging: Boolean
        get() = logging
        set(value) {
            logging = value
            loggingStateFlow.tryEmit(value)
            fileListFlow.tryEmit(listLogFiles())
        }

    // exposed as SharedFlow
    val logLines: Flow<String>
        get() = logFlow.asSharedFlow()

    // File currently being written. Set when logging starts, cleared by clearLogs.
    private var logFileInternal: File? = null

    /**
     * Setting the file publishes its name, or null, and rescans the directory, so a new or cleared
     * file shows up in logFiles.
     */
    var logFile: File?
        get() = logFileInternal
        set(value) {
            logFileInternal = value
            // Emit only the file name.
            fileNameStateFlow.tryEmit(value?.name)
            // Files list may have changed (new file created or cleared).
            fileListFlow.tryEmit(listLogFiles())
        }

    /** File name of the current log file, or null if there is none. */
    private val fileNameStateFlow = MutableStateFlow(logFileInternal?.name)
    val fileName: StateFlow<String?> = fileNameStateFlow.asStateFlow()

    /** List of the log files stored in Context.getFilesDir(). */
    private val fileListFlow = MutableStateFlow(listLogFiles())
    /**
     * Filled by a directory scan when the object is first used, then refreshed only by the
     * isLogging and logFile setters.
     */
    val logFiles: StateFlow<List<File>> = fileListFlow.asStateFlow()

    fun startLogging(context: Context = FcaApplication.getInstance()) {
        // A start call during recording is ignored, so at most one logcat reader is launched at a
        // time.
        if (logging) return

        DSADF.dsadg("","")
        DSADF.dsadg("","")
        isLogging = true
        scope.launch {
            try {
                val startTime = currentTimeSeconds()
                // -T takes the start time in seconds plus ".000" milliseconds, so output begins at
                // this moment. For example, a start time of 1000 gives "-T 1000.000".
                val process = Runtime.getRuntime().exec("logcat -v threadtime - D -T ${startTime}.000")
                val reader = BufferedReader(InputStreamReader(process.inputStream))
                logFile = File(context.filesDir, "logcat_${prefix}_${formatTimestamp(startTime)}.txt")

                // The writer opens the file in append mode, so a name reused within the same
                // second is added to rather than truncated.
                val fileWriter = FileWriter(logFileInternal, true)

                while (isLogging) {
                    // The flag is checked again only after each line is read. A null from
                    // readLine, meaning the stream has ended, also ends the loop.
                    val line = reader.readLine() ?: break
                    // tryEmit never suspends. When a slow collector keeps the one-slot buffer
                    // full, DROP_LATEST drops the new line from the flow, but it is still written
                    // to the file.
                    logFlow.tryEmit(line)
                    fileWriter.appendLine(line)
                    // Flushing after each line keeps the file up to date while recording runs.
                    fileWriter.flush()
                }

                // These cleanup calls run only when the loop ends normally. An exception skips
                // them and goes to the catch below.
                reader.close()
                fileWriter.close()
                process.destroy()
            } catch (e: Exception) {
                Log.e(DSADF.dsadg("",""), DSADF.dsadg("",""), e)
            }
        }
    }

    fun stopLogging() {
        // Stopping while not recording returns early and leaves the flows and the scope untouched.
        if (!logging) {
            DSADF.dsadg("","")
            DSADF.dsadg("","")
            return
        }
        isLogging = false
        // Cancels the coroutine that startLogging launched. The scope stays usable for later
        // starts.
        scope.coroutineContext.cancelChildren()
        DSADF.dsadg("","")
        DSADF.dsadg("","")
    }

    /** Stop the current recording (if any) and delete all log files. */
    fun clearLogs(context: Context = FcaApplication.getInstance()) {
        stopLogging()
        listLogFiles(context).forEach { it.delete() }
        // Clearing the file publishes a null name and the now-empty file list.
        logFile = null
    }

    /** Returns all files in `context.filesDir` whose name starts with `logcat_<prefix>_`. */
    fun listLogFiles(context: Context = FcaApplication.getInstance()): List<File> =
        (context.filesDir.listFiles() ?: emptyArray())
            .filter { it.isFile && it.name.startsWith("logcat_${prefix}_") }

    // ---------------------------------------------------------------------
    // Utilities
    // ---------------------------------------------------------------------
    private fun currentTimeSeconds(): Long = System.currentTimeMillis() / 1000
    /**
     * The seconds value is multiplied by 1000 because Date takes milliseconds. The formatted text
     * goes into the log file name.
     */
    private fun formatTimestamp(epochSec: Long): String =
        SimpleDateFormat(DSADF.dsadg("",""), Locale.getDefault())
            .format(Date(epochSec * 1000))

}
