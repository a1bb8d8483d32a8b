/*
 * Builds the navigation action that opens the work-order item details screen for one
 * OriginalServiceAdapterItem. toItemDetails wraps the item in a data class whose arguments getter
 * packs it into a new Bundle on every read, choosing Parcelable or Serializable storage by the
 * item's class.
 */
package app.review.estimate

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.servicestatus.OriginalServiceAdapterItem
import com.xtn.seapsdk.DSADF
import java.io.Serializable

class ServiceItemDirections {
    data class OpenServiceStatusWorkOderItemDetailsFragment(
        val service: OriginalServiceAdapterItem
    ) : NavDirections {

        override val actionId = R.id.openServiceStatusWorkOderItemDetailsFragment

        override val arguments: Bundle
            @Suppress("CAST_NEVER_SUCCEEDS")
            get() {
                val result = Bundle()
                // The test runs on the declared class rather than the instance, so every item
                // takes the same branch; Parcelable wins if both interfaces are implemented.
                if (Parcelable::class.java.isAssignableFrom(OriginalServiceAdapterItem::class.java)) {
                    result.putParcelable(DSADF.dsadg("", ""), this.service as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(OriginalServiceAdapterItem::class.java)) {
                    result.putSerializable(DSADF.dsadg("", ""), this.service as Serializable)
                } else {
                    // Raised on reading arguments, not on creating the action.
                    throw UnsupportedOperationException(
                        OriginalServiceAdapterItem::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                return result
            }
    }

    companion object {
        fun toItemDetails(serviceItem: OriginalServiceAdapterItem): NavDirections =
            OpenServiceStatusWorkOderItemDetailsFragment(serviceItem)
    }
}
