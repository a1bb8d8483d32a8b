/*
 * Wraps a lambda as a LiveData Observer that passes each changed value to it; equality and hashing
 * follow the wrapped function, so two wrappers around one lambda match.
 */
package com.zaldetra.global.telrerio.fragment.tripreport

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class TripReportDetailFragmentObserver(private val callback: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(t: Any?) {
        callback(t)
    }

    override fun getFunctionDelegate(): Function<*> = callback

    // Two adapters are equal when they wrap the same function
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    /**
     * Kept consistent with equals by hashing the same delegate.
     */
    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
