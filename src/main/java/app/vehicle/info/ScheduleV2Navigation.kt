/*
 * Builds NavDirections for the schedule screens from stateless companion functions. They return a
 * plain action to the detail destination, a type-screen direction carrying a Boolean flag, or
 * alert-dialog and tutorial directions taken from AlertDialogDirections2. Each call returns a new
 * object ready to hand to navigation.
 */
package app.vehicle.info

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.nav.alertdialog.AlertDialogDirections2
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class ScheduleV2Navigation {
    companion object {
        /**
         * ActionOnlyNavDirections carries no arguments, so the detail destination gets an empty
         * argument set.
         */
        fun openDetailFragment(): NavDirections {
            return ActionOnlyNavDirections(R.id.goToScheduleV2DetailFragment)
        }

        fun openTypeFragment(isNewSchedule: Boolean = false): NavDirections {
            return GoToScheduleV2TypeFragment(isNewSchedule)
        }

        fun openScheduleV2(vin: String?, title: String, subtitle: String, description: String, clientCode: String? = null, isNewSchedule: Boolean = false): NavDirections {
            return AlertDialogDirections2.toOpenAlertDialog(
                vin,
                title,
                subtitle,
                description,
                clientCode,
                isNewSchedule
            )
        }

        /**
         * Takes the same six arguments as openScheduleV2, in the same order, but calls the details
         * factory of AlertDialogDirections2.
         */
        fun openScheduleV2Action(vin: String?, title: String, subtitle: String, description: String, clientCode: String? = null, isNewSchedule: Boolean = false): NavDirections {
            return AlertDialogDirections2.toOpenAlertDialogDetails(
                vin,
                title,
                subtitle,
                description,
                clientCode,
                isNewSchedule
            )
        }

        fun openDefaultSchedule(): NavDirections {
            return AlertDialogDirections2.openScheduleTutorial()
        }
    }

    /**
     * As a data class, two instances with the same flag are equal. The arguments Bundle is rebuilt
     * on every read, so changes made to a returned Bundle are lost.
     */
    data class GoToScheduleV2TypeFragment(val isNew: Boolean = false) : NavDirections {
        override val actionId: Int = R.id.goToScheduleV2TypeFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putBoolean(DSADF.dsadg("", ""), isNew)
                return result
            }
    }
}
