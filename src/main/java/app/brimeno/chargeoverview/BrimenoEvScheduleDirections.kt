package app.brimeno.chargeoverview

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.nav.alertdialog.AlertDialogDetailsDirections
import com.fca.myconnect.fiat.R

/**
 * Global object to instantiate classes of direction defined for navigation component library
 */
class BrimenoEvScheduleDirections private constructor()
{
    companion object
    {
        /**
         *  Navigates to the EV schedule detail screen
         */
        fun goToBrimenoEvScheduleDetail(): NavDirections = ActionOnlyNavDirections(R.id.goToBPEvScheduleDetailFragment)


        /**
         * Builds the directions to an alert dialog with the given texts
         * @param title String?
         * @param message String
         * @param positiveButton String
         * @param negativeButton String
         * @param subtitle String?
         * @param cancelable Boolean
         */
        fun goToBrimenoEvScheduleDetailWithArgs(title: String?, message: String, positiveButton: String, negativeButton: String, subtitle: String? = null, cancelable: Boolean = false): NavDirections
                = AlertDialogDetailsDirections.toAlertDialogDetails(title, message, positiveButton, negativeButton, subtitle, cancelable)

    }


}
