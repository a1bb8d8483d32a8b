/*
 * A Glide RequestListener that toggles the visibility of the single image view it was built with,
 * using the gone and show helpers.
 */
package app.accountflow.directions

import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.util.gone
import app.util.show
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/** Shows the vehicle image once it has loaded and hides it when the image cannot be loaded. */
class VehicleImageLoadListener(private val imageView: ImageView) : RequestListener<Drawable> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        imageView.gone()
        // Returning false keeps Glide's own failure handling, such as an error drawable on the
        // target.
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        imageView.show()
        // Returning false lets Glide still set the drawable on the target; true would stop that.
        return false
    }
}
