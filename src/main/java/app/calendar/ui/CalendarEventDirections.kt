/*
 * Builds the navigation request that opens the event details dialog, carrying one event UI model
 * in the argument Bundle. The companion factory creates the request, and the navigation component
 * reads actionId for the destination and arguments for the data.
 */
package app.calendar.ui

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.viewmodel.calendarsync.uimodels.CalendarEventUiModel
import com.xtn.seapsdk.DSADF

import java.io.Serializable

class CalendarEventDirections {
    data class OpenCalendarEventDetailsDialogFragment(val uiModel: CalendarEventUiModel.EventUiModel) : NavDirections {
        override val actionId: Int get() {
            return R.id.openCalendarEventDetailsDialogFragment
        }

        @Suppress("UNCHECKED_CAST")
        override val arguments: Bundle get() {
            // A new Bundle is built on every read of arguments, so changes made to one returned
            // Bundle do not appear in later reads.
            val result = Bundle()
            if (Parcelable::class.java.isAssignableFrom(CalendarEventUiModel.EventUiModel::class.java)) {
                result.putParcelable(DSADF.dsadg("", ""), uiModel as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(CalendarEventUiModel.EventUiModel::class.java)) {
                result.putSerializable(DSADF.dsadg("", ""), uiModel as Serializable)
            } else {
                // The failure appears when arguments is read, not when the request object is
                // created.
                throw UnsupportedOperationException(CalendarEventUiModel.EventUiModel::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }
    }

    companion object {
        fun toOpenCalendarEventDetailsDialogFragment(uiModel: CalendarEventUiModel.EventUiModel): NavDirections = OpenCalendarEventDetailsDialogFragment(uiModel)
    }
}
