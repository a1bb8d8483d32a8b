/*
 * Produces the navigation targets that open the marketplace browser, the consent screen or an
 * alert dialog. The browser and consent targets are data classes whose actionId is a fixed R.id
 * value and whose arguments Bundle is filled from their fields. openMarketplace hands its
 * arguments straight to MarketplaceNavActions.Factory.openAlertDialog.
 */
package app.marketplace.navigation

import android.os.Bundle

import androidx.navigation.NavDirections

import app.nav.alertdialog.MarketplaceNavActions

import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class MarketplaceDirections {
    data class OpenMarketplaceBrowserFragment(
        val url: String,
        val destinationDomain: String? = null
    ) : NavDirections {
        override val actionId: Int = R.id.openMarketplaceBrowserFragment

        override val arguments: Bundle
            get() {
                // A fresh Bundle is made on each access, and each value goes under the key that
                // DSADF.dsadg returns for its arguments.
                val result = Bundle()
                result.putString(DSADF.dsadg("", ""), this.url)
                result.putString(DSADF.dsadg("", ""), this.destinationDomain)
                return result
            }
    }

    companion object {
        fun openMarketplaceBrowser(
            url: String,
            destinationDomain: String? = null
        ): NavDirections {
            return OpenMarketplaceBrowserFragment(url, destinationDomain)
        }

        /**
         * When openApp is left out, the Bundle built by OpenMarketplaceConsentFragment carries
         * false for it.
         */
        fun openMarketplaceConsent(
            url: String,
            openApp: Boolean = false
        ): NavDirections {
            return OpenMarketplaceConsentFragment(url, openApp)
        }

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

    data class OpenMarketplaceConsentFragment(
        val url: String,
        val openApp: Boolean = false
    ) : NavDirections {
        override val actionId: Int = R.id.openMarketplaceConsentFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString(DSADF.dsadg("", ""), this.url)
                // putBoolean stores the primitive, so openApp always has a value, unlike the
                // nullable destinationDomain string in the browser target.
                result.putBoolean(DSADF.dsadg("", ""), this.openApp)
                return result
            }
    }
}
