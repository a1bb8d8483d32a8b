/*
 * Holds the arguments of the service-scheduler customer-details screen as an immutable Navigation
 * NavArgs value and converts it to and from a Bundle and a SavedStateHandle. toBundle and
 * toSavedStateHandle write properties under keys spelled like the property names, choosing the
 * Parcelable or Serializable form for the object-typed ones at runtime. The companion factories go
 * the other way: each value is looked up under a key returned by DSADF.dsadg and falls back to the
 * constructor default (null, false or 0) when that key is absent. No state is shared; every call
 * builds a new container or a new instance.
 */
package com.zaldetra.global.telrerio.fragment.servicescheduler

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.zaldetra.global.telrerio.model.servicescheduler.Advisor
import com.zaldetra.global.telrerio.model.servicescheduler.Option
import com.zaldetra.global.telrerio.model.servicescheduler.ReminderItem
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceWithCommentItem
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.ServiceMaserati
import com.xtn.seapsdk.DSADF
import java.io.Serializable
import java.util.Date

/**
 * All properties have defaults, so a caller can build partial arguments; the array properties are
 * arrays rather than lists because Bundle stores Parcelable arrays, and being a data class,
 * equality on them compares array references, not contents.
 */
data class ServiceSchedulerCustomerDetailsFragmentArgs(
    val mileage: String? = null,
    val phoneNumber: String? = null,
    val update: Boolean = false,
    val licensePlate: String? = null,
    val slotId: Int = 0,
    val drsServices: Array<ServiceWithCommentItem>? = null,
    val frsServices: Array<ServiceWithCommentItem>? = null,
    val repairServices: Array<ServiceWithCommentItem>? = null,
    val appointmentDate: Date? = null,
    val appointmentAdvisorData: Advisor? = null,
    val appointmentTransportationData: Option? = null,
    val reminders: Array<ReminderItem>? = null,
    val departmentId: String? = null,
    val genericServices: Array<ServiceMaserati>? = null,
    val genericComments: String? = null
) : NavArgs {
    /**
     * Builds a new Bundle on each call; strings, the Boolean, the Int and the Parcelable arrays go
     * in directly, with null arrays or strings stored as null entries rather than left out.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("mileage", this.mileage)
        result.putString("phoneNumber", this.phoneNumber)
        result.putBoolean("update", this.update)
        result.putString("licensePlate", this.licensePlate)
        result.putInt("slotId", this.slotId)
        // putParcelableArray accepts these arrays directly, which requires ServiceWithCommentItem
        // to be a Parcelable type; the same holds for ReminderItem and ServiceMaserati below.
        result.putParcelableArray("drsServices", this.drsServices)
        result.putParcelableArray("frsServices", this.frsServices)
        result.putParcelableArray("repairServices", this.repairServices)
        // The class is tested at runtime so the matching put method is used; the casts run only
        // inside the branch whose check passed. java.util.Date implements Serializable but not
        // Parcelable, so the date goes through putSerializable.
        if (Parcelable::class.java.isAssignableFrom(Date::class.java)) {
            result.putParcelable("appointmentDate", this.appointmentDate as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Date::class.java)) {
            result.putSerializable("appointmentDate", this.appointmentDate as Serializable?)
        }
        // If Advisor is neither Parcelable nor Serializable, both checks fail and nothing is
        // written, so the key is simply missing from the bundle; the Option block below behaves
        // the same way.
        if (Parcelable::class.java.isAssignableFrom(Advisor::class.java)) {
            result.putParcelable("appointmentAdvisorData", this.appointmentAdvisorData as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Advisor::class.java)) {
            result.putSerializable("appointmentAdvisorData", this.appointmentAdvisorData as Serializable?)
        }
        if (Parcelable::class.java.isAssignableFrom(Option::class.java)) {
            result.putParcelable("appointmentTransportationData", this.appointmentTransportationData as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Option::class.java)) {
            result.putSerializable("appointmentTransportationData", this.appointmentTransportationData as Serializable?)
        }
        result.putParcelableArray("reminders", this.reminders)
        result.putString("departmentId", this.departmentId)
        result.putParcelableArray("genericServices", this.genericServices)
        result.putString("genericComments", this.genericComments)
        return result
    }
    /**
     * Mirrors toBundle but stores into a new SavedStateHandle through its indexing set operator,
     * keeping the same keys and the same Parcelable-before-Serializable choice.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result["mileage"] = this.mileage
        result["phoneNumber"] = this.phoneNumber
        result["update"] = this.update
        result["licensePlate"] = this.licensePlate
        result["slotId"] = this.slotId
        // The typed arrays are stored as they are; the fromSavedStateHandle reader later fetches
        // such entries as Array of Parcelable and converts them back element by element.
        result["drsServices"] = this.drsServices
        result["frsServices"] = this.frsServices
        result["repairServices"] = this.repairServices
        // As in toBundle, a type that passes neither check leaves its key unset instead of storing
        // a value of an unsupported kind.
        if (Parcelable::class.java.isAssignableFrom(Date::class.java)) {
            result["appointmentDate"] = this.appointmentDate as Parcelable?
        } else if (Serializable::class.java.isAssignableFrom(Date::class.java)) {
            result["appointmentDate"] = this.appointmentDate as Serializable?
        }
        if (Parcelable::class.java.isAssignableFrom(Advisor::class.java)) {
            result["appointmentAdvisorData"] = this.appointmentAdvisorData as Parcelable?
        } else if (Serializable::class.java.isAssignableFrom(Advisor::class.java)) {
            result["appointmentAdvisorData"] = this.appointmentAdvisorData as Serializable?
        }
        if (Parcelable::class.java.isAssignableFrom(Option::class.java)) {
            result["appointmentTransportationData"] = this.appointmentTransportationData as Parcelable?
        } else if (Serializable::class.java.isAssignableFrom(Option::class.java)) {
            result["appointmentTransportationData"] = this.appointmentTransportationData as Serializable?
        }
        result["reminders"] = this.reminders
        result["departmentId"] = this.departmentId
        result["genericServices"] = this.genericServices
        result["genericComments"] = this.genericComments
        return result
    }
    /**
     * The factories are annotated JvmStatic so Java callers can reach them as static methods on
     * the class.
     */
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ServiceSchedulerCustomerDetailsFragmentArgs {
            // Setting the class loader first lets the Bundle instantiate this app's own Parcelable
            // and Serializable classes when the typed reads below unmarshal them.
            bundle.classLoader = ServiceSchedulerCustomerDetailsFragmentArgs::class.java.classLoader
            // Each field follows one pattern: containsKey decides between the stored value and the
            // default, so a key present with a null value yields null, while an absent key also
            // yields null here.
            val mileage = if (bundle.containsKey(DSADF.dsadg("", ""))) bundle.getString(DSADF.dsadg("", "")) else null
            val phoneNumber = if (bundle.containsKey(DSADF.dsadg("", ""))) bundle.getString(DSADF.dsadg("", "")) else null
            // For the primitives the default matters: with the key absent update becomes false and
            // slotId becomes 0, matching the constructor defaults; with the key present the stored
            // value is used, for example slotId 5 stays 5.
            val update = if (bundle.containsKey(DSADF.dsadg("", ""))) bundle.getBoolean(DSADF.dsadg("", "")) else false
            val licensePlate = if (bundle.containsKey(DSADF.dsadg("", ""))) bundle.getString(DSADF.dsadg("", "")) else null
            val slotId = if (bundle.containsKey(DSADF.dsadg("", ""))) bundle.getInt(DSADF.dsadg("", "")) else 0
            // getParcelableArray returns an Array of Parcelable, so each element is cast and a new
            // typed array is built; an element of another class throws ClassCastException, and a
            // stored null array stays null through the safe calls.
            val drsServices = if (bundle.containsKey(DSADF.dsadg("", ""))) bundle.getParcelableArray(DSADF.dsadg("", ""))?.map {
                it as ServiceWithCommentItem
            }?.toTypedArray() else null
            val frsServices = if (bundle.containsKey(DSADF.dsadg("", ""))) bundle.getParcelableArray(DSADF.dsadg("", ""))?.map {
                it as ServiceWithCommentItem
            }?.toTypedArray() else null
            val repairServices = if (bundle.containsKey(DSADF.dsadg("", ""))) bundle.getParcelableArray(DSADF.dsadg("", ""))?.map {
                it as ServiceWithCommentItem
            }?.toTypedArray() else null
            val appointmentDate: Date?
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                // The guard throws only when Date is neither Parcelable nor Serializable; since
                // Date is Serializable it passes, and the stored object is read with the untyped
                // get and cast.
                if (!Parcelable::class.java.isAssignableFrom(Date::class.java) && !Serializable::class.java.isAssignableFrom(Date::class.java)) {
                    throw UnsupportedOperationException("${Date::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }
                // The nullable cast lets a stored null come back as null, while a stored value of
                // another class throws ClassCastException.
                appointmentDate = bundle.get(DSADF.dsadg("", "")) as Date?
            } else {
                appointmentDate = null
            }
            val appointmentAdvisorData: Advisor?
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                // Unlike toBundle, which skips such a type silently, reading a present key for a
                // type that is neither Parcelable nor Serializable throws
                // UnsupportedOperationException.
                if (!Parcelable::class.java.isAssignableFrom(Advisor::class.java) && !Serializable::class.java.isAssignableFrom(Advisor::class.java)) {
                    throw UnsupportedOperationException("${Advisor::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }
                appointmentAdvisorData = bundle.get(DSADF.dsadg("", "")) as Advisor?
            } else {
                appointmentAdvisorData = null
            }
            val appointmentTransportationData: Option?
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                if (!Parcelable::class.java.isAssignableFrom(Option::class.java) && !Serializable::class.java.isAssignableFrom(Option::class.java)) {
                    throw UnsupportedOperationException("${Option::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }
                appointmentTransportationData = bundle.get(DSADF.dsadg("", "")) as Option?
            } else {
                appointmentTransportationData = null
            }
            // Reminders and generic services use the same cast-and-rebuild step as the service
            // arrays, each element being cast to its own item type.
            val reminders = if (bundle.containsKey(DSADF.dsadg("", ""))) bundle.getParcelableArray(DSADF.dsadg("", ""))?.map {
                it as ReminderItem
            }?.toTypedArray() else null
            val departmentId = if (bundle.containsKey(DSADF.dsadg("", ""))) bundle.getString(DSADF.dsadg("", "")) else null
            val genericServices = if (bundle.containsKey(DSADF.dsadg("", ""))) bundle.getParcelableArray(DSADF.dsadg("", ""))?.map {
                it as ServiceMaserati
            }?.toTypedArray() else null
            // genericComments is read inline in the constructor call, with the same key-present
            // check and null default as the other strings.
            return ServiceSchedulerCustomerDetailsFragmentArgs(
                mileage = mileage, 
                phoneNumber = phoneNumber, 
                update = update, 
                licensePlate = licensePlate, 
                slotId = slotId, 
                drsServices = drsServices, 
                frsServices = frsServices, 
                repairServices = repairServices, 
                appointmentDate = appointmentDate, 
                appointmentAdvisorData = appointmentAdvisorData, 
                appointmentTransportationData = appointmentTransportationData, 
                reminders = reminders, 
                departmentId = departmentId, 
                genericServices = genericServices, 
                genericComments = if (bundle.containsKey(DSADF.dsadg("", ""))) bundle.getString(DSADF.dsadg("", "")) else null
            )
        }
        
        /**
         * Reads a SavedStateHandle with the same defaults as fromBundle but stricter rules for
         * primitives, and needs no class loader because the handle already holds objects.
         */
        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ServiceSchedulerCustomerDetailsFragmentArgs {
            // contains is checked first so that an absent key and a key set to null both end as
            // null for the nullable properties.
            val mileage = if (savedStateHandle.contains(DSADF.dsadg("", ""))) savedStateHandle.get<String?>(DSADF.dsadg("", "")) else null
            val phoneNumber = if (savedStateHandle.contains(DSADF.dsadg("", ""))) savedStateHandle.get<String?>(DSADF.dsadg("", "")) else null
            val update: Boolean
            // A Boolean cannot be null here, so a key that is present but holds null throws
            // IllegalArgumentException with a message from DSADF.dsadg; only an absent key falls
            // back to false.
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                val updateValue = savedStateHandle.get<Boolean?>(DSADF.dsadg("", ""))
                if (updateValue == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
                update = updateValue
            } else {
                update = false
            }
            val licensePlate = if (savedStateHandle.contains(DSADF.dsadg("", ""))) savedStateHandle.get<String?>(DSADF.dsadg("", "")) else null
            // slotId uses the same rule as update: a present null throws IllegalArgumentException,
            // a present value such as 7 gives 7, and an absent key gives 0.
            val slotId: Int
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                val slotIdValue = savedStateHandle.get<Int?>(DSADF.dsadg("", ""))
                if (slotIdValue == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
                slotId = slotIdValue.toInt()
            } else {
                slotId = 0
            }
            // The handle returns the stored entry as an Array of Parcelable; each element is cast
            // to its item type and copied into a typed array, and a wrong element type throws
            // ClassCastException.
            val drsServices = if (savedStateHandle.contains(DSADF.dsadg("", ""))) savedStateHandle.get<Array<Parcelable>?>(DSADF.dsadg("", ""))?.map {
                 it as ServiceWithCommentItem
            }?.toTypedArray() else null
            val frsServices = if (savedStateHandle.contains(DSADF.dsadg("", ""))) savedStateHandle.get<Array<Parcelable>?>(DSADF.dsadg("", ""))?.map {
                 it as ServiceWithCommentItem
            }?.toTypedArray() else null
            val repairServices = if (savedStateHandle.contains(DSADF.dsadg("", ""))) savedStateHandle.get<Array<Parcelable>?>(DSADF.dsadg("", ""))?.map {
                 it as ServiceWithCommentItem
            }?.toTypedArray() else null
            // The object-typed properties repeat the fromBundle guard, throwing
            // UnsupportedOperationException when the present key's type is neither Parcelable nor
            // Serializable, then read with a typed get.
            val appointmentDate: Date?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                if (!Parcelable::class.java.isAssignableFrom(Date::class.java) && !Serializable::class.java.isAssignableFrom(Date::class.java)) {
                    throw UnsupportedOperationException("${Date::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }
                appointmentDate = savedStateHandle.get<Date?>(DSADF.dsadg("", ""))
            } else {
                appointmentDate = null
            }
            val appointmentAdvisorData: Advisor?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                if (!Parcelable::class.java.isAssignableFrom(Advisor::class.java) && !Serializable::class.java.isAssignableFrom(Advisor::class.java)) {
                    throw UnsupportedOperationException("${Advisor::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }
                appointmentAdvisorData = savedStateHandle.get<Advisor?>(DSADF.dsadg("", ""))
            } else {
                appointmentAdvisorData = null
            }
            val appointmentTransportationData: Option?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                if (!Parcelable::class.java.isAssignableFrom(Option::class.java) && !Serializable::class.java.isAssignableFrom(Option::class.java)) {
                    throw UnsupportedOperationException("${Option::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }
                appointmentTransportationData = savedStateHandle.get<Option?>(DSADF.dsadg("", ""))
            } else {
                appointmentTransportationData = null
            }
            val reminders = if (savedStateHandle.contains(DSADF.dsadg("", ""))) savedStateHandle.get<Array<Parcelable>?>(DSADF.dsadg("", ""))?.map {
                 it as ReminderItem
            }?.toTypedArray() else null
            val departmentId = if (savedStateHandle.contains(DSADF.dsadg("", ""))) savedStateHandle.get<String?>(DSADF.dsadg("", "")) else null
            val genericServices = if (savedStateHandle.contains(DSADF.dsadg("", ""))) savedStateHandle.get<Array<Parcelable>?>(DSADF.dsadg("", ""))?.map {
                 it as ServiceMaserati
            }?.toTypedArray() else null
            // The instance is built from the values read above, with genericComments again read
            // inline under its own key-present check.
            return ServiceSchedulerCustomerDetailsFragmentArgs(
                mileage = mileage, 
                phoneNumber = phoneNumber, 
                update = update, 
                licensePlate = licensePlate, 
                slotId = slotId, 
                drsServices = drsServices, 
                frsServices = frsServices, 
                repairServices = repairServices, 
                appointmentDate = appointmentDate, 
                appointmentAdvisorData = appointmentAdvisorData, 
                appointmentTransportationData = appointmentTransportationData, 
                reminders = reminders, 
                departmentId = departmentId, 
                genericServices = genericServices, 
                genericComments = if (savedStateHandle.contains(DSADF.dsadg("", ""))) savedStateHandle.get<String?>(DSADF.dsadg("", "")) else null
            )
        }
    }
}
