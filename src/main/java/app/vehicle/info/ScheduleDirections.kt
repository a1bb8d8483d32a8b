/*
 * Builds NavDirections for the schedule screens. The detail route is a bare action id with no
 * arguments. The request, page and home routes hand their arguments unchanged to
 * AlertDialogDirections2.
 */
package app.vehicle.info

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.nav.alertdialog.AlertDialogDirections2
import com.fca.myconnect.fiat.R

class ScheduleDirections {
    companion object {

        fun toScheduleV2Detail(): NavDirections = ActionOnlyNavDirections(R.id.goToScheduleV2DetailFragment)

        /**
         * appointmentRequestId defaults to null and isRequest to false, so callers may leave them
         * out; the run block only returns the delegate's result.
         */
        fun toScheduleRequest(appointmentId: String?, vin: String, brandName: String, appointmentDetails: String, appointmentRequestId:String? = null,isRequest: Boolean = false): NavDirections =
            run { AlertDialogDirections2.toOpenAlertDialog(appointmentId, vin, brandName, appointmentDetails, appointmentRequestId, isRequest) }

        /**
         * This takes the same arguments as toScheduleRequest but targets toOpenAlertDialogDetails.
         */
        fun toSchedulePage(appointmentId: String?, vin: String, brandName: String, appointmentDetails: String, appointmentRequestId:String? = null,isRequest: Boolean = false): NavDirections =
            run { AlertDialogDirections2.toOpenAlertDialogDetails(appointmentId, vin, brandName, appointmentDetails, appointmentRequestId, isRequest) }

        fun toScheduleHome(): NavDirections =
            run { AlertDialogDirections2.openScheduleTutorial() }
    }
}
