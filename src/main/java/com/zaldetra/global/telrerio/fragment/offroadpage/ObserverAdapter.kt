package com.zaldetra.global.telrerio.fragment.offroadpage

import androidx.lifecycle.Observer

class ObserverAdapter<T>(private val onChanged: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) {
        onChanged.invoke(value)
    }

    // Two adapters are equal when they wrap the same function.
    override fun equals(other: Any?): Boolean =
        other is ObserverAdapter<*> && onChanged == other.onChanged

    override fun hashCode(): Int = onChanged.hashCode()
}
