/*
 * Lazily created singleton that exposes the shared ApiCache's per-key state as LiveData, so it
 * sees whatever ApiCache.update writes for the same key.
 */
package app.core.data

import androidx.lifecycle.LiveData

class RequestTracker private constructor(private val cache: ApiCache<Any?>) {
    fun observeState(key: String): LiveData<Resource<Any?>> = cache[key]

    companion object {
        @get:JvmName("instanceValue")
        private val instance by lazy { RequestTracker(ApiCache.getInstance()) }

        fun getInstance(): RequestTracker = instance
    }
}
