/*
 * Wraps a Kotlin function as a LiveData Observer that forwards each changed value to it and takes
 * its identity from that function.
 */
package com.zaldetra.global.telrerio.fragment.sps

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class SpsRegisterVinManuallyFragmentObserver(
    private val function: (value: Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {

    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    /**
     * Two wrappers of the same function compare equal, so wherever observers are matched by
     * equality they count as one observer.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    /**
     * Hashing the delegate keeps hashCode consistent with equals.
     */
    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

}
