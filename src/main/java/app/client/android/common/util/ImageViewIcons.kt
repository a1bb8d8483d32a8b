package app.client.android.common.util

import android.widget.ImageView
import app.util.getIconDrawable

/**
 * Shows the brand icon named [iconName]; when the brand has no such icon, the image view keeps
 * its current (default) drawable.
 */
fun ImageView.setIconOrDefault(iconName: String) {
    getIconDrawable(iconName)?.let { setImageDrawable(it) }
}
