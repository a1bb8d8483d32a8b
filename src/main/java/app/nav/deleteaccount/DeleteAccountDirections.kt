/*
 * Builds the argument-free navigation action to the delete-account confirmation destination; the
 * private constructor leaves the companion function as the only way in.
 */
package app.nav.deleteaccount

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.fca.myconnect.fiat.R

class DeleteAccountDirections private constructor() {
  companion object {
    fun actionToDeleteAccountConfirmation(): NavDirections =
        ActionOnlyNavDirections(R.id.navigateToDeleteAccountConfirmationFragment)
  }
}
