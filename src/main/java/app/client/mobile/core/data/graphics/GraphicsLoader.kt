/*
 * Contract for reloading graphics; refresh suspends, so callers need a coroutine.
 */
package app.client.mobile.core.data.graphics

interface GraphicsLoader {
    suspend fun refresh()
}
