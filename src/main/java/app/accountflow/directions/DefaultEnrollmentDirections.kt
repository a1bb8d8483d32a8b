/*
 * Builds the navigation action that opens the default enrollment container. Callers use the
 * companion factory, which returns a private data class implementing NavDirections, so the
 * concrete type stays hidden. The navigation component reads actionId to pick the destination and
 * arguments to get a fresh Bundle holding every field. The Bundle keys come from DSADF.dsadg
 * calls.
 */
package app.accountflow.directions

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF
import java.io.Serializable

class DefaultEnrollmentDirections private constructor() {
    /**
     * Only graphResId has no default. startDestination and enrollmentFlowId default to -1 and the
     * nullable fields to null, and the factory repeats these same defaults.
     */
    private data class OpenDefaultEnrollmentContainerFragment(
            val graphResId: Int,
            val brand: String? = null,
            val imageUrl: String? = null,
            val startDestinationArgs: Bundle? = null,
            val startDestination: Int = -1,
            val enrollmentFlowId: Int = -1): NavDirections {

        override val actionId: Int get() = R.id.openDefaultEnrollmentContainerFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString(DSADF.dsadg("", ""), this.brand)
            result.putString(DSADF.dsadg("", ""), this.imageUrl)
            // Bundle implements Parcelable, so this branch is the one taken and the Serializable
            // branch does not run. A null startDestinationArgs is stored as a null entry.
            if (Parcelable::class.java.isAssignableFrom(Bundle::class.java)) {
                result.putParcelable(DSADF.dsadg("", ""), this.startDestinationArgs as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
                result.putSerializable(DSADF.dsadg("", ""), this.startDestinationArgs as Serializable?)
            }
            result.putInt(DSADF.dsadg("", ""), this.graphResId)
            result.putInt(DSADF.dsadg("", ""), this.startDestination)
            result.putInt(DSADF.dsadg("", ""), this.enrollmentFlowId)
            return result
        }
    }

    companion object {
        fun actionToOpenDefaultEnrollmentContainerFragment(graphResId: Int,
                brand: String? = null, imageUrl: String? = null,
                startDestinationArgs: Bundle? = null, startDestination: Int = -1,
                enrollmentFlowId: Int = -1): NavDirections =
                OpenDefaultEnrollmentContainerFragment(graphResId, brand, imageUrl,
                startDestinationArgs, startDestination, enrollmentFlowId)
    }
}
