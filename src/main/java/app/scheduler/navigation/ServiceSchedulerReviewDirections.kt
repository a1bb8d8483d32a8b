/*
 * Builds the navigation action that opens the service scheduler review-and-confirm screen and
 * carries the appointment being booked or edited as Bundle arguments. Callers use the companion
 * action() factory, which copies each parameter into the nested data class. The Navigation
 * component then reads actionId to find the destination and arguments to fill the Bundle. Every
 * argument is optional: nullable values default to null, the two flags to false and slotId to 0.
 */
package app.scheduler.navigation

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.servicescheduler.Advisor
import com.zaldetra.global.telrerio.model.servicescheduler.Option
import com.zaldetra.global.telrerio.model.servicescheduler.ReminderItem
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceWithCommentItem
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.ServiceMaserati
import com.xtn.seapsdk.DSADF
import java.io.Serializable
import java.util.Date

/**
 * The private constructor keeps this class from being instantiated outside itself; it only groups
 * the nested directions class and the companion factory.
 */
class ServiceSchedulerReviewDirections private constructor() {
    /**
     * As a data class it has value equality, but its array properties are compared by reference
     * under the generated equals.
     */
    data class OpenServiceSchedulerReviewAndConfirmFragment(
        val mileage: kotlin.String? = null,
        val drsServices: kotlin.Array<ServiceWithCommentItem>? = null,
        val frsServices: kotlin.Array<ServiceWithCommentItem>? = null,
        val repairServices: kotlin.Array<ServiceWithCommentItem>? = null,
        val departmentId: kotlin.String? = null,
        val appointmentDate: Date? = null,
        val appointmentAdvisorData: Advisor? = null,
        val appointmentTransportationData: Option? = null,
        val isNew: Boolean = false,
        val appointmentId: kotlin.String? = null,
        val reminders: kotlin.Array<ReminderItem>? = null,
        val phoneNumber: kotlin.String? = null,
        val dateString: kotlin.String? = null,
        val genericServices: kotlin.Array<ServiceMaserati>? = null,
        val isModified: Boolean = false,
        val genericComments: kotlin.String? = null,
        val licensePlate: kotlin.String? = null,
        val slotId: kotlin.Int = 0,
    ) : NavDirections {
        /**
         * NavController resolves the destination from this action id, so the id must exist in the
         * navigation graph the caller's controller uses.
         */
        override val actionId: Int get() = R.id.openServiceSchedulerReviewAndConfirmFragment

        /**
         * The getter runs on every access and builds a new Bundle each time. Each key comes from
         * DSADF.dsadg, and the receiving screen must read with the same keys.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString(DSADF.dsadg("", ""), this.mileage)
            // putParcelableArray only accepts Parcelable elements, so ServiceWithCommentItem,
            // ReminderItem and ServiceMaserati must be Parcelable. A null array is stored as a
            // null entry, not left out.
            result.putParcelableArray(DSADF.dsadg("", ""), this.drsServices)
            result.putParcelableArray(DSADF.dsadg("", ""), this.frsServices)
            result.putParcelableArray(DSADF.dsadg("", ""), this.repairServices)
            result.putString(DSADF.dsadg("", ""), this.departmentId)
            // java.util.Date implements Serializable but not Parcelable, so this test fails and
            // the date is written with putSerializable. A type that was neither would be left out
            // without any error.
            if (Parcelable::class.java.isAssignableFrom(Date::class.java)) {
                result.putParcelable(DSADF.dsadg("", ""), this.appointmentDate as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(Date::class.java)) {
                result.putSerializable(DSADF.dsadg("", ""), this.appointmentDate as Serializable?)
            }
            // putParcelable takes Advisor without a cast only because Advisor is Parcelable, so
            // this branch is the one taken. The same holds for Option below.
            if (Parcelable::class.java.isAssignableFrom(Advisor::class.java)) {
                result.putParcelable(DSADF.dsadg("", ""), this.appointmentAdvisorData)
            } else if (Serializable::class.java.isAssignableFrom(Advisor::class.java)) {
                result.putSerializable(DSADF.dsadg("", ""), this.appointmentAdvisorData as Serializable?)
            }
            if (Parcelable::class.java.isAssignableFrom(Option::class.java)) {
                result.putParcelable(DSADF.dsadg("", ""), this.appointmentTransportationData)
            } else if (Serializable::class.java.isAssignableFrom(Option::class.java)) {
                result.putSerializable(DSADF.dsadg("", ""), this.appointmentTransportationData as Serializable?)
            }
            // Booleans and the Int are primitives, so they are always written, as false or 0 when
            // the caller gave no value.
            result.putBoolean(DSADF.dsadg("", ""), this.isNew)
            result.putString(DSADF.dsadg("", ""), this.appointmentId)
            result.putParcelableArray(DSADF.dsadg("", ""), this.reminders)
            result.putString(DSADF.dsadg("", ""), this.phoneNumber)
            result.putString(DSADF.dsadg("", ""), this.dateString)
            result.putParcelableArray(DSADF.dsadg("", ""), this.genericServices)
            result.putBoolean(DSADF.dsadg("", ""), this.isModified)
            result.putString(DSADF.dsadg("", ""), this.genericComments)
            result.putString(DSADF.dsadg("", ""), this.licensePlate)
            result.putInt(DSADF.dsadg("", ""), this.slotId)
            return result
        }
    }

    companion object {
        /**
         * Forwards every argument by name, so adding or renaming a field means editing this
         * parameter list, the data class and arguments together. For example, action(isNew = true)
         * yields a Bundle holding true for isNew, false for isModified, 0 for slotId and null for
         * the rest.
         */
        public fun action(
            mileage: kotlin.String? = null,
            drsServices: kotlin.Array<ServiceWithCommentItem>? = null,
            frsServices: kotlin.Array<ServiceWithCommentItem>? = null,
            repairServices: kotlin.Array<ServiceWithCommentItem>? = null,
            departmentId: kotlin.String? = null,
            appointmentDate: Date? = null,
            appointmentAdvisorData: Advisor? = null,
            appointmentTransportationData: Option? = null,
            isNew: Boolean = false,
            appointmentId: kotlin.String? = null,
            reminders: kotlin.Array<ReminderItem>? = null,
            phoneNumber: kotlin.String? = null,
            dateString: kotlin.String? = null,
            genericServices: kotlin.Array<ServiceMaserati>? = null,
            isModified: Boolean = false,
            genericComments: kotlin.String? = null,
            licensePlate: kotlin.String? = null,
            slotId: kotlin.Int = 0,
        ): NavDirections = OpenServiceSchedulerReviewAndConfirmFragment(
            mileage = mileage,
            drsServices = drsServices,
            frsServices = frsServices,
            repairServices = repairServices,
            departmentId = departmentId,
            appointmentDate = appointmentDate,
            appointmentAdvisorData = appointmentAdvisorData,
            appointmentTransportationData = appointmentTransportationData,
            isNew = isNew,
            appointmentId = appointmentId,
            reminders = reminders,
            phoneNumber = phoneNumber,
            dateString = dateString,
            genericServices = genericServices,
            isModified = isModified,
            genericComments = genericComments,
            licensePlate = licensePlate,
            slotId = slotId,
        )
    }
}
