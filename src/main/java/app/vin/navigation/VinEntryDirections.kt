/*
 * Groups three navigation actions. One opens the scan destination with four boolean flags. The
 * other two each carry only the vehicle details, to the activation-denied and tax-ID destinations.
 * Each action is a data class implementing NavDirections, created through its companion factory,
 * and each read of arguments builds a new Bundle. Both vehicle-detail actions use the same rule:
 * Parcelable storage when the declared class implements Parcelable, otherwise Serializable, and an
 * exception if it implements neither.
 */
package app.vin.navigation

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.enrollment.VehicleDetailsFromVinResponse
import com.xtn.seapsdk.DSADF
import java.io.Serializable

/**
 * The private constructor keeps this class from being instantiated; it serves only as a namespace
 * for the actions and factories.
 */
class VinEntryDirections private constructor() {
    data class OpenScanVinFragment(
        val isQrcodeAuthFlow: Boolean = false,
        val cpaQrcodeRememberMe: Boolean = false,
        val isEnrollmentQRCodeFlow: Boolean = false,
        val isTopolino: Boolean = false
    ) : NavDirections {
        override val actionId: Int = R.id.openScanVinFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // All four flags are written even when false, so the receiving side always gets an
                // explicit value for each key.
                result.putBoolean(DSADF.dsadg("", ""), this.isQrcodeAuthFlow)
                result.putBoolean(DSADF.dsadg("", ""), this.cpaQrcodeRememberMe)
                result.putBoolean(DSADF.dsadg("", ""), this.isEnrollmentQRCodeFlow)
                result.putBoolean(DSADF.dsadg("", ""), this.isTopolino)
                return result
            }
    }

    data class ShowActivationDeniedFragment(val vehicleDetails: VehicleDetailsFromVinResponse) :
        NavDirections {
        override val actionId: Int = R.id.showActivationDeniedFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The branch depends on the declared class alone, so the cast in the chosen branch
                // cannot fail. The unsupported-type exception surfaces only when arguments is
                // read, not when the action is built.
                if (Parcelable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
                    result.putParcelable(DSADF.dsadg("", ""), this.vehicleDetails as Parcelable)
                } else {
                    if (!Serializable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
                        throw UnsupportedOperationException(
                            VehicleDetailsFromVinResponse::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                        )
                    }

                    result.putSerializable(DSADF.dsadg("", ""), this.vehicleDetails as Serializable)
                }

                return result
            }
    }

    data class OpenAddTaxIdEntryPointFragment(val vehicleDetails: VehicleDetailsFromVinResponse) :
        NavDirections {
        override val actionId: Int = R.id.openAddTaxIdEntryPointFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The storage rule is the same as in ShowActivationDeniedFragment. The two actions
                // differ only in actionId and in the key that DSADF.dsadg returns.
                if (Parcelable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
                    result.putParcelable(DSADF.dsadg("", ""), this.vehicleDetails as Parcelable)
                } else {
                    if (!Serializable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
                        throw UnsupportedOperationException(
                            VehicleDetailsFromVinResponse::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                        )
                    }

                    result.putSerializable(DSADF.dsadg("", ""), this.vehicleDetails as Serializable)
                }

                return result
            }
    }

    companion object {
        /**
         * The defaults mirror the data class, so a call with no arguments yields an action whose
         * four flags are all false.
         */
        fun actionOpenScanVinFragment(
            isQrcodeAuthFlow: Boolean = false,
            cpaQrcodeRememberMe: Boolean = false,
            isEnrollmentQRCodeFlow: Boolean = false,
            isTopolino: Boolean = false
        ): NavDirections = VinEntryDirections.OpenScanVinFragment(
            isQrcodeAuthFlow,
            cpaQrcodeRememberMe,
            isEnrollmentQRCodeFlow,
            isTopolino
        )

        /**
         * The vehicle details are required here, with no default, because the arguments getter
         * casts and stores them on every read.
         */
        fun actionShowActivationDeniedFragment(vehicleDetails: VehicleDetailsFromVinResponse): NavDirections = VinEntryDirections.ShowActivationDeniedFragment(vehicleDetails)

        fun actionOpenAddTaxIdEntryPointFragment(vehicleDetails: VehicleDetailsFromVinResponse): NavDirections = VinEntryDirections.OpenAddTaxIdEntryPointFragment(vehicleDetails)
    }
}
