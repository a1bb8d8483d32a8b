package app.review.estimate

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/** Exposes a function as an [Observer]; two adapters are equal when they wrap the same function. */
class FunctionObserverAdapter(val function: (Any?) -> Any?) :
    Observer<Any?>,
    FunctionAdapter {
    override fun getFunctionDelegate(): kotlin.Function<*> = function

    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun equals(other: Any?) =
        if (other is Observer<*> && other is FunctionAdapter)
            functionDelegate == other.functionDelegate
        else
            false

    override fun hashCode() =
        functionDelegate.hashCode()
}
