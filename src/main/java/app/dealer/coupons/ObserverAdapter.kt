/*
 * Wraps a Kotlin function as a LiveData Observer. Equality and hash use only the wrapped function,
 * so two adapters around the same function instance count as the same observer.
 */
package app.dealer.coupons

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ObserverAdapter<T>(
    val function: (T) -> Unit
) : Observer<T>, FunctionAdapter {
    override fun onChanged(value: T) = function(value)

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean =
        when (other) {
            is Observer<*> -> other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            else -> false
        }

    override fun hashCode(): Int =
        getFunctionDelegate().hashCode()
}
