/*
 * Sealed set of share destinations; its one subtype carries a link plus drawable ids for its icon
 * and link-out icon.
 */
package app.vehicle.info

import androidx.annotation.DrawableRes
import com.fca.myconnect.fiat.R

sealed class ShareTarget {

    data class Whatsapp(val link: String) : ShareTarget() {
        @DrawableRes
        val icon = R.drawable.ic_whatsapp
        @DrawableRes
        val linkoutIcon = R.drawable.ic_direction_linkout
    }
}
