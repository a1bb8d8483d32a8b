/*
 * Builds NavDirections for drive-alert screens: one returns a fixed action with no arguments, the
 * other passes everything on to openAlertDialog.
 */
package app.vehicle.info

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.nav.alertdialog.AlertDialogFragmentDirections.ServiceNavActions
import com.fca.myconnect.fiat.R

class DriveAlertsDirections {

    companion object {
        fun goToScheduleDetails(): NavDirections = ActionOnlyNavDirections(R.id.goToScheduleV1DetailsFragment)

        /**
         * Only phoneNumber and intent have defaults (null and false); all other arguments are
         * passed through unchanged.
         */
        fun buildDirections(
            serviceType: String?,
            scheduleId:String,
            vin: String,
            subPlanCode:String,
            phoneNumber:String? = null,
            intent:Boolean=false
        ): NavDirections = ServiceNavActions.openAlertDialog(serviceType,scheduleId, vin, subPlanCode, phoneNumber,intent)

    }
}
