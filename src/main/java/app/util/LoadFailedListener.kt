/*
 * Glide request listener that forwards only load failures to a supplied action.
 */
package app.util

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class LoadFailedListener(
    private val action: (e: GlideException?, model: Any?, target: Target<Any?>, isFirstResource: Boolean) -> Unit
) : RequestListener<Any?> {

    override fun onResourceReady(
        resource: Any,
        model: Any,
        target: Target<Any?>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        // Returning true marks the result as handled, so Glide does not put the loaded resource on
        // the target.
        return true
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Any?>,
        isFirstResource: Boolean
    ): Boolean {
        // The exception may be null; the other arguments pass through unchanged.
        action(e, model, target, isFirstResource)
        // True also keeps Glide from running the target's failure handling, so no error drawable
        // is shown.
        return true
    }
}
