/*
 * Helpers for suspending on a Play services Task, reading a Remote Config flag and getting the
 * encrypted preferences.
 */
package app.client.mobile.core.helpers

import android.content.Context
import android.content.SharedPreferences
import app.core.data.SecurePrefs
import app.data.repository.ApiResult
import com.google.android.gms.tasks.Task
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

private const val SMARTPHONE_STATION_ENABLED = "isSmartphoneStationEnabled"

/**
 * Resumes with Success holding the task's result or Error holding its exception. The isActive
 * check skips a coroutine that was cancelled meanwhile, and cancelling does not stop the task.
 */
suspend fun <T> awaitResult(task: Task<T>): ApiResult<T>? = suspendCancellableCoroutine { continuation ->
    task.addOnCompleteListener { completed ->
        val result: ApiResult<T> = when {
            completed.isSuccessful -> ApiResult.Success(completed.result)
            else -> ApiResult.Error(completed.exception)
        }
        if (continuation.isActive) continuation.resume(result)
    }
}

fun isSmartphoneStationEnabled(context: Context): Boolean =
    Firebase.remoteConfig.getBoolean(SMARTPHONE_STATION_ENABLED)

/**
 * Delegates to SecurePrefs for the encrypted preferences.
 */
fun securePreferences(context: Context): SharedPreferences = SecurePrefs.getEncryptedPrefs(context)
