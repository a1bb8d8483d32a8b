/*
 * Binds one app entry in a RecyclerView list: it shows the app's localized title, gives the row an
 * accessibility description built from that title, and passes row taps to the onItemClick callback
 * supplied by the adapter. When the entry has an image path, Glide loads the icon from a fixed
 * content base URL with a Lottie loader as placeholder, and the icon view is shown or hidden by
 * the load result. Holders are built through create, which inflates the row layout.
 */
package app.ui.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import app.util.getLocalizedString
import app.util.gone
import app.util.createLottieDrawable
import app.util.setViewDescription
import app.util.show
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.databinding.ItemAlvoToAppsBinding
import com.zaldetra.global.telrerio.model.alvoto.AlvoToApp
import com.xtn.seapsdk.DSADF

class AlvoToViewHolder(
    val binding: ItemAlvoToAppsBinding,
    val context: Context,
    val onItemClick: (AlvoToApp) -> Unit,
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Runs again each time the holder is reused, so it must reset the title, description, click
     * handler and icon visibility for the new item.
     */
    fun bind(alvoToApp: AlvoToApp) {
        // When appName is null, the title falls back to whatever DSADF.dsadg returns.
        var appTitle: String = alvoToApp.appName?.let { getLocalizedString(it) }
            ?: DSADF.dsadg("", "")

        binding.jtAppTitle.text = appTitle

        binding.jtAppContainer.apply {
            // setViewDescription builds the container's description from the V_JTG_005 array and
            // the resolved title.
            val jtAccessibilityArray =
                context.resources.getTextArray(R.array.V_JTG_005)
            setViewDescription(this, jtAccessibilityArray, appTitle)
            // Replaces any listener set by an earlier bind, so a recycled row always reports its
            // current item.
            setOnClickListener {
                onItemClick(alvoToApp)
            }
        }

        // A fresh loader drawable is created on each bind and used only as Glide's placeholder
        // while the icon downloads.
        val circularProgressDrawable = context.createLottieDrawable(
            R.raw.lottie_fsloaderv2
        )

        if (!alvoToApp.imageUrl.isNullOrEmpty()) {
            val imageUrl = Uri.parse(
                "https://content.example/content/dam/gma/brand/emea/${alvoToApp.imageUrl}"
            )
            Glide.with(context)
                .load(imageUrl)
                .placeholder(circularProgressDrawable)
                .listener(object : RequestListener<Drawable> {
                    // Returning false lets Glide still apply its own failure handling to the
                    // target after the icon is hidden.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: com.bumptech.glide.request.target.Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        binding.jtAppIcon.gone()
                        return false
                    }

                    // The icon is shown again because a reused holder may have hidden it in an
                    // earlier bind; returning false lets Glide set the image itself.
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: com.bumptech.glide.request.target.Target<Drawable>,
                        dataSource: com.bumptech.glide.load.DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        binding.jtAppIcon.show()
                        return false
                    }
                })
                .into(binding.jtAppIcon)
        } else {
            // With no path no request is made, so the icon stays hidden.
            binding.jtAppIcon.gone()
        }
    }

    companion object {
        fun create(
            parent: ViewGroup,
            context: Context,
            onItemClick: (AlvoToApp) -> Unit
        ): AlvoToViewHolder {
            // The row is inflated with attachToRoot false because RecyclerView attaches it itself;
            // the separate context argument is the one bind uses for resources and Glide.
            val inflater = LayoutInflater.from(parent.context)
            val binding = ItemAlvoToAppsBinding.inflate(
                inflater,
                parent,
                false
            )
            return AlvoToViewHolder(binding, context, onItemClick)
        }
    }
}
