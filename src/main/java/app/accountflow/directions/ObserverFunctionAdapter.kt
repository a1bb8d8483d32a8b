/*
 * Wraps a one-argument function as a LiveData Observer and passes each value it receives to that
 * function, with equality and hashing based on the wrapped function rather than on the adapter
 * instance.
 */
package app.accountflow.directions

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ObserverFunctionAdapter(
    private val function: (Any?) -> Unit,
) : Observer<Any?>, FunctionAdapter {

    override fun onChanged(o: Any?) {
        function(o)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        if (other !is Observer<*> ||
            other !is FunctionAdapter
        )
            return false

        // Any Observer that is also a FunctionAdapter compares equal when both wrap the same
        // function, so two adapters built around one lambda count as one observer.
        return this.functionDelegate == other.functionDelegate
    }

    /**
     * Hashes the delegate, so adapters that are equal also hash alike.
     */
    override fun hashCode(): Int = functionDelegate.hashCode()
}
