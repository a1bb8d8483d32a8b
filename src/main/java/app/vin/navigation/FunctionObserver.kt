/*
 * Adapts a Kotlin lambda into a LiveData Observer, passing every emitted value to it. Through
 * FunctionAdapter, equality and hashing follow the wrapped lambda, not the wrapper.
 */
package app.vin.navigation

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(t: Any?) {
        function(t)
    }

    override fun getFunctionDelegate(): Function<*> = function

    // Two observers are equal when they wrap the same function
    override fun equals(other: Any?): Boolean {
        // Null, or any object not implementing both interfaces, is unequal.
        if (other is Observer<*> && other is FunctionAdapter) {
            return getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    /**
     * Hashing the same delegate keeps hashCode consistent with equals.
     */
    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
