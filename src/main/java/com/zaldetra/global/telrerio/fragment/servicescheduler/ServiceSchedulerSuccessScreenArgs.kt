/*
 * Carries the arguments of the service scheduler success screen and converts them to and from a
 * Bundle or a SavedStateHandle, as NavArgs requires. The two to- methods write each property under
 * its own name, while the companion parsers read each field back only after checking that its key
 * is present. If a key is absent, the parsers fall back to a value from DSADF.dsadg, or to false
 * for the flag. appointmentId and departmentId are stricter: a present key that holds null makes
 * the parsers throw IllegalArgumentException. The from- methods only delegate to the matching
 * parse methods.
 */
package com.zaldetra.global.telrerio.fragment.servicescheduler

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.xtn.seapsdk.DSADF
import kotlin.jvm.JvmStatic

/**
 * Only appointmentId and departmentId are non-nullable, so they are the only strings whose null
 * values the parsers reject.
 */
data class ServiceSchedulerSuccessScreenArgs(
  val appointmentId: String = "",
  val departmentId: String = "",
  val isEmeaMaseatiCase: Boolean = false,
  val serviceDate: String? = "",
  val serviceTime: String? = "",
  val dealerName: String? = "",
  val locationDealer: String? = ""
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    // Nullable properties are written even when they are null, so their keys are still present in
    // the result and a later containsKey check returns true for them.
    val result = Bundle()
    result.putString("appointmentId", this.appointmentId)
    result.putString("departmentId", this.departmentId)
    result.putBoolean("isEmeaMaseatiCase", this.isEmeaMaseatiCase)
    result.putString("serviceDate", this.serviceDate)
    result.putString("serviceTime", this.serviceTime)
    result.putString("dealerName", this.dealerName)
    result.putString("locationDealer", this.locationDealer)
    return result
  }

  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    // set stores a null value under its key in the same way, which keeps this output shaped like
    // the toBundle output.
    result.set("appointmentId", this.appointmentId)
    result.set("departmentId", this.departmentId)
    result.set("isEmeaMaseatiCase", this.isEmeaMaseatiCase)
    result.set("serviceDate", this.serviceDate)
    result.set("serviceTime", this.serviceTime)
    result.set("dealerName", this.dealerName)
    result.set("locationDealer", this.locationDealer)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ServiceSchedulerSuccessScreenArgs =
        parseBundle(bundle)

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
        ServiceSchedulerSuccessScreenArgs = parseSavedStateHandle(savedStateHandle)

    @JvmStatic
    fun parseBundle(bundle: Bundle): ServiceSchedulerSuccessScreenArgs {
      // The class loader is set before the first read, so the Bundle unpacks its values with this
      // class's loader.
      bundle.setClassLoader(ServiceSchedulerSuccessScreenArgs::class.java.classLoader)
      val __appointmentId : String?
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        __appointmentId = bundle.getString(DSADF.dsadg("", ""))
        // A key that is present but holds null is rejected here, not replaced by the fallback;
        // only a missing key takes the fallback branch.
        if (__appointmentId == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else {
        __appointmentId = DSADF.dsadg("", "")
      }
      val __departmentId : String?
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        __departmentId = bundle.getString(DSADF.dsadg("", ""))
        if (__departmentId == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else {
        __departmentId = DSADF.dsadg("", "")
      }
      val __isEmeaMaseatiCase : Boolean
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        // getBoolean returns false when the stored value is not a Boolean, so this field can never
        // make parseBundle throw.
        __isEmeaMaseatiCase = bundle.getBoolean(DSADF.dsadg("", ""))
      } else {
        __isEmeaMaseatiCase = false
      }
      val __serviceDate : String?
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        // Unlike the two ids, these nullable strings accept a stored null as it is.
        __serviceDate = bundle.getString(DSADF.dsadg("", ""))
      } else {
        __serviceDate = DSADF.dsadg("", "")
      }
      val __serviceTime : String?
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        __serviceTime = bundle.getString(DSADF.dsadg("", ""))
      } else {
        __serviceTime = DSADF.dsadg("", "")
      }
      val __dealerName : String?
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        __dealerName = bundle.getString(DSADF.dsadg("", ""))
      } else {
        __dealerName = DSADF.dsadg("", "")
      }
      val __locationDealer : String?
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        __locationDealer = bundle.getString(DSADF.dsadg("", ""))
      } else {
        __locationDealer = DSADF.dsadg("", "")
      }
      // For example, a bundle holding only the flag key set to true yields isEmeaMaseatiCase true,
      // with every string taken from its fallback.
      return ServiceSchedulerSuccessScreenArgs(__appointmentId, __departmentId, __isEmeaMaseatiCase,
          __serviceDate, __serviceTime, __dealerName, __locationDealer)
    }

    @JvmStatic
    fun parseSavedStateHandle(savedStateHandle: SavedStateHandle):
        ServiceSchedulerSuccessScreenArgs {
      // The same presence rules as parseBundle apply here, but values are read with get and no
      // class loader is set first.
      val __appointmentId : String?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        __appointmentId = savedStateHandle.get<String?>(DSADF.dsadg("", ""))
        if (__appointmentId == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else {
        __appointmentId = DSADF.dsadg("", "")
      }
      val __departmentId : String?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        __departmentId = savedStateHandle.get<String?>(DSADF.dsadg("", ""))
        if (__departmentId == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else {
        __departmentId = DSADF.dsadg("", "")
      }
      val __isEmeaMaseatiCase : Boolean?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        // The flag is read as a nullable Boolean, so a key holding null throws here, whereas the
        // Bundle path returns false in that case.
        __isEmeaMaseatiCase = savedStateHandle.get<Boolean?>(DSADF.dsadg("", ""))
        if (__isEmeaMaseatiCase == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else {
        __isEmeaMaseatiCase = false
      }
      val __serviceDate : String?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        __serviceDate = savedStateHandle.get<String?>(DSADF.dsadg("", ""))
      } else {
        __serviceDate = DSADF.dsadg("", "")
      }
      val __serviceTime : String?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        __serviceTime = savedStateHandle.get<String?>(DSADF.dsadg("", ""))
      } else {
        __serviceTime = DSADF.dsadg("", "")
      }
      val __dealerName : String?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        __dealerName = savedStateHandle.get<String?>(DSADF.dsadg("", ""))
      } else {
        __dealerName = DSADF.dsadg("", "")
      }
      val __locationDealer : String?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        __locationDealer = savedStateHandle.get<String?>(DSADF.dsadg("", ""))
      } else {
        __locationDealer = DSADF.dsadg("", "")
      }
      return ServiceSchedulerSuccessScreenArgs(__appointmentId, __departmentId, __isEmeaMaseatiCase,
          __serviceDate, __serviceTime, __dealerName, __locationDealer)
    }
  }
}
