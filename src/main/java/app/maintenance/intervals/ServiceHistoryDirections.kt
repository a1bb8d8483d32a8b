/*
 * Builds the navigation action that opens the history-record editor, with an optional
 * ServiceHistoryItem as its only argument. open() wraps the item in OpenEditHistoryRecordFragment,
 * and the navigation component reads its actionId and arguments.
 */
package app.maintenance.intervals

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceHistoryItem
import com.xtn.seapsdk.DSADF

import java.io.Serializable

/**
 * A generated class that references the directions.
 */
class ServiceHistoryDirections private constructor() {
    data class OpenEditHistoryRecordFragment(
            val serviceHistoryItem: ServiceHistoryItem? = null
    ) : NavDirections {
        override val actionId: Int get() = R.id.openEditHistoryRecordFragment

        /**
         * Returns a [Bundle] of arguments that are passed to the target destination.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            // The check looks at the class, not the value, so a null item is still stored under
            // the chosen type. If ServiceHistoryItem is neither Parcelable nor Serializable, the
            // Bundle is returned empty.
            if (Parcelable::class.java.isAssignableFrom(ServiceHistoryItem::class.java)) {
                result.putParcelable(DSADF.dsadg("", ""), this.serviceHistoryItem as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(ServiceHistoryItem::class.java)) {
                result.putSerializable(DSADF.dsadg("", ""), this.serviceHistoryItem as Serializable?)
            }
            return result
        }
    }

    companion object {
        fun open(serviceHistoryItem: ServiceHistoryItem? = null): NavDirections =
                OpenEditHistoryRecordFragment(serviceHistoryItem)
    }
}
