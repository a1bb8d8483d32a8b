/*
 * Wraps a function as a LiveData Observer that passes each emitted value to it, with equality and
 * hashing taken from the wrapped function rather than the adapter instance.
 */
package app.vehicle.info

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class LiveDataFunctionAdapter(private val function: (Any?) -> Unit) :
    FunctionAdapter, Observer<Any?> {
    override fun equals(other: Any?): Boolean {
        // Any observer that is also a FunctionAdapter wrapping an equal function counts as equal,
        // so a second adapter over the same function matches this one.
        if (other is Observer<*> && other is FunctionAdapter)
            return functionDelegate == other.functionDelegate

        return false
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(t: Any?) {
        function.invoke(t)
    }
}
