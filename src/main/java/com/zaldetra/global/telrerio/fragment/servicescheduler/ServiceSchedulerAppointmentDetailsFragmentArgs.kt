/*
 * Carries the arguments of the appointment-details screen and converts them to and from an Android
 * Bundle and a SavedStateHandle. toBundle and toSavedStateHandle write all ten properties under
 * fixed literal keys. fromBundle and fromSavedStateHandle read them back under keys returned by
 * DSADF.dsadg, check the two required strings, fill in defaults for absent optional values and
 * cast the parcelable arrays back to their element types. equals, hashCode and toString are
 * written by hand so that the array properties are hashed and printed by their contents.
 */
package com.zaldetra.global.telrerio.fragment.servicescheduler

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceWithCommentItem
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.ServiceMaserati
import com.xtn.seapsdk.DSADF

/**
 * mileage and genericComments have no default, so every caller must supply them, and both readers
 * reject a missing or null value for either. The other eight properties default to null, false or
 * 0, so callers may omit them.
 */
data class ServiceSchedulerAppointmentDetailsFragmentArgs(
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
) : NavArgs {
  /**
   * The suppression only silences the compiler's warning on the array casts below. Each value goes
   * under a key spelled like its property.
   */
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val __result = Bundle()
    __result.putString("mileage", this.mileage)
    // A null array is stored as a null entry under its key, not left out of the bundle.
    __result.putParcelableArray("drsServices", this.drsServices as
        Array<Parcelable?>?)
    __result.putParcelableArray("frsServices", this.frsServices as
        Array<Parcelable?>?)
    __result.putParcelableArray("repairServices", this.repairServices as
        Array<Parcelable?>?)
    __result.putBoolean("update", this.update)
    __result.putParcelableArray("genericServices", this.genericServices as
        Array<Parcelable?>?)
    __result.putString("phoneNumber", this.phoneNumber)
    __result.putString("genericComments", this.genericComments)
    __result.putString("licensePlate", this.licensePlate)
    __result.putInt("slotId", this.slotId)
    return __result
  }

  /**
   * Holds the arrays as typed arrays, without the Parcelable casts that toBundle applies.
   */
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toSavedStateHandle(): SavedStateHandle {
    val __result = SavedStateHandle()
    __result.set("mileage", this.mileage)
    __result.set("drsServices", this.drsServices)
    __result.set("frsServices", this.frsServices)
    __result.set("repairServices", this.repairServices)
    __result.set("update", this.update)
    __result.set("genericServices", this.genericServices)
    __result.set("phoneNumber", this.phoneNumber)
    __result.set("genericComments", this.genericComments)
    __result.set("licensePlate", this.licensePlate)
    __result.set("slotId", this.slotId)
    return __result
  }

  /**
   * Fields are compared in declaration order, and the first mismatch returns false.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ServiceSchedulerAppointmentDetailsFragmentArgs) return false
    if (mileage != other.mileage) return false
    if (genericComments != other.genericComments) return false
    if (drsServices != other.drsServices) return false
    if (frsServices != other.frsServices) return false
    if (repairServices != other.repairServices) return false
    if (update != other.update) return false
    if (genericServices != other.genericServices) return false
    if (phoneNumber != other.phoneNumber) return false
    if (licensePlate != other.licensePlate) return false
    if (slotId != other.slotId) return false
    return true
  }

  /**
   * Each step multiplies the running value by 31 and adds the next field's hash. For example, a
   * running value of 2 followed by slotId 5 gives 31 * 2 + 5 = 67, since an Int hashes to itself.
   */
  override fun hashCode(): Int {
    var __result = mileage.hashCode()
    __result = 31 * __result + genericComments.hashCode()
    // Array fields are hashed by their elements, and a null array adds 0.
    __result = 31 * __result + (drsServices?.contentHashCode() ?: 0)
    __result = 31 * __result + (frsServices?.contentHashCode() ?: 0)
    __result = 31 * __result + (repairServices?.contentHashCode() ?: 0)
    // A Boolean hashes to 1231 for true and 1237 for false.
    __result = 31 * __result + update.hashCode()
    __result = 31 * __result + (genericServices?.contentHashCode() ?: 0)
    __result = 31 * __result + (phoneNumber?.hashCode() ?: 0)
    __result = 31 * __result + (licensePlate?.hashCode() ?: 0)
    __result = 31 * __result + slotId.hashCode()
    return __result
  }

  /**
   * contentToString prints each array's elements, or "null" when the array is null.
   */
  override fun toString(): String {
    return """ServiceSchedulerAppointmentDetailsFragmentArgs(mileage=$mileage, genericComments=$genericComments, drsServices=${drsServices.contentToString()}, frsServices=${frsServices.contentToString()}, repairServices=${repairServices.contentToString()}, update=$update, genericServices=${genericServices.contentToString()}, phoneNumber=$phoneNumber, licensePlate=$licensePlate, slotId=$slotId)"""
  }

  companion object {
    /**
     * Reads each value under the key that DSADF.dsadg returns. Fields follow toBundle's write
     * order, not the constructor order.
     */
    @JvmStatic
    fun fromBundle(bundle: Bundle):
        ServiceSchedulerAppointmentDetailsFragmentArgs {
      // The bundle needs this class's class loader so it can rebuild the custom Parcelable
      // elements when the arrays are read.
      bundle.classLoader =
          ServiceSchedulerAppointmentDetailsFragmentArgs::class.java.classLoader
      // Required field. Both a missing key and a key holding null throw IllegalArgumentException
      // before anything else is read.
      val __mileage : String?
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        __mileage = bundle.getString(DSADF.dsadg("", ""))
        if (__mileage == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      // An absent key and a stored null both give a null array. A present array is copied element
      // by element, and an element of another type, or a null element, fails the cast.
      val __drsServices : Array<ServiceWithCommentItem>?
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        __drsServices =
            bundle.getParcelableArray(DSADF.dsadg("", ""))?.map {
            it as ServiceWithCommentItem
        }?.toTypedArray()
      } else {
        __drsServices = null
      }
      val __frsServices : Array<ServiceWithCommentItem>?
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        __frsServices =
            bundle.getParcelableArray(DSADF.dsadg("", ""))?.map {
            it as ServiceWithCommentItem
        }?.toTypedArray()
      } else {
        __frsServices = null
      }
      val __repairServices : Array<ServiceWithCommentItem>?
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        __repairServices =
            bundle.getParcelableArray(DSADF.dsadg("", ""))?.map {
            it as ServiceWithCommentItem
        }?.toTypedArray()
      } else {
        __repairServices = null
      }
      // The key's presence is checked because getBoolean alone cannot tell an absent key from a
      // stored false. Absent yields false, matching the constructor default.
      val __update : Boolean
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        __update = bundle.getBoolean(DSADF.dsadg("", ""))
      } else {
        __update = false
      }
      val __genericServices : Array<ServiceMaserati>?
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        __genericServices =
            bundle.getParcelableArray(DSADF.dsadg("", ""))?.map {
            it as ServiceMaserati
        }?.toTypedArray()
      } else {
        __genericServices = null
      }
      // Optional and nullable: an absent key and a stored null both give null, with no exception.
      val __phoneNumber : String?
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        __phoneNumber = bundle.getString(DSADF.dsadg("", ""))
      } else {
        __phoneNumber = null
      }
      // Read after the optional fields, so a bundle missing only this key still fails, even when
      // everything before it is valid.
      val __genericComments : String?
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        __genericComments = bundle.getString(DSADF.dsadg("", ""))
        if (__genericComments == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      val __licensePlate : String?
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        __licensePlate = bundle.getString(DSADF.dsadg("", ""))
      } else {
        __licensePlate = null
      }
      val __slotId : Int
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        __slotId = bundle.getInt(DSADF.dsadg("", ""))
      } else {
        __slotId = 0
      }
      // Arguments are passed in constructor order, where genericComments comes second, not in the
      // order they were read.
      return ServiceSchedulerAppointmentDetailsFragmentArgs(__mileage,
          __genericComments, __drsServices, __frsServices, __repairServices,
          __update, __genericServices, __phoneNumber, __licensePlate, __slotId)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
        ServiceSchedulerAppointmentDetailsFragmentArgs {
      // Mirrors fromBundle, but uses contains and get on the handle and needs no class-loader
      // setup.
      val __mileage : String?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        __mileage = savedStateHandle.get<String?>(DSADF.dsadg("", ""))
        if (__mileage == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      // The stored value is fetched as an array of Parcelable and then cast per element. An absent
      // key or a null value gives null.
      val __drsServices : Array<ServiceWithCommentItem>?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        __drsServices =
            savedStateHandle.get<Array<Parcelable?>>(DSADF.dsadg("", ""))?.map {
            it as ServiceWithCommentItem
        }?.toTypedArray()
      } else {
        __drsServices = null
      }
      val __frsServices : Array<ServiceWithCommentItem>?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        __frsServices =
            savedStateHandle.get<Array<Parcelable?>>(DSADF.dsadg("", ""))?.map {
            it as ServiceWithCommentItem
        }?.toTypedArray()
      } else {
        __frsServices = null
      }
      val __repairServices : Array<ServiceWithCommentItem>?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        __repairServices =
            savedStateHandle.get<Array<Parcelable?>>(DSADF.dsadg("", ""))?.map {
            it as ServiceWithCommentItem
        }?.toTypedArray()
      } else {
        __repairServices = null
      }
      // Unlike the Bundle path, a present key holding null throws IllegalArgumentException instead
      // of falling back to false. Only an absent key gives the default.
      val __update : Boolean?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        __update = savedStateHandle.get<Boolean?>(DSADF.dsadg("", ""))
        if (__update == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else {
        __update = false
      }
      val __genericServices : Array<ServiceMaserati>?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        __genericServices =
            savedStateHandle.get<Array<Parcelable?>>(DSADF.dsadg("", ""))?.map {
            it as ServiceMaserati
        }?.toTypedArray()
      } else {
        __genericServices = null
      }
      val __phoneNumber : String?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        __phoneNumber = savedStateHandle.get<String?>(DSADF.dsadg("", ""))
      } else {
        __phoneNumber = null
      }
      val __genericComments : String?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        __genericComments = savedStateHandle.get<String?>(DSADF.dsadg("", ""))
        if (__genericComments == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      val __licensePlate : String?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        __licensePlate = savedStateHandle.get<String?>(DSADF.dsadg("", ""))
      } else {
        __licensePlate = null
      }
      // Same rule as update: absent gives 0, but a stored null throws.
      val __slotId : Int?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        __slotId = savedStateHandle.get<Int?>(DSADF.dsadg("", ""))
        if (__slotId == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else {
        __slotId = 0
      }
      // Builds the result in the same constructor order as fromBundle, so both readers yield equal
      // arguments for equivalent input.
      return ServiceSchedulerAppointmentDetailsFragmentArgs(__mileage,
          __genericComments, __drsServices, __frsServices, __repairServices,
          __update, __genericServices, __phoneNumber, __licensePlate, __slotId)
    }
  }
}
