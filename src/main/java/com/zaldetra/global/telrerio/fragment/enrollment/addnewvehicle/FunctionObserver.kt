/*
 * Adapts a Kotlin lambda to a lifecycle Observer and passes each onChanged value to the lambda.
 */
package com.zaldetra.global.telrerio.fragment.enrollment.addnewvehicle

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun onChanged(value: T): Unit = function(value)
    override fun getFunctionDelegate(): Function<*> = function
    /**
     * Equality holds only for another Observer that also exposes a function delegate, and only
     * when the two delegates are equal.
     */
    override fun equals(other: Any?): Boolean {
        if ((other !is Observer<*>) || (other !is FunctionAdapter)) {
            return false
        }
        return this.getFunctionDelegate() == other.getFunctionDelegate()
    }
    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
