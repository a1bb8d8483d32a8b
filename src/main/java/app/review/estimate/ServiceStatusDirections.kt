/*
 * Builds the navigation actions reachable from the service status screen: two carry an argument in
 * a Bundle and two are action-only with no arguments. The companion functions are the entry points
 * and each returns a new NavDirections, while the data classes rebuild their Bundle on every read
 * of arguments.
 */
package app.review.estimate

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.servicestatus.MpiService
import com.xtn.seapsdk.DSADF
import java.io.Serializable

class ServiceStatusDirections {
    data class OpenAdditionalDetailsScreen(
        val mpiService: MpiService
    ) : NavDirections {

        override val actionId = R.id.openAdditionalDetailsScreen

        override val arguments: Bundle
            @Suppress("CAST_NEVER_SUCCEEDS")
            get() {
                val result = Bundle()
                // Parcelable is checked first, so an MpiService implementing both interfaces is
                // stored as Parcelable.
                if (Parcelable::class.java.isAssignableFrom(MpiService::class.java)) {
                    result.putParcelable(DSADF.dsadg("", ""), this.mpiService as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(MpiService::class.java)) {
                    result.putSerializable(DSADF.dsadg("", ""), this.mpiService as Serializable)
                } else {
                    // Thrown when arguments is read, not when the action is created, if MpiService
                    // implements neither interface.
                    throw UnsupportedOperationException(
                        MpiService::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                return result
            }
    }

    /**
     * areAllRejected defaults to false, so toSuccess() with no argument puts false into the
     * Bundle.
     */
    data class OpenSuccessFragment(val areAllRejected: Boolean = false) :
        NavDirections {

        override val actionId = R.id.openSuccessFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putBoolean(DSADF.dsadg("", ""), this.areAllRejected)
                return result
            }
    }

    companion object {
        fun toAdditionalDetails(service: MpiService): NavDirections = OpenAdditionalDetailsScreen(service)

        fun toDealershipTermsAndConditions(): NavDirections =
            ActionOnlyNavDirections(R.id.openServiceStatusDealershipTermsAndConditionFragment)

        fun toSuccess(areAllRejected: Boolean = false): NavDirections =
            OpenSuccessFragment(areAllRejected)

        fun toEditDialog(): NavDirections = ActionOnlyNavDirections(R.id.openEditDialog)
    }
}
