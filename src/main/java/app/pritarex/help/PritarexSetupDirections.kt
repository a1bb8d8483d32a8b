/*
 * Builds navigation directions for the setup flow. Companion factories return either
 * ActionOnlyNavDirections for the help screen or data-class NavDirections that carry response
 * models and flags. Each data class pairs a fixed actionId with an arguments getter that builds a
 * new Bundle on every read. It stores each model as Parcelable if its class implements that, else
 * as Serializable, and throws otherwise. Boolean flags are added after the model, and because
 * these are data classes, two directions with equal fields compare equal.
 */
package app.pritarex.help

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.digitalglovebox.BPDevicesResponse
import com.zaldetra.global.telrerio.model.digitalglovebox.BPGetQuickPairingGuideResponse
import com.zaldetra.global.telrerio.model.digitalglovebox.BPSystemsResponse
import com.zaldetra.global.telrerio.model.digitalglovebox.BPTypeData
import com.xtn.seapsdk.DSADF
import java.io.Serializable

class PritarexSetupDirections private constructor() {
    /**
     * Carries the systems response to the system-selection screen. editSystem defaults to false,
     * so a caller that omits it still gets an explicit false written into the Bundle.
     */
    data class OpenEditBPSelectSystemFragment(
        val systemsResponse: BPSystemsResponse,
        val editSystem: Boolean = false
    ) : NavDirections {
        override val actionId: Int = R.id.openEditBPSelectSystemFragment

        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The type test is on BPSystemsResponse itself, so the chosen branch is the same
                // for every instance. A class implementing both interfaces is stored as
                // Parcelable.
                if (Parcelable::class.java.isAssignableFrom(BPSystemsResponse::class.java)) {
                    result.putParcelable(DSADF.dsadg("", ""), this.systemsResponse as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(BPSystemsResponse::class.java)) {
                    result.putSerializable(DSADF.dsadg("", ""), this.systemsResponse as Serializable)
                } else {
                    throw UnsupportedOperationException(BPSystemsResponse::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
                }
                // The flag is written only after the model branch succeeds, so an unsupported
                // model type throws before any boolean is stored.
                result.putBoolean(DSADF.dsadg("", ""), this.editSystem)
                return result
            }
    }

    /**
     * Same shape as the system-selection directions, here for the devices response, with editPhone
     * defaulting to false.
     */
    data class OpenEditBPSelectPhoneFragment(
        val devicesResponse: BPDevicesResponse,
        val editPhone: Boolean = false
    ) : NavDirections {
        override val actionId: Int = R.id.openEditBPSelectPhoneFragment

        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle
            get() {
                val result = Bundle()
                if (Parcelable::class.java.isAssignableFrom(BPDevicesResponse::class.java)) {
                    result.putParcelable(DSADF.dsadg("", ""), this.devicesResponse as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(BPDevicesResponse::class.java)) {
                    result.putSerializable(DSADF.dsadg("", ""), this.devicesResponse as Serializable)
                } else {
                    throw UnsupportedOperationException(BPDevicesResponse::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
                }
                result.putBoolean(DSADF.dsadg("", ""), this.editPhone)
                return result
            }
    }

    /**
     * Carries two models, each checked and stored independently. If the guide type passes but
     * BPTypeData fails, the exception comes after the guide was already put into the local Bundle,
     * which is then discarded.
     */
    data class OpenBPPagerFragment(
        val guideInstruction: BPGetQuickPairingGuideResponse,
        val typeData: BPTypeData
    ) : NavDirections {
        override val actionId: Int = R.id.openBPPagerFragment

        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle
            get() {
                val result = Bundle()
                if (Parcelable::class.java.isAssignableFrom(BPGetQuickPairingGuideResponse::class.java)) {
                    result.putParcelable(DSADF.dsadg("", ""), this.guideInstruction as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(BPGetQuickPairingGuideResponse::class.java)) {
                    result.putSerializable(DSADF.dsadg("", ""), this.guideInstruction as Serializable)
                } else {
                    throw UnsupportedOperationException(BPGetQuickPairingGuideResponse::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (Parcelable::class.java.isAssignableFrom(BPTypeData::class.java)) {
                    result.putParcelable(DSADF.dsadg("", ""), this.typeData as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(BPTypeData::class.java)) {
                    result.putSerializable(DSADF.dsadg("", ""), this.typeData as Serializable)
                } else {
                    throw UnsupportedOperationException(BPTypeData::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    companion object {
        /**
         * The factories expose only the NavDirections interface, so callers see actionId and
         * arguments rather than the data-class fields. The default false flags match the
         * constructors.
         */
        fun openEditBPSelectSystem(systemsResponse: BPSystemsResponse, editSystem: Boolean = false):
                NavDirections = OpenEditBPSelectSystemFragment(systemsResponse, editSystem)

        fun openEditBPSelectPhone(devicesResponse: BPDevicesResponse, editPhone: Boolean = false):
                NavDirections = OpenEditBPSelectPhoneFragment(devicesResponse, editPhone)

        fun openBPPager(guideInstruction: BPGetQuickPairingGuideResponse, typeData: BPTypeData):
                NavDirections = OpenBPPagerFragment(guideInstruction, typeData)

        /**
         * Help takes no arguments, so it uses ActionOnlyNavDirections, whose arguments is an empty
         * Bundle.
         */
        fun openHelp(): NavDirections =
            ActionOnlyNavDirections(R.id.openHelpFragment)
    }
}
