/*
 * Wraps a value so getContentIfNotHandled returns it only the first time; peekContent returns it
 * every time.
 */
package app.core.data

open class Event<out T>(val content: T) {
    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): T? =
        if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }

    fun peekContent(): T = content
}
