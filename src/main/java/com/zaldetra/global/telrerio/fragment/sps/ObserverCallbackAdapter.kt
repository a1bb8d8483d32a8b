/*
 * Wraps a nullable-argument function as a LiveData Observer that hands each changed value straight
 * to that function.
 */
package com.zaldetra.global.telrerio.fragment.sps

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

private class ObserverCallbackAdapter<T>(private val function: (T?) -> Unit) :
    Observer<T>,
    FunctionAdapter {

    override fun onChanged(value: T) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Equality and hashCode both come from the wrapped function, so two adapters around one
     * function compare equal.
     */
    override fun equals(other: Any?): Boolean =
        if (other is Observer<*> && other is FunctionAdapter) {
            getFunctionDelegate() == other.getFunctionDelegate()
        } else {
            false
        }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
