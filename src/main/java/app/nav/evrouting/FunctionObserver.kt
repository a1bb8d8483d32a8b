/*
 * Wraps a Kotlin function as a LiveData Observer and forwards each onChanged value to it.
 */
package app.nav.evrouting

import androidx.lifecycle.Observer
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver<T>(
    private val function: Function1<T, Unit>
) : Observer<T>, FunctionAdapter {

    override fun getFunctionDelegate(): Function1<T, Unit> = function

    override fun onChanged(any: T) {
        function.invoke(any)
    }

    /**
     * Equality and hash follow the wrapped function, so two wrappers of one function count as the
     * same observer.
     */
    override fun equals(other: Any?): Boolean {
        return if ((other is Observer<*>) && (other is FunctionAdapter))
            functionDelegate == (other as FunctionAdapter).functionDelegate
        else
            false
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
