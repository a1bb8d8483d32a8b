/*
 * Wraps a lambda as a LiveData observer whose equality and hash follow the wrapped function.
 */
package app.util

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ObserverFunctionAdapter(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    // Equal to any other observer adapter that wraps the same function.
    override fun equals(other: Any?): Boolean {
        // Both interfaces are required, so a plain Observer wrapping the same function compares
        // unequal.
        if (other is Observer<*> && other is FunctionAdapter) {
            return getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    /**
     * Hashes the delegate so adapters that are equal share a hash code.
     */
    override fun hashCode(): Int = getFunctionDelegate().hashCode()

    override fun onChanged(value: Any?) {
        function(value)
    }
}
