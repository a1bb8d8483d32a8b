/*
 * Wraps a Kotlin lambda as a LiveData Observer that passes each changed value straight to the
 * lambda.
 */
package com.zaldetra.global.telrerio.fragment.offroadpage

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

class LiveDataObserverAdapter<T>(private val function: (T) -> Unit) :
  Observer<T>,
  FunctionAdapter {

  override fun onChanged(item: T) {
    function(item)
  }

  override fun getFunctionDelegate(): Function<*> = function

  /**
   * Adapters around the same lambda compare equal, so lookups by observer match any wrapper built
   * from that lambda.
   */
  override fun equals(other: Any?) =
    other is Observer<*> && other is FunctionAdapter && this.functionDelegate == other.functionDelegate

  override fun hashCode(): Int = functionDelegate.hashCode()
}
