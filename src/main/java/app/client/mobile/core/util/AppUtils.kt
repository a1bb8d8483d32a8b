/*
 * Top-level shortcuts that forward to shared singletons for remote operations, logging, analytics
 * and file removal, plus a helper that runs a block on the main thread after a delay.
 */
package app.client.mobile.core.util

import app.core.common.main.data.TrackingState
import app.core.data.DebugLog
import app.core.data.Logger
import app.core.data.loadRemoteOperations
import com.lantera.smartphonestation.entrypoint.config.AnalyticsEvent
import com.zaldetra.global.telrerio.model.remoteoperations.RemoteOperationsEntity
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun createRemoteOperations(): RemoteOperationsEntity = loadRemoteOperations()

fun isLoggingEnabled(): Boolean = Logger.isLoggingEnabled()

/**
 * Launched in GlobalScope, so the job is not tied to any lifecycle; cancel the returned Job to
 * stop it.
 */
fun launchDelayed(delayMillis: Long = 1000L, block: suspend CoroutineScope.() -> Unit): Job =
    GlobalScope.launch(Dispatchers.Main) {
        delay(delayMillis)
        block()
    }

fun logDebug(message: String) = DebugLog.log(message)

fun logError(e: Throwable?) = DebugLog.logError(e)

/**
 * True when the file is already absent or the recursive delete succeeds.
 */
fun removeFile(file: File): Boolean = !file.exists() || file.deleteRecursively()

fun trackAnalyticsEvent(event: AnalyticsEvent) = TrackingState.trackAnalyticsEvent(event)
