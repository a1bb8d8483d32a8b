/*
 * Keeps one MutableStateFlow of Resource per string key, created on first access with a null value
 * and SUCCESS status. get exposes the flow as LiveData, observe exposes it as a StateFlow, and
 * update replaces its value, so every reader of a key sees the last update. A single shared
 * instance backs every accessor; instance and emptyResult cast it to the caller's type.
 */
package app.core.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class ApiCache<T> private constructor() {
    private val states = ConcurrentHashMap<String, MutableStateFlow<Resource<T?>>>()

    /**
     * The first access for a key stores a flow holding Resource(null); later readers and writers
     * get that same flow.
     */
    private fun stateOf(key: String): MutableStateFlow<Resource<T?>> =
        states.getOrPut(key) { MutableStateFlow(Resource(null)) }

    operator fun get(key: String): LiveData<Resource<T?>> = stateOf(key).asLiveData()

    fun observe(key: String): StateFlow<Resource<T?>> = stateOf(key)

    fun update(key: String, value: T?) {
        stateOf(key).value = Resource(value)
    }

    /**
     * Removes the flows themselves: observers still holding an old flow stop receiving changes,
     * because the next update for that key creates a new one.
     */
    fun clearAll() = states.clear()

    /**
     * Returns the same shared cache as the companion's getInstance.
     */
    object ApiCacheHolder {
        fun getInstance(): ApiCache<Any?> = shared
    }

    companion object {
        private val shared = ApiCache<Any?>()

        fun getInstance(): ApiCache<Any?> = shared

        /**
         * The cast is unchecked: every type shares one map, so reading a key with the wrong T
         * fails with ClassCastException where the value is used.
         */
        @Suppress("UNCHECKED_CAST")
        fun <T> instance(): ApiCache<T> = shared as ApiCache<T>

        /**
         * Returns the same shared cache as instance().
         */
        fun <T> emptyResult(): ApiCache<T> = instance()

        fun identityKey(vararg parts: Any): String = CacheKeys.identityKey(*parts)

        fun clear() = shared.clearAll()
    }
}
