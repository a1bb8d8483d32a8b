/*
 * Builds navigation directions for the OS-instructions flow. A companion factory returns either an
 * argument-free ActionOnlyNavDirections or a data-class NavDirections that carries a
 * BPSoftwareDetails. The navigation component reads actionId and then the arguments getter, which
 * packs the details into a new Bundle as Parcelable or Serializable.
 */
package app.pritarex.help

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.digitalglovebox.BPSoftwareDetails
import com.xtn.seapsdk.DSADF
import java.io.Serializable

class OsInstructionsDirections private constructor() {
    data class OpenBPOSInstructionsFragment(
        val osInstructions: BPSoftwareDetails
    ) : NavDirections {
        override val actionId: Int = R.id.openBPOSInstructionsFragment

        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The test is on the declared class, not the instance, so the same branch runs on
                // every call. A type that implements both interfaces is stored as Parcelable, and
                // one that implements neither throws only when arguments is read.
                if (Parcelable::class.java.isAssignableFrom(BPSoftwareDetails::class.java)) {
                    result.putParcelable(DSADF.dsadg("", ""), this.osInstructions as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(BPSoftwareDetails::class.java)) {
                    result.putSerializable(DSADF.dsadg("", ""), this.osInstructions as Serializable)
                } else {
                    throw UnsupportedOperationException(BPSoftwareDetails::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    companion object {
        fun openBPSelectionCompleted(): NavDirections =
            ActionOnlyNavDirections(R.id.openBPSelectionCompletedFragment)

        fun openBPOSInstructions(osInstructions: BPSoftwareDetails): NavDirections =
            OpenBPOSInstructionsFragment(osInstructions)
    }
}
