/*
 * Builds the navigation actions for the vehicle enrollment steps. Each of the companion's three
 * factory methods wraps its arguments in an action object with a fixed destination action ID.
 * VehicleAddedSuccessAction and AuthorizeVinAction carry a VehicleDetailsFromVinResponse, which
 * the arguments getter stores as Parcelable or Serializable after checking the class at runtime,
 * throwing UnsupportedOperationException if it is neither. LegalAgreementAction carries an int,
 * two flags and a nullable token. Every read of arguments builds a new Bundle, and equals and
 * hashCode cover only the constructor values.
 */
package app.vin.navigation

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.enrollment.VehicleDetailsFromVinResponse
import com.xtn.seapsdk.DSADF
import java.io.Serializable

@Suppress("DEPRECATION")
class VinEnrollmentDirections {
    companion object {
        /**
         * isNewlyAdded defaults to false, so callers that omit it produce a Bundle holding false
         * for that key.
         */
        fun toVehicleAddedSuccess(vehicleDetails: VehicleDetailsFromVinResponse, isNewlyAdded: Boolean = false): NavDirections = VehicleAddedSuccessAction(
                vehicleDetails,
                isNewlyAdded
        )
        fun toAuthorizeVin(vehicleDetails: VehicleDetailsFromVinResponse): NavDirections = AuthorizeVinAction(vehicleDetails)
        /**
         * enrollmentFlowId defaults to -1 and regToken to the DSADF.dsadg result; the token may
         * also be null, and all four values are stored as given.
         */
        fun toLegalAgreement(enrollmentFlowId: Int = -1, isSmsFlow: Boolean = false, regToken: String? = DSADF.dsadg("",""), isSocial: Boolean = false): NavDirections = LegalAgreementAction(enrollmentFlowId, isSmsFlow, regToken, isSocial)
    }
    data class VehicleAddedSuccessAction(val vehicleDetails: VehicleDetailsFromVinResponse, val isNewlyAdded: Boolean = false): NavDirections {
        override val actionId: Int = R.id.openVehicleAddedSuccessfullyFragment
        override val arguments: Bundle
            /**
             * The suppression covers the casts below, which run only after the runtime check
             * confirms that VehicleDetailsFromVinResponse implements the matching interface.
             */
            @Suppress("CAST_NEVER_SUCCEEDS")
            get() {
                val result = Bundle()
                // Parcelable is checked first, so a type implementing both interfaces is stored
                // with putParcelable and must be read back as a Parcelable.
                if (Parcelable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
                    result.putParcelable(DSADF.dsadg("",""), this.vehicleDetails as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
                    result.putSerializable(DSADF.dsadg("",""), this.vehicleDetails as Serializable)
                } else {
                    // The check runs only when arguments is read, not when the action is built, so
                    // an unsupported details type fails only when the Bundle is requested.
                    throw UnsupportedOperationException(VehicleDetailsFromVinResponse::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // The flag goes under its own key alongside the details, whichever way they were
                // stored.
                result.putBoolean(DSADF.dsadg("",""),
                        this.isNewlyAdded)
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || javaClass != other.javaClass) return false
            val that = other as VehicleAddedSuccessAction
            if (vehicleDetails != that.vehicleDetails) return false
            if (isNewlyAdded != that.isNewlyAdded) return false
            return true
        }

        override fun hashCode(): Int {
             // With details hash h and isNewlyAdded false the result is 31 * h + 1237, since
             // Boolean.hashCode gives 1237 for false and 1231 for true.
             var result = vehicleDetails.hashCode()
            result = 31 * result + isNewlyAdded.hashCode()
            return result
        }

        override fun toString(): String {
            return "OpenVehicleAddedSuccessfullyFragment(vehicleDetails=" + vehicleDetails +
                    "" + isNewlyAdded +
                    ")"
        }
    }
    /**
     * Follows the same storing rules as VehicleAddedSuccessAction, but its Bundle holds only the
     * vehicle details.
     */
    data class AuthorizeVinAction(val vehicleDetails: VehicleDetailsFromVinResponse): NavDirections {
        override val actionId: Int = R.id.openAuthorizeVin
        override val arguments: Bundle
            @Suppress("CAST_NEVER_SUCCEEDS")
            get() {
                val result = Bundle()
                // Parcelable again wins over Serializable, so the destination must read the
                // details the same way in both actions.
                if (Parcelable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java))
                    result.putParcelable(DSADF.dsadg("",""), this.vehicleDetails as Parcelable)
                else if (Serializable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java))
                    result.putSerializable(DSADF.dsadg("",""), this.vehicleDetails as Serializable)
                else
                    throw UnsupportedOperationException(VehicleDetailsFromVinResponse::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || javaClass != other.javaClass) return false
            val that = other as AuthorizeVinAction
            if (vehicleDetails != that.vehicleDetails) return false
            return true
        }

        override fun hashCode(): Int {
             var result = vehicleDetails.hashCode()
            return result
        }

        override fun toString(): String {
            return "OpenAuthorizeVin(" +
                    "vehicleDetails=" + vehicleDetails +
                    ")"
        }
    }
    data class LegalAgreementAction(val enrollmentFlowId: Int = -1,
        val isSmsFlow: Boolean = false, val regToken: String? = DSADF.dsadg("",""), val isSocial: Boolean = false): NavDirections {
        override val actionId: Int = R.id.openEnrollmentLegalAgreementFragment
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // A flow ID of -1 is written like any other int, so the Bundle holds no separate
                // marker for whether a flow ID was given.
                result.putInt(DSADF.dsadg("",""),
                        this.enrollmentFlowId)
                result.putBoolean(DSADF.dsadg("",""),
                        this.isSmsFlow)
                // A null regToken is stored as a null string value, so the destination must handle
                // null on read.
                result.putString(DSADF.dsadg("",""),
                        this.regToken)
                result.putBoolean(DSADF.dsadg("",""),
                        this.isSocial)
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || javaClass != other.javaClass) return false
            val that = other as LegalAgreementAction
            if (enrollmentFlowId != that.enrollmentFlowId) return false
            if (isSmsFlow != that.isSmsFlow) return false
            if (regToken != that.regToken) return false
            if (isSocial != that.isSocial) return false
            return true
        }

        override fun hashCode(): Int {
             // Starts from the int itself; with ID -1, both flags false and a null token the
             // running value goes -1, 1206, 37386, 1160203.
             var result = enrollmentFlowId.hashCode()
            result = 31 * result + isSmsFlow.hashCode()
            result = 31 * result + (regToken?.hashCode() ?: 0)
            result = 31 * result + isSocial.hashCode()
            return result
        }

        override fun toString(): String {
            return "OpenEnrollmentLegalAgreementFragment(" +
                    "enrollmentFlowId=" + enrollmentFlowId +
                    ", isSmsFlow=" + isSmsFlow +
                    ", regToken=" + regToken +
                    ", isSocial=" + isSocial +
                    ")"
        }
    }
}
