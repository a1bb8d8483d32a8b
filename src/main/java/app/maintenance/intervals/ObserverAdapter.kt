/*
 * Wraps a Kotlin function as an androidx.lifecycle Observer; through FunctionAdapter, equality and
 * hashing follow the wrapped function, so two adapters around one function count as the same
 * observer.
 */
package app.maintenance.intervals

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ObserverAdapter<T>(val function: (T?) -> Unit) : Observer<T>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    // Equal to any function-backed observer that wraps the same function
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter)
            return getFunctionDelegate() == other.getFunctionDelegate()
        return false
    }

    override fun hashCode(): Int {
        // Consistent with equals, which also compares delegates.
        return getFunctionDelegate().hashCode()
    }

    override fun onChanged(t: T) {
        function.invoke(t)
    }
}
