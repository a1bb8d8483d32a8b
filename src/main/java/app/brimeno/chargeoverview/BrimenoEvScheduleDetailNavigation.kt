/*
 * Builds navigation directions to the alert dialog details destination by passing the title,
 * message, both button texts, an optional subtitle and a cancelable flag straight to
 * AlertDialogDetailsDirections.toAlertDialogDetails, with the private constructor leaving the
 * companion factory as the sole entry point.
 */
package app.brimeno.chargeoverview

import androidx.navigation.NavDirections
import app.nav.alertdialog.AlertDialogDetailsDirections

class BrimenoEvScheduleDetailNavigation private constructor()
{

    companion object
    {
        fun createBrimenoEvScheduleDetail(title: String?,
                                         message: String,
                                         positiveBtnText: String,
                                         negativeBtnText: String,
                                         subtitle: String? = null,
                                         cancelable: Boolean = false): NavDirections = AlertDialogDetailsDirections.toAlertDialogDetails(title, message, positiveBtnText, negativeBtnText, subtitle, cancelable)
    }
}
