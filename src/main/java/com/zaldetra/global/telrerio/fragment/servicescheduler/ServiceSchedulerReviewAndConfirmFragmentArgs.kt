/*
 * Holds the arguments for a service-scheduling review-and-confirm screen and converts them to and
 * from the two containers used by Android Navigation and lifecycle code: a Bundle and a
 * SavedStateHandle. The companion's fromBundle and fromSavedStateHandle rebuild an instance one
 * property at a time. Each checks whether its key is present and falls back to the constructor
 * default when it is not. toBundle and toSavedStateHandle go the other way and write the
 * properties under literal names. The four converters share no state: each works only on its
 * argument or on this instance, so they can be called in any order.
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
import kotlin.jvm.JvmStatic

/**
 * Every property has a default: null for strings, objects and arrays, false for isNew and
 * isModified, and 0 for slotId. So an instance can be built with no arguments, and each reader
 * below can fall back one key at a time.
 */
data class ServiceSchedulerReviewAndConfirmFragmentArgs(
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
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ServiceSchedulerReviewAndConfirmFragmentArgs {
            // The class loader is set before any read so the Bundle can unmarshal the app's own
            // Parcelable model types. Without it, the Parcelable arrays and objects below could
            // fail to load when the Bundle was restored from a parcel.
            bundle.classLoader = ServiceSchedulerReviewAndConfirmFragmentArgs::class.java.classLoader
                 // Each property follows the same three steps: test the key with containsKey, read
                 // it with a typed getter, or else use the constructor's default. getString
                 // returns null, not an exception, when the key holds a value that is not a
                 // String.
                 val __mileage : String?
                 if (bundle.containsKey(DSADF.dsadg("", ""))) {
                     __mileage = bundle.getString(DSADF.dsadg("", ""))
                 } else {
                     __mileage = null
                 }
                 // The three service lists are read independently, so any subset of them may be
                 // null while the others are filled.
                 val __drsServices : Array<ServiceWithCommentItem>?
                 if (bundle.containsKey(DSADF.dsadg("", ""))) {
                     // getParcelableArray returns Array<Parcelable>. map casts every element, and
                     // toTypedArray copies the result into a new typed array. One element of
                     // another Parcelable type throws ClassCastException. A stored null passes
                     // through ?. as null. Example: a stored three-item array yields a new
                     // three-element array, and an empty stored array yields an empty array, not
                     // null.
                     __drsServices = bundle.getParcelableArray(DSADF.dsadg("", "")) ?.map {
                         it as ServiceWithCommentItem
                     } ?.toTypedArray()
                 } else {
                     __drsServices = null
                 }
                 val __frsServices : Array<ServiceWithCommentItem>?
                 if (bundle.containsKey(DSADF.dsadg("", ""))) {
                     __frsServices = bundle.getParcelableArray(DSADF.dsadg("", "")) ?.map {
                         it as ServiceWithCommentItem
                     } ?.toTypedArray()
                 } else {
                     __frsServices = null
                 }
                 val __repairServices : Array<ServiceWithCommentItem>?
                 if (bundle.containsKey(DSADF.dsadg("", ""))) {
                     __repairServices = bundle.getParcelableArray(DSADF.dsadg("", "")) ?.map {
                         it as ServiceWithCommentItem
                     } ?.toTypedArray()
                 } else {
                     __repairServices = null
                 }
                 val __departmentId : String?
                 if (bundle.containsKey(DSADF.dsadg("", ""))) {
                     __departmentId = bundle.getString(DSADF.dsadg("", ""))
                 } else {
                     __departmentId = null
                 }
                 // The three single-object properties use a type guard before reading, because
                 // they are fetched with the untyped get and then cast.
                 val __appointmentDate : Date?
                 if (bundle.containsKey(DSADF.dsadg("", ""))) {
                     // java.util.Date implements Serializable, so for Date this check is true and
                     // the throw branch below is not reached.
                     if (Parcelable::class.java.isAssignableFrom(Date::class.java) ||
                             Serializable::class.java.isAssignableFrom(Date::class.java)) {
                         // bundle.get returns the raw stored value. The cast accepts null but
                         // throws ClassCastException when the key holds something other than a
                         // Date.
                         __appointmentDate = bundle.get(DSADF.dsadg("", "")) as Date?
                     } else {
                         throw UnsupportedOperationException(Date::class.java.name +
                                 " must implement Parcelable or Serializable or must be an Enum.")
                     }
                 } else {
                     __appointmentDate = null
                 }
                 val __appointmentAdvisorData : Advisor?
                 if (bundle.containsKey(DSADF.dsadg("", ""))) {
                     // For Advisor the guard decides between reading the stored object and failing
                     // fast with UnsupportedOperationException before any cast is attempted. Which
                     // branch runs depends on how Advisor is declared.
                     if (Parcelable::class.java.isAssignableFrom(Advisor::class.java) ||
                             Serializable::class.java.isAssignableFrom(Advisor::class.java)) {
                         __appointmentAdvisorData = bundle.get(DSADF.dsadg("", "")) as Advisor?
                     } else {
                         throw UnsupportedOperationException(Advisor::class.java.name +
                                 " must implement Parcelable or Serializable or must be an Enum.")
                     }
                 } else {
                     __appointmentAdvisorData = null
                 }
                 // Option goes through the same guard and cast as Advisor, so a stored value of
                 // any other type throws ClassCastException.
                 val __appointmentTransportationData : Option?
                 if (bundle.containsKey(DSADF.dsadg("", ""))) {
                     if (Parcelable::class.java.isAssignableFrom(Option::class.java) ||
                             Serializable::class.java.isAssignableFrom(Option::class.java)) {
                         __appointmentTransportationData = bundle.get(DSADF.dsadg("", "")) as Option?
                     } else {
                         throw UnsupportedOperationException(Option::class.java.name +
                                 " must implement Parcelable or Serializable or must be an Enum.")
                     }
                 } else {
                     __appointmentTransportationData = null
                 }
                 val __isNew : Boolean
                 if (bundle.containsKey(DSADF.dsadg("", ""))) {
                     // getBoolean returns false for a stored null or a non-Boolean value. So once
                     // the key is present, false here means the value was false, null or
                     // unreadable.
                     __isNew = bundle.getBoolean(DSADF.dsadg("", ""))
                 } else {
                     __isNew = false
                 }
                 val __appointmentId : String?
                 if (bundle.containsKey(DSADF.dsadg("", ""))) {
                     __appointmentId = bundle.getString(DSADF.dsadg("", ""))
                 } else {
                     __appointmentId = null
                 }
                 // Reminders use the same cast-and-copy steps as the service arrays; a single
                 // mismatched element makes the whole read throw.
                 val __reminders : Array<ReminderItem>?
                 if (bundle.containsKey(DSADF.dsadg("", ""))) {
                     __reminders = bundle.getParcelableArray(DSADF.dsadg("", "")) ?.map {
                         it as ReminderItem
                     } ?.toTypedArray()
                 } else {
                     __reminders = null
                 }
                 val __phoneNumber : String?
                 if (bundle.containsKey(DSADF.dsadg("", ""))) {
                     __phoneNumber = bundle.getString(DSADF.dsadg("", ""))
                 } else {
                     __phoneNumber = null
                 }
                 val __dateString : String?
                 if (bundle.containsKey(DSADF.dsadg("", ""))) {
                     __dateString = bundle.getString(DSADF.dsadg("", ""))
                 } else {
                     __dateString = null
                 }
                 // genericServices uses a different element type from the three service lists, so
                 // an array holding service-with-comment items under this key fails the cast.
                 val __genericServices : Array<ServiceMaserati>?
                 if (bundle.containsKey(DSADF.dsadg("", ""))) {
                     __genericServices = bundle.getParcelableArray(DSADF.dsadg("", "")) ?.map {
                         it as ServiceMaserati
                     } ?.toTypedArray()
                 } else {
                     __genericServices = null
                 }
                 val __isModified : Boolean
                 if (bundle.containsKey(DSADF.dsadg("", ""))) {
                     __isModified = bundle.getBoolean(DSADF.dsadg("", ""))
                 } else {
                     __isModified = false
                 }
                 val __genericComments : String?
                 if (bundle.containsKey(DSADF.dsadg("", ""))) {
                     __genericComments = bundle.getString(DSADF.dsadg("", ""))
                 } else {
                     __genericComments = null
                 }
                 val __licensePlate : String?
                 if (bundle.containsKey(DSADF.dsadg("", ""))) {
                     __licensePlate = bundle.getString(DSADF.dsadg("", ""))
                 } else {
                     __licensePlate = null
                 }
                 val __slotId : Int
                 if (bundle.containsKey(DSADF.dsadg("", ""))) {
                     // getInt returns 0 for a stored null or non-Int value. So a result of 0
                     // cannot distinguish an absent key, a stored 0 and an unreadable entry.
                     __slotId = bundle.getInt(DSADF.dsadg("", ""))
                 } else {
                     __slotId = 0
                 }
             // Arguments are passed by position, so their order must match the constructor's
             // parameter list exactly. Swapping two values of the same type, such as phoneNumber
             // and dateString, would still compile but mix them up.
             return ServiceSchedulerReviewAndConfirmFragmentArgs(__mileage, __drsServices, __frsServices, __repairServices, __departmentId,
                     __appointmentDate, __appointmentAdvisorData, __appointmentTransportationData, __isNew, __appointmentId,
                     __reminders, __phoneNumber, __dateString, __genericServices, __isModified, __genericComments,
                     __licensePlate, __slotId)
        }

         /**
          * Uses the same per-key presence checks and defaults as fromBundle, but reads through the
          * handle's generic getter instead of typed Bundle getters. It also rejects a stored null
          * for the three non-null properties rather than turning it into a default.
          */
         @JvmStatic
         fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                 ServiceSchedulerReviewAndConfirmFragmentArgs {
             // The indexed get takes the stored value as the declared local type. There is no
             // typed getter here, so a mismatched value is not converted to null or a default the
             // way getString does in fromBundle.
             val __mileage : String?
             if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                 __mileage = savedStateHandle[DSADF.dsadg("", "")]
             } else {
                 __mileage = null
             }
             val __drsServices : Array<ServiceWithCommentItem>?
             if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                 // The stored array is fetched as Array<Parcelable>; then each element is cast to
                 // the item type and copied into a new typed array, as in fromBundle.
                 __drsServices = savedStateHandle.get<Array<Parcelable>>(DSADF.dsadg("", ""))
                         ?.map {
                             it as ServiceWithCommentItem
                         }
                         ?.toTypedArray()
             } else {
                 __drsServices = null
             }
             val __frsServices : Array<ServiceWithCommentItem>?
             if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                 __frsServices = savedStateHandle.get<Array<Parcelable>>(DSADF.dsadg("", ""))
                         ?.map {
                             it as ServiceWithCommentItem
                         }
                         ?.toTypedArray()
             } else {
                 __frsServices = null
             }
             val __repairServices : Array<ServiceWithCommentItem>?
             if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                 __repairServices = savedStateHandle.get<Array<Parcelable>>(DSADF.dsadg("", ""))
                         ?.map {
                             it as ServiceWithCommentItem
                         }
                         ?.toTypedArray()
             } else {
                 __repairServices = null
             }
             val __departmentId : String?
             if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                 __departmentId = savedStateHandle[DSADF.dsadg("", "")]
             } else {
                 __departmentId = null
             }
             val __appointmentDate : Date?
             if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                 // As in fromBundle, Date passes this guard because it is Serializable.
                 if (Parcelable::class.java.isAssignableFrom(Date::class.java) ||
                         Serializable::class.java.isAssignableFrom(Date::class.java)) {
                  // No explicit cast appears here; the expected type comes from the declared local
                  // through the generic get.
                  __appointmentDate = savedStateHandle[DSADF.dsadg("", "")]
                 } else {
                     throw UnsupportedOperationException(Date::class.java.name +
                             " must implement Parcelable or Serializable or must be an Enum.")
                 }
             } else {
                 __appointmentDate = null
             }
             val __appointmentAdvisorData : Advisor?
             if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                 if (Parcelable::class.java.isAssignableFrom(Advisor::class.java) ||
                         Serializable::class.java.isAssignableFrom(Advisor::class.java)) {
                  __appointmentAdvisorData = savedStateHandle[DSADF.dsadg("", "")]
                 } else {
                     throw UnsupportedOperationException(Advisor::class.java.name +
                             " must implement Parcelable or Serializable or must be an Enum.")
                 }
             } else {
                 __appointmentAdvisorData = null
             }
             val __appointmentTransportationData : Option?
             if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                 if (Parcelable::class.java.isAssignableFrom(Option::class.java) ||
                         Serializable::class.java.isAssignableFrom(Option::class.java)) {
                  __appointmentTransportationData = savedStateHandle[DSADF.dsadg("", "")]
                 } else {
                     throw UnsupportedOperationException(Option::class.java.name +
                             " must implement Parcelable or Serializable or must be an Enum.")
                 }
             } else {
                 __appointmentTransportationData = null
             }
             // The local is Boolean? even though isNew is not nullable, so a null stored under a
             // present key can be detected. After the throw below, Kotlin smart-casts it to
             // Boolean for the constructor call.
             val __isNew : Boolean?
             if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                 __isNew = savedStateHandle[DSADF.dsadg("", "")]
                 // A present key holding null throws IllegalArgumentException instead of falling
                 // back; only an absent key gets the default.
                 if (__isNew == null) {
                     throw IllegalArgumentException(DSADF.dsadg("", ""))
                 }
             } else {
                 // An absent key gives false, matching the constructor default.
                 __isNew = false
             }
             val __appointmentId : String?
             if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                 __appointmentId = savedStateHandle[DSADF.dsadg("", "")]
             } else {
                 __appointmentId = null
             }
             val __reminders : Array<ReminderItem>?
             if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                 __reminders = savedStateHandle.get<Array<Parcelable>>(DSADF.dsadg("", ""))
                         ?.map {
                             it as ReminderItem
                         }
                         ?.toTypedArray()
             } else {
                 __reminders = null
             }
             val __phoneNumber : String?
             if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                 __phoneNumber = savedStateHandle[DSADF.dsadg("", "")]
             } else {
                 __phoneNumber = null
             }
             val __dateString : String?
             if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                 __dateString = savedStateHandle[DSADF.dsadg("", "")]
             } else {
                 __dateString = null
             }
             val __genericServices : Array<ServiceMaserati>?
             if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                 __genericServices = savedStateHandle.get<Array<Parcelable>>(DSADF.dsadg("", ""))
                         ?.map {
                             it as ServiceMaserati
                         }
                         ?.toTypedArray()
             } else {
                 __genericServices = null
             }
             val __isModified : Boolean?
             if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                 __isModified = savedStateHandle[DSADF.dsadg("", "")]
                 // isModified follows the same rule as isNew: a stored null throws, and an absent
                 // key gives false.
                 if (__isModified == null) {
                     throw IllegalArgumentException(DSADF.dsadg("", ""))
                 }
             } else {
                 __isModified = false
             }
             val __genericComments : String?
             if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                 __genericComments = savedStateHandle[DSADF.dsadg("", "")]
             } else {
                 __genericComments = null
             }
             val __licensePlate : String?
             if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                 __licensePlate = savedStateHandle[DSADF.dsadg("", "")]
             } else {
                 __licensePlate = null
             }
             val __slotId : Int?
             if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                 __slotId = savedStateHandle[DSADF.dsadg("", "")]
                 // A stored null throws here. For the same case, fromBundle's getInt would quietly
                 // return 0.
                 if (__slotId == null) {
                     throw IllegalArgumentException(DSADF.dsadg("", ""))
                 }
             } else {
                 __slotId = 0
             }
             // The positional order matches the constructor exactly as in fromBundle, so both
             // factories must change together if a parameter is added or moved.
             return ServiceSchedulerReviewAndConfirmFragmentArgs(__mileage, __drsServices, __frsServices, __repairServices, __departmentId,
                     __appointmentDate, __appointmentAdvisorData, __appointmentTransportationData, __isNew, __appointmentId,
                     __reminders, __phoneNumber, __dateString, __genericServices, __isModified, __genericComments,
                     __licensePlate, __slotId)
        }
    }
    
    /**
     * Writes each property into a new Bundle under its property name, including null values. Those
     * keys exist afterwards even when their value is null. The only exception is Advisor or Option
     * being neither Parcelable nor Serializable, in which case that key is skipped.
     */
    fun toBundle(): Bundle {
        val __result = Bundle()
        __result.putString ("mileage", this.mileage)
        // Passing the typed array to putParcelableArray compiles only because its element type
        // implements Parcelable. A null array is stored as a null entry under the key.
        __result.putParcelableArray ("drsServices", this.drsServices)
        __result.putParcelableArray ("frsServices", this.frsServices)
        __result.putParcelableArray ("repairServices", this.repairServices)
        __result.putString ("departmentId", this.departmentId)
        // Date is not Parcelable, so this first branch is skipped and the Serializable branch
        // stores the date with putSerializable; a null date becomes a null entry.
        if (Parcelable::class.java.isAssignableFrom(Date::class.java)) {
            __result.putParcelable ("appointmentDate",
                    this.appointmentDate as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Date::class.java)) {
            __result.putSerializable ("appointmentDate",
                    this.appointmentDate as Serializable?)
        }
        // Parcelable is checked first, so a type that is both Parcelable and Serializable is
        // written as Parcelable. If Advisor were neither, no entry for it would be written at all.
        if (Parcelable::class.java.isAssignableFrom(Advisor::class.java)) {
            __result.putParcelable ("appointmentAdvisorData",
                    this.appointmentAdvisorData as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Advisor::class.java)) {
            __result.putSerializable ("appointmentAdvisorData",
                    this.appointmentAdvisorData as Serializable?)
        }
        if (Parcelable::class.java.isAssignableFrom(Option::class.java)) {
            __result.putParcelable ("appointmentTransportationData",
                    this.appointmentTransportationData as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Option::class.java)) {
            __result.putSerializable ("appointmentTransportationData",
                    this.appointmentTransportationData as Serializable?)
        }
        // The two flags and slotId are stored as primitives, so these entries are never null in
        // the result.
        __result.putBoolean ("isNew", this.isNew)
        __result.putString ("appointmentId", this.appointmentId)
        __result.putParcelableArray ("reminders", this.reminders)
        __result.putString ("phoneNumber", this.phoneNumber)
        __result.putString ("dateString", this.dateString)
        __result.putParcelableArray ("genericServices", this.genericServices)
        __result.putBoolean ("isModified", this.isModified)
        __result.putString ("genericComments", this.genericComments)
        __result.putString ("licensePlate", this.licensePlate)
        // slotId is written even when it is 0, so its key is present in every Bundle this method
        // returns.
        __result.putInt ("slotId", this.slotId)
        return __result
    }
    
    /**
     * Fills a new SavedStateHandle with the same literal names as toBundle. It uses the same
     * Parcelable-before-Serializable choice for the three object properties.
     */
    fun toSavedStateHandle(): SavedStateHandle {
        val __result = SavedStateHandle()
        __result.set("mileage", this.mileage)
        // The typed array is stored as it is; a reader fetches it as Array<Parcelable> and casts
        // each element back.
        __result.set("drsServices", this.drsServices)
        __result.set("frsServices", this.frsServices)
        __result.set("repairServices", this.repairServices)
        __result.set("departmentId", this.departmentId)
        if (Parcelable::class.java.isAssignableFrom(Date::class.java)) {
            __result.set("appointmentDate", this.appointmentDate as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Date::class.java)) {
            __result.set("appointmentDate", this.appointmentDate as Serializable?)
        }
        if (Parcelable::class.java.isAssignableFrom(Advisor::class.java)) {
            __result.set("appointmentAdvisorData", this.appointmentAdvisorData as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Advisor::class.java)) {
            __result.set("appointmentAdvisorData", this.appointmentAdvisorData as Serializable?)
        }
        if (Parcelable::class.java.isAssignableFrom(Option::class.java)) {
            __result.set("appointmentTransportationData",
                    this.appointmentTransportationData as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Option::class.java)) {
            __result.set("appointmentTransportationData",
                    this.appointmentTransportationData as Serializable?)
        }
        // isNew, isModified and slotId are set as non-null boxed values here, so a null is never
        // stored under their names by this method.
        __result.set("isNew", this.isNew)
        __result.set("appointmentId", this.appointmentId)
        __result.set("reminders", this.reminders)
        __result.set("phoneNumber", this.phoneNumber)
        __result.set("dateString", this.dateString)
        __result.set("genericServices", this.genericServices)
        __result.set("isModified", this.isModified)
        __result.set("genericComments", this.genericComments)
        __result.set("licensePlate", this.licensePlate)
        __result.set("slotId", this.slotId)
        return __result
    }
}
