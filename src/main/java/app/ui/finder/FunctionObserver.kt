/*
 * Adapts a plain function into a LiveData Observer whose equality and hash follow the wrapped
 * function, so two wrappers of one function behave as one in collections that compare by equality.
 */
package app.ui.finder

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Observer backed by a function; equal to any observer adapter wrapping the same function.
internal class FunctionObserver(
    val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {

    override fun equals(other: Any?): Boolean {
        return when {
            this === other ->
                true

            other !is Observer<*> ->
                false

            // Only observers that are also FunctionAdapter can match. They compare by their
            // delegates, so different wrapper objects around an equal function are equal.
            other is FunctionAdapter ->
                functionDelegate == other.functionDelegate

            else ->
                false
        }
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Hashes the delegate so that hashCode agrees with equals.
     */
    override fun hashCode() = functionDelegate.hashCode()

    override fun onChanged(value: Any?) {
        function(value)
    }
}
