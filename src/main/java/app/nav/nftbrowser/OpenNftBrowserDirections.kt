/*
 * Builds the argument-free navigation action with id openNftBrowserFragment; the class can't be
 * instantiated, so callers use the companion function.
 */
package app.nav.nftbrowser

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.fca.myconnect.fiat.R

class OpenNftBrowserDirections private constructor() {
  companion object {
    fun actionToOpenNftBrowser(): NavDirections =
        ActionOnlyNavDirections(R.id.openNftBrowserFragment)
  }
}
