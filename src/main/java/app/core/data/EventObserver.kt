package app.core.data

import androidx.lifecycle.Observer

/**
 * An [Observer] for [Event]s, simplifying the pattern of checking if the [Event]'s content has
 * already been handled.
 *
 * [callback] is *only* called if the [Event]'s contents has not been handled.
 */
class EventObserver<T>(private val callback: (T) -> Unit) : Observer<Event<out T>> {

    override fun onChanged(event: Event<out T>) {
        event.getContentIfNotHandled()?.let {
            callback(it)
        }
    }
}
