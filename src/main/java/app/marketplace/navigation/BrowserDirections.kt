/*
 * Builds marketplace navigation directions: openBrowser wraps a URL and optional domain in a
 * NavDirections whose arguments are packed into a Bundle, and buildDirections hands alert-dialog
 * text and button labels to MarketplaceNavActions.
 */
package app.marketplace.navigation

import android.os.Bundle
import androidx.navigation.NavDirections
import app.nav.alertdialog.MarketplaceNavActions
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class BrowserDirections {

    companion object {
        fun openBrowser(url: String, destinationDomain: String? = null): NavDirections = OpenMarketplaceBrowserFragment(url, destinationDomain)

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

    data class OpenMarketplaceBrowserFragment(
        val url: String,
        val destinationDomain: String? = null

    ) : NavDirections {

        override val actionId: Int = R.id.openMarketplaceBrowserFragment

        /**
         * Computed getter, so each read builds a fresh Bundle; a null destinationDomain is stored
         * as a null string under its key.
         */
        override val arguments: Bundle get() = Bundle().also {
            it.putString(DSADF.dsadg("", ""), url)
            it.putString(DSADF.dsadg("", ""), destinationDomain)
        }

    }
}
