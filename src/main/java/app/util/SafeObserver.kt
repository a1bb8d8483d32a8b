package app.util

import androidx.lifecycle.Observer
import app.core.data.Logger

/** Passes each value to [f]; an exception thrown by [f] is logged instead of crashing the observer. */
class SafeObserver<T>(private val f: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) {
        try {
            f(value)
        } catch (e: Exception) {
            Logger.logError(e)
        }
    }
}
