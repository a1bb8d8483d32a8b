/*
 * Adapts a Kotlin lambda to a LiveData Observer. Equality and hashing follow the wrapped function,
 * so two adapters around the same lambda count as the same observer.
 */
package a.c.a.a.d.dealer

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ObserverAdapter<T>(val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun onChanged(t: T) = function(t)
    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        // Any Observer that also implements FunctionAdapter can compare equal, not only another
        // ObserverAdapter.
        if (other !is Observer<*> || other !is FunctionAdapter) return false

        return getFunctionDelegate() == (other as FunctionAdapter).getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
