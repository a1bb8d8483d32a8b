package app.util

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Sets a new value to a [MutableStateFlow] only if it is different from the current value.
 *
 * @param newValue The new value to be set.
 * @return `true` if the value was changed, `false` if it was already the same.
 */
fun <T> MutableStateFlow<T>.setValueIfChanged(newValue: T): Boolean {
    if (this.value != newValue) {
        this.value = newValue
        return true
    }
    return false
}
