/*
 * Packages the arguments for navigating to the phone-selection screen. A caller builds
 * OpenBPSelectPhoneFragment through create, and the navigation component then reads actionId and
 * arguments from it. The arguments getter builds a new Bundle on every read, holding the devices
 * response and the editPhone flag under keys returned by DSADF.dsadg.
 */
package app.pritarex.help

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.digitalglovebox.BPDevicesResponse
import com.xtn.seapsdk.DSADF
import java.io.Serializable

/**
 * The private constructor means this class is never instantiated; it only groups the action class
 * and the companion factory.
 */
class BPSelectPhoneFragmentDirections private constructor() {
    data class OpenBPSelectPhoneFragment(
        val devicesResponse: BPDevicesResponse,
        val editPhone: Boolean = false,
    ) : NavDirections {
        override val actionId: Int = R.id.openBPSelectPhoneFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            // The check looks only at the declared class, so every call takes the same branch. A
            // type that is neither Parcelable nor Serializable fails here, when arguments is read,
            // rather than at compile time.
            if (Parcelable::class.java.isAssignableFrom(BPDevicesResponse::class.java)) {
                result.putParcelable(DSADF.dsadg("", ""), this.devicesResponse as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(BPDevicesResponse::class.java)) {
                result.putSerializable(DSADF.dsadg("", ""), this.devicesResponse as Serializable)
            } else {
                throw UnsupportedOperationException(BPDevicesResponse::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            // The flag is always written, as false when the caller omitted editPhone.
            result.putBoolean(DSADF.dsadg("", ""), this.editPhone)
            return result
        }
    }

    companion object {
        /**
         * The declared return type is NavDirections, so callers see only actionId and arguments,
         * not the concrete data class.
         */
        fun create(
            devicesResponse: BPDevicesResponse,
            editPhone: Boolean = false,
        ): NavDirections = OpenBPSelectPhoneFragment(devicesResponse, editPhone)
    }
}
