/*
 * Adapts a Kotlin function taking Any? into a lifecycle Observer that forwards every onChanged
 * value. It counts as equal to any function-backed Observer that wraps the same function.
 */
package app.vehicle.info

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ScheduleV3FunctionObserver(@JvmField val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(t: Any?) {
        function(t)
    }

    override fun getFunctionDelegate(): Function<*> = function

    // Equal to any other function-backed observer wrapping the same function
    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()

    /**
     * Hashing the delegate keeps hashCode in step with equals.
     */
    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
