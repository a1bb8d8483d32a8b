/*
 * Describes three navigation actions for the service scheduler screens, each pairing a fixed
 * action id from R.id with a Bundle of arguments for its target screen. Callers get an instance
 * from a companion factory and hand it to navigation as NavDirections. The navigator then reads
 * actionId and arguments. No state is shared between the instances.
 */
package app.scheduler.navigation

import android.os.Bundle
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceWithCommentItem
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.ServiceMaserati
import com.xtn.seapsdk.DSADF

/**
 * The private constructor means the outer class is never instantiated and serves only as a
 * namespace for the nested directions and factories.
 */
class ServiceSchedulerDirections3 private constructor() {
    /**
     * With no argument this defaults to false, so the target sees false unless the caller sets it
     * explicitly.
     */
    data class OpenServiceSchedulerInfoFragment(
        val isFromReviewAndConfirmFragment: Boolean = false
    ) : NavDirections {
        override val actionId: Int get() = R.id.openServiceSchedulerInfoFragment

        /**
         * A new Bundle is built on every read, with its key taken from DSADF.dsadg, so changes
         * made to one returned Bundle do not carry into the next.
         */
        override val arguments: Bundle get() {
            return Bundle().apply {
                putBoolean(DSADF.dsadg("", ""), isFromReviewAndConfirmFragment)
            }
        }
    }

    /**
     * Being a data class with Array properties, equals and hashCode compare the arrays by
     * reference, so two instances holding arrays with equal contents are not equal.
     */
    data class OpenServiceSchedulerAppointmentDetailsFragment(
        val mileage: String,
        val genericComments: String,
        val drsServices: Array<ServiceWithCommentItem>? = null,
        val frsServices: Array<ServiceWithCommentItem>? = null,
        val repairServices: Array<ServiceWithCommentItem>? = null,
        val update: Boolean = false,
        val genericServices: Array<ServiceMaserati>? = null,
        val phoneNumber: String? = null,
        val licensePlate: String? = null,
        val slotId: Int = 0
    ) : NavDirections {
        override val actionId: Int get() = R.id.openServiceSchedulerAppointmentDetailsFragment

        /**
         * Null arrays and strings are still stored under their keys as null values. For
         * putParcelableArray to accept them, the element types must be Parcelable.
         */
        override val arguments: Bundle get() {
            return Bundle().apply {
                putString(DSADF.dsadg("", ""), mileage)
                putParcelableArray(DSADF.dsadg("", ""), drsServices)
                putParcelableArray(DSADF.dsadg("", ""), frsServices)
                putParcelableArray(DSADF.dsadg("", ""), repairServices)
                putBoolean(DSADF.dsadg("", ""), update)
                putParcelableArray(DSADF.dsadg("", ""), genericServices)
                putString(DSADF.dsadg("", ""), phoneNumber)
                putString(DSADF.dsadg("", ""), genericComments)
                putString(DSADF.dsadg("", ""), licensePlate)
                // The default slotId of 0 is passed through unchanged when the caller gives none.
                putInt(DSADF.dsadg("", ""), slotId)
            }
        }
    }

    /**
     * Every field is optional here. A call with no arguments yields three null strings and a
     * slotId of 0.
     */
    data class OpenServiceSchedulerEditMileageFragment(
        val mileage: String? = null,
        val phoneNumber: String? = null,
        val licensePlate: String? = null,
        val slotId: Int = 0
    ) : NavDirections {
        override val actionId: Int get() = R.id.openServiceSchedulerEditMileageFragment

        override val arguments: Bundle get() {
            return Bundle().apply {
                putString(DSADF.dsadg("", ""), mileage)
                putString(DSADF.dsadg("", ""), phoneNumber)
                putString(DSADF.dsadg("", ""), licensePlate)
                putInt(DSADF.dsadg("", ""), slotId)
            }
        }
    }

    /**
     * The factories return the general NavDirections type, so callers see only the action id and
     * arguments, not the concrete class.
     */
    companion object {
        fun openServiceSchedulerInfoFragment(isFromReviewAndConfirmFragment: Boolean = false): NavDirections =
            OpenServiceSchedulerInfoFragment(isFromReviewAndConfirmFragment)

        /**
         * Only mileage and genericComments are required. All the other arguments fall back to the
         * same defaults as the data class.
         */
        fun openServiceSchedulerAppointmentDetailsFragment(
            mileage: String,
            genericComments: String,
            drsServices: Array<ServiceWithCommentItem>? = null,
            frsServices: Array<ServiceWithCommentItem>? = null,
            repairServices: Array<ServiceWithCommentItem>? = null,
            update: Boolean = false,
            genericServices: Array<ServiceMaserati>? = null,
            phoneNumber: String? = null,
            licensePlate: String? = null,
            slotId: Int = 0
        ): NavDirections = OpenServiceSchedulerAppointmentDetailsFragment(
            mileage,
            genericComments,
            drsServices,
            frsServices,
            repairServices,
            update,
            genericServices,
            phoneNumber,
            licensePlate,
            slotId
        )

        /**
         * These parameters map one-to-one, in the same order, onto the constructor of
         * OpenServiceSchedulerEditMileageFragment.
         */
        fun openServiceSchedulerEditMileageFragment(
            mileage: String? = null,
            phoneNumber: String? = null,
            licensePlate: String? = null,
            slotId: Int = 0
        ): NavDirections = OpenServiceSchedulerEditMileageFragment(
            mileage,
            phoneNumber,
            licensePlate,
            slotId
        )
    }
}
