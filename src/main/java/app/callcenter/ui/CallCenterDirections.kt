/*
 * Wraps AlertDialogDirections2 so callers build alert-dialog navigation targets through one
 * factory, passing every argument through unchanged.
 */
package app.callcenter.ui

import androidx.navigation.NavDirections
import app.nav.alertdialog.AlertDialogDirections2

class CallCenterDirections {

    companion object DirectionsFactory {
        /**
         * Targets toOpenAlertDialog; ctaUri and switched are optional and default to null and
         * false.
         */
        fun toDirections(
            dialogName: String?,
            buttonAction: String,
            buttonTitle: String,
            tag: String,
            ctaUri: String? = null,
            switched: Boolean = false
        ): NavDirections {
            return AlertDialogDirections2.toOpenAlertDialog(
                dialogName,
                buttonAction,
                buttonTitle,
                tag,
                ctaUri,
                switched
            )
        }

        /**
         * Takes the same arguments as toDirections but targets toOpenAlertDialogDetails.
         */
        fun toAltDirections(
            dialogName: String?,
            buttonAction: String,
            buttonTitle: String,
            tag: String,
            ctaUri: String? = null,
            switched: Boolean = false
        ): NavDirections {
            return AlertDialogDirections2.toOpenAlertDialogDetails(
                dialogName,
                buttonAction,
                buttonTitle,
                tag,
                ctaUri,
                switched
            )
        }

        /**
         * Takes no arguments and returns the openScheduleTutorial directions.
         */
        fun toEmptyDirections(): NavDirections {
            return AlertDialogDirections2.openScheduleTutorial()
        }
    }
}
