/*
 * Builds NavDirections for alert dialog destinations through companion functions that forward
 * their arguments unchanged to generated AlertDialogDirections factories.
 */
package app.vehicle.info

import androidx.navigation.NavDirections
import app.nav.alertdialog.AlertDialogDirections

class NavDirectionsHolder {
    companion object {
        fun toDetails(
            title: String?,
            subtitle: String,
            deepLink: String,
            content: String,
            descriptionImage: String? = null,
            hasArrowIcon: Boolean = false
        ): NavDirections =
            AlertDialogDirections.openAlertDialog(title, subtitle, deepLink, content, descriptionImage, hasArrowIcon)

        /**
         * Takes no arguments and returns the openScheduleTutorial directions.
         */
        fun toEmpty(): NavDirections = AlertDialogDirections.openScheduleTutorial()
    }
}
