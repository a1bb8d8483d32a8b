/*
 * Supplies marketplace navigation directions: the three open functions return argument-free
 * actions for fixed destination IDs, while buildDirections forwards dialog text, button labels and
 * the cancelable flag to MarketplaceNavActions.openAlertDialog.
 */
package app.marketplace.navigation

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.nav.alertdialog.MarketplaceNavActions
import com.fca.myconnect.fiat.R

class MarketplaceDirections2 {
    companion object {

        /**
         * ActionOnlyNavDirections carries only the action ID, so these destinations receive an
         * empty arguments Bundle.
         */
        fun openMarketplaceProducts(): NavDirections = ActionOnlyNavDirections(R.id.openMarketplaceProductsFragment)
        fun openXevoMarketplaceProducts(): NavDirections = ActionOnlyNavDirections(R.id.openXevoMarketplaceProductsFragment)
        fun openMarketplaceConsent(): NavDirections = ActionOnlyNavDirections(R.id.openMarketplaceConsentEngieFragment)
        fun buildDirections(
            title: String?,
            message: String,
            positiveButton: String,
            negativeButton: String,
            neutralButton: String? = null,
            cancelable: Boolean = false,
        ): NavDirections =
            MarketplaceNavActions.openAlertDialog(title, message, positiveButton, negativeButton, neutralButton, cancelable)

    }
}
