/*
 * Builds the navigation actions for the service scheduler screens. Each companion factory wraps
 * its parameters in a data class that implements NavDirections, pairing a fixed action id from
 * R.id with an arguments getter. The returned object carries actionId and a Bundle, the two values
 * the Navigation library reads when it navigates. Each getter builds a new Bundle on every read,
 * so the Bundle reflects the object's current properties.
 */
package app.scheduler.navigation

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF
import java.io.Serializable

class ServiceSchedulerDirections2 {
    companion object {
        /**
         * Every parameter has a default, so callers pass only what they have. The defaults match
         * the constructor of the data class it returns, and the nullable strings also accept an
         * explicit null.
         */
        fun openServiceSchedulerSuccessScreen(appointmentId: String = DSADF.dsadg("", ""), departmentId: String = DSADF.dsadg("", ""), isEmeaMaseatiCase: Boolean = false, serviceDate: String? = DSADF.dsadg("", ""), serviceTime: String? = DSADF.dsadg("", ""), dealerName: String? = DSADF.dsadg("", ""), locationDealer: String? = DSADF.dsadg("", "")): NavDirections =
            OpenServiceSchedulerSuccessScreen(appointmentId, departmentId, isEmeaMaseatiCase, serviceDate, serviceTime, dealerName, locationDealer)

        fun openServiceSchedulerInfoFragment(isFromReviewAndConfirmFragment: Boolean = false): NavDirections =
            OpenServiceSchedulerInfoFragment(isFromReviewAndConfirmFragment)

        fun openServiceSchedulerContainerFragment(startDestinationId: Int, startDestinationArgs: Bundle? = null, reviewAndConfirmArgs: Bundle? = null, appointmentId: String? = null): NavDirections =
            OpenServiceSchedulerContainerFragment(startDestinationId, startDestinationArgs, reviewAndConfirmArgs, appointmentId)
    }

    data class OpenServiceSchedulerSuccessScreen(val appointmentId: String = DSADF.dsadg("", ""), val departmentId: String = DSADF.dsadg("", ""), val isEmeaMaseatiCase: Boolean = false, val serviceDate: String? = DSADF.dsadg("", ""), val serviceTime: String? = DSADF.dsadg("", ""), val dealerName: String? = DSADF.dsadg("", ""), val locationDealer: String? = DSADF.dsadg("", "")) : NavDirections {
        /**
         * Declared in the class body rather than the constructor, so it plays no part in data
         * class equality or copy.
         */
        override val actionId: Int = R.id.openServiceSchedulerSuccessScreen

        /**
         * Keys come from DSADF.dsadg at each read, and the receiving screen must read with the
         * same keys to get these values back.
         */
        override val arguments: Bundle
            get() = Bundle().apply {
                putString(DSADF.dsadg("", ""), appointmentId)
                putString(DSADF.dsadg("", ""), departmentId)
                putBoolean(DSADF.dsadg("", ""), isEmeaMaseatiCase)
                // putString accepts null, so a null serviceDate is stored as a null entry rather
                // than skipped.
                putString(DSADF.dsadg("", ""), serviceDate)
                putString(DSADF.dsadg("", ""), serviceTime)
                putString(DSADF.dsadg("", ""), dealerName)
                putString(DSADF.dsadg("", ""), locationDealer)
            }
    }

    data class OpenServiceSchedulerInfoFragment(val isFromReviewAndConfirmFragment: Boolean = false) : NavDirections {
        override val actionId: Int = R.id.openServiceSchedulerInfoFragment

        override val arguments: Bundle
            get() = Bundle().apply {
                putBoolean(DSADF.dsadg("", ""), isFromReviewAndConfirmFragment)
            }
    }

    /**
     * startDestinationId has no default, so it is the one argument every caller must supply.
     */
    data class OpenServiceSchedulerContainerFragment(val startDestinationId: Int, val startDestinationArgs: Bundle? = null, val reviewAndConfirmArgs: Bundle? = null, val appointmentId: String? = null) : NavDirections {
        override val actionId: Int = R.id.openServiceSchedulerContainerFragment

        override val arguments: Bundle
            get() = Bundle().apply {
                putInt(DSADF.dsadg("", ""), startDestinationId)
                // Bundles are stored as Parcelable when possible, otherwise as Serializable
                if (Parcelable::class.java.isAssignableFrom(Bundle::class.java)) {
                    // Bundle implements Parcelable, so the nested Bundle is stored with
                    // putParcelable, and a null Bundle becomes a null entry.
                    putParcelable(DSADF.dsadg("", ""), startDestinationArgs)
                } else if (Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
                    putSerializable(DSADF.dsadg("", ""), startDestinationArgs as Serializable?)
                }
                if (Parcelable::class.java.isAssignableFrom(Bundle::class.java)) {
                    putParcelable(DSADF.dsadg("", ""), reviewAndConfirmArgs)
                } else if (Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
                    putSerializable(DSADF.dsadg("", ""), reviewAndConfirmArgs as Serializable?)
                }
                // Unlike the success screen, appointmentId here may be null and defaults to null.
                putString(DSADF.dsadg("", ""), appointmentId)
            }
    }
}
