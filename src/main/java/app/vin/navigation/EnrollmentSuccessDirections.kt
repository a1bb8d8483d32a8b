/*
 * Builds the navigation action for the enrollment success destination, carrying the registered
 * vehicle's VehicleResponse. Factory.create is the one entry point and only wraps the response.
 * The argument Bundle is built lazily in arguments. It picks Parcelable or Serializable storage
 * from the declared VehicleResponse class.
 */
package app.vin.navigation

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.VehicleResponse
import com.xtn.seapsdk.DSADF
import java.io.Serializable

class EnrollmentSuccessDirections {    // Navigation Directions class, used to navigate to enrollment success

    companion object Factory {

        fun create(response: VehicleResponse): NavDirections {
            return OpenEnrollmentSuccessFragment(response)
        }
    }

    data class OpenEnrollmentSuccessFragment(val vehicleDetails : VehicleResponse) : NavDirections {

        override val actionId: Int get() = R.id.openEnrollmentSuccessFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            // Parcelable wins over Serializable when both apply. The check is on the class, so
            // every instance takes the same branch.
            if (Parcelable::class.java.isAssignableFrom(VehicleResponse::class.java)) {
                result.putParcelable(DSADF.dsadg("",""), this.vehicleDetails as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(VehicleResponse::class.java)) {
                result.putSerializable(DSADF.dsadg("",""), this.vehicleDetails as Serializable)
            } else {
                // Reached only if VehicleResponse implements neither interface; the exception
                // surfaces when arguments is read.
                throw UnsupportedOperationException(
                    VehicleResponse::class.java.getName()
                            + " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            return result
        }

    }
}
