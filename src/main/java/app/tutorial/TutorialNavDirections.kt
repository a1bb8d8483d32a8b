/*
 * Wraps AlertDialogDirections2 factories so that tutorial code can build NavDirections for the two
 * alert dialog actions and for the schedule tutorial.
 */
package app.tutorial

import androidx.navigation.NavDirections
import app.nav.alertdialog.AlertDialogDirections2

class TutorialNavDirections {
    companion object Actions {
        /**
         * Arguments are passed through in order; linkedText defaults to null and the dialog is not
         * cancelable unless asked.
         */
        fun buildDirections(title: String?, message: String, positiveButtonText: String, negativeButtonText: String, linkedText: String? = null, isCancelable: Boolean = false): NavDirections =
            AlertDialogDirections2.toOpenAlertDialog(
                title,
                message,
                positiveButtonText,
                negativeButtonText,
                linkedText,
                isCancelable
            )

        /**
         * Like buildDirections, but it targets the details dialog action and passes a neutral
         * button label instead of a negative one.
         */
        fun buildAlternateDirections(title: String?, message: String, positiveButtonText: String, neutralButtonText: String, linkedText: String? = null, isCancelable: Boolean = false): NavDirections =
            AlertDialogDirections2.toOpenAlertDialogDetails(
                title,
                message,
                positiveButtonText,
                neutralButtonText,
                linkedText,
                isCancelable
            )

        /**
         * Takes no arguments and builds the schedule tutorial action.
         */
        fun buildDefaultDirections(): NavDirections =
            AlertDialogDirections2.openScheduleTutorial()
    }
}
