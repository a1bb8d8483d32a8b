/*
 * Wraps MarketplaceNavActions.Factory.openAlertDialog in a companion function with the same
 * parameters; referrer may be null, destinationDomain defaults to null, openApp defaults to false,
 * and the returned NavDirections is the one the factory produces.
 */
package app.marketplace.navigation

import androidx.navigation.NavDirections

import app.nav.alertdialog.MarketplaceNavActions

class MarketplaceConsentDirections {
    companion object {
        fun openMarketplace(
            referrer: String?,
            url: String,
            title: String,
            packageName: String,
            destinationDomain: String? = null,
            openApp: Boolean = false
        ): NavDirections {
            return MarketplaceNavActions.Factory.openAlertDialog(
                referrer,
                url,
                title,
                packageName,
                destinationDomain,
                openApp,
            )
        }
    }
}
