/*
 * Packages the arguments for navigating to the system-selection screen. It also offers a plain
 * action to the quick pairing guide. create wraps a systems response and an editSystem flag in
 * OpenBPSelectSystemFragment, whose arguments getter writes both into a new Bundle under keys from
 * DSADF.dsadg. The navigation component reads actionId and that Bundle.
 */
package app.pritarex.help

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.digitalglovebox.BPSystemsResponse
import com.xtn.seapsdk.DSADF
import java.io.Serializable

class BPSelectSystemFragmentDirections private constructor() {
    data class OpenBPSelectSystemFragment(
        val systemsResponse: BPSystemsResponse,
        val editSystem: Boolean = false,
    ) : NavDirections {
        override val actionId: Int = R.id.openBPSelectSystemFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            // The branch is fixed by BPSystemsResponse's declared type. A response type that is
            // neither Parcelable nor Serializable throws UnsupportedOperationException whenever
            // arguments is read.
            if (Parcelable::class.java.isAssignableFrom(BPSystemsResponse::class.java)) {
                result.putParcelable(DSADF.dsadg("", ""), this.systemsResponse as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(BPSystemsResponse::class.java)) {
                result.putSerializable(DSADF.dsadg("", ""), this.systemsResponse as Serializable)
            } else {
                throw UnsupportedOperationException(BPSystemsResponse::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            // editSystem is always stored, defaulting to false when omitted.
            result.putBoolean(DSADF.dsadg("", ""), this.editSystem)
            return result
        }
    }

    companion object {
        /**
         * ActionOnlyNavDirections supplies this action id with an empty argument Bundle, so the
         * guide screen receives nothing from here.
         */
        fun toQuickPairingGuide(): NavDirections = ActionOnlyNavDirections(R.id.openQuickPairingGuideFragment)

        fun create(
            systemsResponse: BPSystemsResponse,
            editSystem: Boolean = false,
        ): NavDirections = OpenBPSelectSystemFragment(systemsResponse, editSystem)
    }
}
