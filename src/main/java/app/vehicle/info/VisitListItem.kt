/*
 * Describes one visit list entry as a data class whose fields all have defaults, so equality and
 * copy cover all six properties.
 */
package app.vehicle.info

import androidx.annotation.DrawableRes
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.MarketplaceModel

data class VisitListItem(
    var title: String? = null,
    var subtitle: String? = null,
    var hasArrowIcon: Boolean? = true,
    var deepLink: String? = null,
    var content: MarketplaceModel.MarketplacePartner? = null,
    @DrawableRes val descriptionImageResId: Int = R.drawable.ic_accident_advisor
)
