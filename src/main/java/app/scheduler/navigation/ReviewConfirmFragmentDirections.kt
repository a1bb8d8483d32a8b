/*
 * Builds the navigation request that opens the service-scheduler review-and-confirm screen,
 * carrying the appointment details chosen so far. Callers use the companion factory to get an
 * OpenReviewAndConfirmAction, and the navigation library reads its actionId and arguments when
 * navigating. The arguments getter writes each property into a fresh Bundle, choosing the put
 * method by the value's type and taking every key from DSADF.dsadg, so the receiving screen must
 * read with the same keys and types.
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
 * The private constructor means this class is never instantiated; it only groups the action type
 * and its factory.
 */
class ReviewConfirmFragmentDirections private constructor() {
  /**
   * Every field is optional: objects default to null, flags to false and slotId to 0. As a data
   * class with array properties, its generated equals and hashCode compare the arrays by
   * reference, not by content.
   */
  data class OpenReviewAndConfirmAction(
    val mileage: String? = null,
    val drsServices: Array<ServiceWithCommentItem>? = null,
    val frsServices: Array<ServiceWithCommentItem>? = null,
    val repairServices: Array<ServiceWithCommentItem>? = null,
    val departmentId: String? = null,
    val appointmentDate: Date? = null,
    val appointmentAdvisorData: Advisor? = null,
    val appointmentTransportationData: Option? = null,
    val isNew: Boolean = false,
    val appointmentId: String? = null,
    val reminders: Array<ReminderItem>? = null,
    val phoneNumber: String? = null,
    val dateString: String? = null,
    val genericServices: Array<ServiceMaserati>? = null,
    val isModified: Boolean = false,
    val genericComments: String? = null,
    val licensePlate: String? = null,
    val slotId: Int = 0
  ) : NavDirections {
    /**
     * Computed on each read, this always returns the same destination id, so every instance
     * targets the same navigation action.
     */
    override val actionId: Int get() {
      return R.id.openServiceSchedulerReviewAndConfirmFragment
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle get() {
      // A new Bundle is built on every read, so changing one returned Bundle does not affect later
      // reads.
      val result = Bundle()
      result.putString(DSADF.dsadg("",""), this.mileage)
      // The cast relies on JVM array covariance: it holds at runtime only while the element type
      // implements Parcelable.
      result.putParcelableArray(DSADF.dsadg("",""), this.drsServices as Array<Parcelable>?)
      result.putParcelableArray(DSADF.dsadg("",""), this.frsServices as Array<Parcelable>?)
      result.putParcelableArray(DSADF.dsadg("",""), this.repairServices as Array<Parcelable>?)
      result.putString(DSADF.dsadg("",""), this.departmentId)
      // java.util.Date implements Serializable but not Parcelable, so this test is false and the
      // date is stored through putSerializable.
      if (Parcelable::class.java.isAssignableFrom(Date::class.java)) {
        result.putParcelable(DSADF.dsadg("",""), this.appointmentDate as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(Date::class.java)) {
        result.putSerializable(DSADF.dsadg("",""), this.appointmentDate)
      }
      // For Advisor, and for Option below, the same runtime check picks Parcelable first and
      // Serializable second. If a type is neither, nothing is written for that field, and the
      // receiver sees no entry for it.
      if (Parcelable::class.java.isAssignableFrom(Advisor::class.java)) {
        result.putParcelable(DSADF.dsadg("",""), this.appointmentAdvisorData)
      } else if (Serializable::class.java.isAssignableFrom(Advisor::class.java)) {
        result.putSerializable(DSADF.dsadg("",""), this.appointmentAdvisorData as Serializable?)
      }
      if (Parcelable::class.java.isAssignableFrom(Option::class.java)) {
        result.putParcelable(DSADF.dsadg("",""), this.appointmentTransportationData)
      } else if (Serializable::class.java.isAssignableFrom(Option::class.java)) {
        result.putSerializable(DSADF.dsadg("",""), this.appointmentTransportationData as
            Serializable?)
      }
      // Booleans and slotId are primitives, so they are always written, even when they still hold
      // their defaults.
      result.putBoolean(DSADF.dsadg("",""), this.isNew)
      result.putString(DSADF.dsadg("",""), this.appointmentId)
      result.putParcelableArray(DSADF.dsadg("",""), this.reminders as Array<Parcelable>?)
      result.putString(DSADF.dsadg("",""), this.phoneNumber)
      result.putString(DSADF.dsadg("",""), this.dateString)
      result.putParcelableArray(DSADF.dsadg("",""), this.genericServices as Array<Parcelable>?)
      result.putBoolean(DSADF.dsadg("",""), this.isModified)
      result.putString(DSADF.dsadg("",""), this.genericComments)
      result.putString(DSADF.dsadg("",""), this.licensePlate)
      result.putInt(DSADF.dsadg("",""), this.slotId)
      return result
    }

    /**
     * This replaces the data-class default so the arrays print their contents through
     * contentToString instead of their identity. Null arrays print as "null".
     */
    override fun toString(): String {
      return "OpenServiceSchedulerReviewAndConfirmFragment(mileage=${mileage}, drsServices=${drsServices?.contentToString()}, frsServices=${frsServices?.contentToString()}, repairServices=${repairServices?.contentToString()}, departmentId=${departmentId}, appointmentDate=${appointmentDate}, appointmentAdvisorData=${appointmentAdvisorData}, appointmentTransportationData=${appointmentTransportationData}, isNew=${isNew}, appointmentId=${appointmentId}, reminders=${reminders?.contentToString()}, phoneNumber=${phoneNumber}, dateString=${dateString}, genericServices=${genericServices?.contentToString()}, isModified=${isModified}, genericComments=${genericComments}, licensePlate=${licensePlate}, slotId=${slotId})"
    }
  }

  companion object {
    /**
     * The factory passes its arguments by position, so their order must match the constructor's
     * parameter order exactly. It is declared to return NavDirections, so callers never depend on
     * the concrete action class.
     */
    fun openReviewAndConfirm(
      mileage: String? = null,
      drsServices: Array<ServiceWithCommentItem>? = null,
      frsServices: Array<ServiceWithCommentItem>? = null,
      repairServices: Array<ServiceWithCommentItem>? = null,
      departmentId: String? = null,
      appointmentDate: Date? = null,
      appointmentAdvisorData: Advisor? = null,
      appointmentTransportationData: Option? = null,
      isNew: Boolean = false,
      appointmentId: String? = null,
      reminders: Array<ReminderItem>? = null,
      phoneNumber: String? = null,
      dateString: String? = null,
      genericServices: Array<ServiceMaserati>? = null,
      isModified: Boolean = false,
      genericComments: String? = null,
      licensePlate: String? = null,
      slotId: Int = 0
    ): NavDirections = OpenReviewAndConfirmAction(
      mileage,
      drsServices,
      frsServices,
      repairServices,
      departmentId,
      appointmentDate,
      appointmentAdvisorData,
      appointmentTransportationData,
      isNew,
      appointmentId,
      reminders,
      phoneNumber,
      dateString,
      genericServices,
      isModified,
      genericComments,
      licensePlate,
      slotId
    )
  }
}
