/*
 * Wraps a Kotlin function as a lifecycle Observer and passes each onChanged value straight to that
 * function.
 */
package app.tripreport.settings

import androidx.lifecycle.Observer

import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(private val function: (data: Any?) -> Unit) : Observer<Any?>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    // Two observers are equal when they wrap the same function
    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate

    /**
     * Hashes the same delegate that equals compares, so equal observers always share a hash code.
     */
    override fun hashCode(): Int = functionDelegate.hashCode()

    override fun onChanged(any: Any?) {
        function.invoke(any)
    }
}
