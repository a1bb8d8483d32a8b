/*
 * Glide request listener that forwards only successful loads to a supplied action.
 */
package app.util

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ResourceReadyListener(
    private val action: (resource: Any?, model: Any, target: Target<Any?>, dataSource: DataSource, isFirstResource: Boolean) -> Unit
) : RequestListener<Any?> {

    override fun onResourceReady(
        resource: Any,
        model: Any,
        target: Target<Any?>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        action(resource, model, target, dataSource, isFirstResource)
        // Returning true marks the result as handled, so Glide does not deliver the resource to
        // the target; the action must show it.
        return true
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Any?>,
        isFirstResource: Boolean
    ): Boolean {
        // Failures are swallowed: true keeps Glide from running the target's failure handling.
        return true
    }
}
