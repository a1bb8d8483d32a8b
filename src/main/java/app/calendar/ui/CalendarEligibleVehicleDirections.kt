/*
 * Builds the navigation request that opens the eligible-vehicle dialog, packing a vehicle UI model
 * and an isNew flag into the argument Bundle. The companion factory creates the request, and the
 * navigation component then reads actionId to pick the destination and arguments to fill it.
 */
package app.calendar.ui

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.viewmodel.calendarsync.uimodels.CalendarEligibleVehicleUiModel
import com.xtn.seapsdk.DSADF

import java.io.Serializable

class CalendarEligibleVehicleDirections {
    /**
     * isNew defaults to false, so callers that omit it still get the flag written into the Bundle
     * as false.
     */
    data class OpenCalendarEligibleVehicleDialogFragment(val uiModel: CalendarEligibleVehicleUiModel.VehicleUiModel, val isNew: Boolean = false) : NavDirections {
        override val actionId: Int get() = R.id.openCalendarEligibleVehicleDialogFragment

        @Suppress("UNCHECKED_CAST")
        override val arguments: Bundle get() {
            val result = Bundle()
            // The check is made on the declared class rather than on the instance, so every
            // uiModel takes the same branch, and Parcelable is preferred when both interfaces
            // apply.
            if (Parcelable::class.java.isAssignableFrom(CalendarEligibleVehicleUiModel.VehicleUiModel::class.java)) {
                result.putParcelable(DSADF.dsadg("", ""), uiModel as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(CalendarEligibleVehicleUiModel.VehicleUiModel::class.java)) {
                result.putSerializable(DSADF.dsadg("", ""), uiModel as Serializable)
            } else {
                throw UnsupportedOperationException(CalendarEligibleVehicleUiModel.VehicleUiModel::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            result.putBoolean(DSADF.dsadg("", ""), isNew)
            return result
        }
    }

    companion object {
        fun toOpenCalendarEligibleVehicleDialogFragment(vehicleUiModel: CalendarEligibleVehicleUiModel.VehicleUiModel, isNew: Boolean = false): NavDirections = OpenCalendarEligibleVehicleDialogFragment(vehicleUiModel, isNew)
    }
}
