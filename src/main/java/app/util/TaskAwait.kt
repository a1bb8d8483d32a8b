package app.util

import app.data.repository.ApiResult

import com.google.android.gms.tasks.Task

import kotlinx.coroutines.tasks.await

/**
 * Awaits a Google Play Services Task and returns a safe [ApiResult].
 *
 * An exception thrown while awaiting is returned as [ApiResult.Failure] instead of being thrown.
 */
suspend fun <T> Task<T>.awaitTask(): ApiResult<T> =
    try {
        ApiResult.Success(await())
    } catch (e: Exception) {
        ApiResult.Failure(e)
    }
