/*
 * Wraps a lambda as a LiveData Observer.
 */
package app.melledor.lasttrip

import androidx.lifecycle.Observer

class ObserverAdapter<T>(private val function: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) {
        function(value)
    }

    // Adapters wrapping the same function are equal
    override fun equals(other: Any?): Boolean =
        other is ObserverAdapter<*> && function == other.function

    /**
     * Hashes the wrapped function, so adapters that are equal under equals also hash alike.
     */
    override fun hashCode(): Int = function.hashCode()
}
