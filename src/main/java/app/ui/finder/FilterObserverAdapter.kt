/*
 * Wraps a function taking a nullable map of String? to Int as a LiveData Observer.
 */
package app.ui.finder

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Observer that forwards values to a function and compares equal by that function.
class FilterObserverAdapter(private val function: (Map<String?, Int>?) -> Unit) :
    Observer<Map<String?, Int>?>, FunctionAdapter {
    override fun onChanged(value: Map<String?, Int>?) {
        function.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        // Equality works across adapter classes: any Observer that is also a FunctionAdapter
        // matches when its delegate equals this one's.
        if (other is Observer<*> && other is FunctionAdapter)
            return functionDelegate == other.functionDelegate
        return false
    }

    /**
     * hashCode uses the same delegate as equals, so equal adapters hash alike.
     */
    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }
}
