/*
 * Wraps a Kotlin function as a LiveData Observer whose equality and hash come from that function,
 * so adapters around the same lambda match.
 */
package app.enrollment.base

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserverAdapter<T>(
    private val function: (t: T) -> Unit
) : Observer<T>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*>) {
            // Only another FunctionAdapter-based Observer can match, compared by its delegate;
            // plain Observers never do.
            if (other is FunctionAdapter) {
                functionDelegate == other.functionDelegate
            } else {
                false
            }
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }

    override fun onChanged(t: T) {
        function(t)
    }
}
