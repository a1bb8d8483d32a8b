/*
 * Creates NavDirections for the alert dialog details destination through a companion function that
 * passes all six arguments to AlertDialogDetailsDirections.toAlertDialogDetails.
 */
package app.vehicle.info

import androidx.navigation.NavDirections
import app.nav.alertdialog.AlertDialogDetailsDirections

class ServiceDirectionsHolder {
    companion object {
        /**
         * descriptionImage defaults to null and hasArrowIcon to false.
         */
        fun toServiceDetails(
            title: String?,
            subtitle: String,
            deepLink: String,
            content: String,
            descriptionImage: String? = null,
            hasArrowIcon: Boolean = false
        ): NavDirections =
            AlertDialogDetailsDirections.toAlertDialogDetails(title, subtitle, deepLink, content, descriptionImage, hasArrowIcon)
    }
}
