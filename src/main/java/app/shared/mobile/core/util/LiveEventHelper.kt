/*
 * Observes a LiveData of events for the owner's lifecycle and calls onEvent with whatever content
 * getContentIfNotHandled returns; a null event or null content calls nothing.
 */
package app.shared.mobile.core.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import app.core.data.Event

object LiveEventHelper {

    fun <T> observeEvent(liveData: LiveData<out Event<T>>, owner: LifecycleOwner, onEvent: (T) -> Unit) {
        liveData.observe(owner) { event ->
            event?.getContentIfNotHandled()?.let(onEvent)
        }
    }
}
