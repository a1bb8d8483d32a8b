/*
 * Turns a plain function into a lifecycle Observer that forwards each changed value to it, and
 * exposes that function as its delegate so equality and hashing follow the wrapped function.
 */
package com.zaldetra.global.telrerio.fragment.enrollment.addnewvehicle

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

// Observers wrapping the same function compare equal.
class AddTaxIdInputObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun equals(other: Any?): Boolean {
        // Only objects that are both Observer and FunctionAdapter can match; null and any other
        // type give false.
        if (other is Observer<*> && other is FunctionAdapter) {
            return getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Hashing the delegate keeps equal observers on equal hash codes, as equals requires.
     */
    override fun hashCode(): Int = getFunctionDelegate().hashCode()

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }
}
