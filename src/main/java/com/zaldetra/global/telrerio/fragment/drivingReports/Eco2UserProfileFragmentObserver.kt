/*
 * Wraps a single-argument function as an Observer and forwards each changed value to it. Equality
 * and hash code come from the wrapped function through FunctionAdapter, so two wrappers around the
 * same function compare equal and hash alike.
 */
package com.zaldetra.global.telrerio.fragment.drivingReports

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionAdapter

internal class Eco2UserProfileFragmentObserver(
  private val function: Function1<Any?, Unit>,
) : Observer<Any?>, FunctionAdapter {
  override fun equals(other: Any?): Boolean {
    // Equality holds only against another Observer that is also a FunctionAdapter, and it compares
    // the wrapped delegates rather than wrapper identity.
    if (other is Observer<*> && other is FunctionAdapter) {
      return this.getFunctionDelegate() == other.getFunctionDelegate()
    }
    return false
  }

  override fun getFunctionDelegate(): Function<*> = function

  override fun hashCode(): Int = getFunctionDelegate().hashCode()

  override fun onChanged(value: Any?) {
    function.invoke(value)
  }
}
