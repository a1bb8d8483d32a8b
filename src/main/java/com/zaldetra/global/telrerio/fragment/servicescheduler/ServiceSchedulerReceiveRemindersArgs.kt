/*
 * Converts three required string navigation arguments to and from a Bundle or a SavedStateHandle.
 * toBundle and toSavedStateHandle store each property under a literal key. fromBundle and
 * fromSavedStateHandle read three values under keys returned by DSADF.dsadg and build a new
 * instance. Both readers throw IllegalArgumentException on an absent or null value, so a returned
 * instance never holds a null.
 */
package com.zaldetra.global.telrerio.fragment.servicescheduler

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.xtn.seapsdk.DSADF
import kotlin.jvm.JvmStatic

/**
 * Being a data class gives value equality and copy; all three properties are non-null Strings.
 */
data class ServiceSchedulerReceiveRemindersArgs(
  val appointmentId: String,
  val departmentId: String,
  val appointmentTime: String
) : NavArgs {
  /**
   * Each call builds a fresh Bundle with one putString entry per property, named after that
   * property.
   */
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("appointmentId", this.appointmentId)
    result.putString("departmentId", this.departmentId)
    result.putString("appointmentTime", this.appointmentTime)
    return result
  }

  /**
   * Mirrors toBundle, writing the same three entries into a new SavedStateHandle instead.
   */
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("appointmentId", this.appointmentId)
    result.set("departmentId", this.departmentId)
    result.set("appointmentTime", this.appointmentTime)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ServiceSchedulerReceiveRemindersArgs {
      // The class loader is set before any read, so unparcelling the bundle can resolve classes
      // from this app.
      bundle.classLoader = ServiceSchedulerReceiveRemindersArgs::class.java.classLoader
      // Each value passes two checks: a missing key throws in the else branch, and a key holding
      // null throws in the inner branch.
      val __appointmentId : String?
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        __appointmentId = bundle.getString(DSADF.dsadg("", ""))
        if (__appointmentId == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      val __departmentId : String?
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        __departmentId = bundle.getString(DSADF.dsadg("", ""))
        if (__departmentId == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      val __appointmentTime : String?
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        __appointmentTime = bundle.getString(DSADF.dsadg("", ""))
        if (__appointmentTime == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      // Reached only when all three reads succeeded; smart casts let the String? locals pass as
      // String.
      return ServiceSchedulerReceiveRemindersArgs(__appointmentId, __departmentId, __appointmentTime)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ServiceSchedulerReceiveRemindersArgs {
      // Applies the same two-step check as fromBundle, using the handle's contains and indexed
      // get.
      val __appointmentId : String?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        __appointmentId = savedStateHandle[DSADF.dsadg("", "")]
        if (__appointmentId == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      val __departmentId : String?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        __departmentId = savedStateHandle[DSADF.dsadg("", "")]
        if (__departmentId == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      val __appointmentTime : String?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        __appointmentTime = savedStateHandle[DSADF.dsadg("", "")]
        if (__appointmentTime == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      // As in fromBundle, any failed read throws before this point, so no partial instance is
      // built.
      return ServiceSchedulerReceiveRemindersArgs(__appointmentId, __departmentId, __appointmentTime)
    }
  }
}
