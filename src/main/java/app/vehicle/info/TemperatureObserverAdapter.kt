/*
 * Turns a lambda into a LiveData Observer whose onChanged calls the lambda with each value; equals
 * and hashCode take their identity from that lambda.
 */
package app.vehicle.info

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class TemperatureObserverAdapter(private val callback: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        callback.invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> = callback

    // Adapters wrapping the same function are equal.
    override fun equals(other: Any?): Boolean {
        // A RangeObserverAdapter wrapping the same lambda also compares equal.
        if (other is Observer<*> && other is FunctionAdapter) {
            return getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
