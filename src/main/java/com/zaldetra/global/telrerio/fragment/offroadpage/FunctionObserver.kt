/*
 * Wraps a Kotlin function as a LiveData Observer and forwards each changed value to it.
 */
package com.zaldetra.global.telrerio.fragment.offroadpage

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {

    override fun onChanged(value: T) {
        function(value)
    }

    // Equal only to other observers that adapt the same function
    override fun equals(other: Any?): Boolean {
        // A plain Observer that is not also a FunctionAdapter never compares equal, even if it
        // runs the same code.
        return if (other is Observer<*> && other is FunctionAdapter) {
            getFunctionDelegate() == other.getFunctionDelegate()
        } else {
            false
        }
    }

    /**
     * Hashing the same function that equals compares keeps equal observers in the same hash
     * bucket.
     */
    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }
}
