/*
 * Supplies stateless NavDirections for the V3 detail destination, an alert dialog and the schedule
 * tutorial. Unlike the V2 helpers, it uses AlertDialogDirections rather than
 * AlertDialogDirections2.
 */
package app.vehicle.info

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.nav.alertdialog.AlertDialogDirections
import com.fca.myconnect.fiat.R

class ScheduleV3Navigation {
    companion object {
        /**
         * An action-only direction sends no arguments to the detail destination.
         */
        fun openDetailFragment(): NavDirections {
            return ActionOnlyNavDirections(R.id.goToScheduleV3DetailFragment)
        }

        fun openScheduleV3(vin: String?, title: String, subtitle: String, description: String, clientCode: String? = null, isNewSchedule: Boolean = false): NavDirections {
            return AlertDialogDirections.openAlertDialog(
                vin,
                title,
                subtitle,
                description,
                clientCode,
                isNewSchedule
            )
        }

        fun openDefaultSchedule(): NavDirections {
            return AlertDialogDirections.openScheduleTutorial()
        }
    }
}
