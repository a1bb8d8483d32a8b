/*
 * Wraps a Kotlin function as a LiveData Observer that passes each onChanged value straight to it.
 * equals and hashCode both follow the wrapped function, so two adapters around one function
 * compare equal and hash alike.
 */
package app.melledor.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class DriveDataObserverAdapter<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun onChanged(value: T) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return this.getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
