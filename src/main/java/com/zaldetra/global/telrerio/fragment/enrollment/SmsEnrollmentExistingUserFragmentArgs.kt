/*
 * Holds this screen's navigation arguments: an optional email, a flow id defaulting to -1 and an
 * SMS-flow flag defaulting to false. It converts them to and from Bundle and SavedStateHandle. The
 * writers store each field under a literal key. The readers look up each key through DSADF.dsadg
 * and fall back to the same defaults when a key is absent.
 */
package com.zaldetra.global.telrerio.fragment.enrollment

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.xtn.seapsdk.DSADF

data class SmsEnrollmentExistingUserFragmentArgs(
  val email: String? = null,
  val enrollmentFlowId: Int = -1,
  val isSmsFlow: Boolean = false,
) : NavArgs {
  fun toBundle(): Bundle {
    // A null email is still written, so the key exists with a null value.
    val result = Bundle()
    result.putString("email", this.email)
    result.putInt("enrollmentFlowId", this.enrollmentFlowId)
    result.putBoolean("isSmsFlow", this.isSmsFlow)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result["email"] = this.email
    result["enrollmentFlowId"] = this.enrollmentFlowId
    result["isSmsFlow"] = this.isSmsFlow
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): SmsEnrollmentExistingUserFragmentArgs {
      // Sets the bundle's class loader before any values are read.
      bundle.setClassLoader(SmsEnrollmentExistingUserFragmentArgs::class.java.classLoader)
      val __email : String?
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        __email = bundle.getString(DSADF.dsadg("", ""))
      } else {
        __email = null
      }
      val __enrollmentFlowId : Int
      // When the key is present but holds no Int, getInt returns 0 rather than the -1 default.
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        __enrollmentFlowId = bundle.getInt(DSADF.dsadg("", ""))
      } else {
        __enrollmentFlowId = -1
      }
      val __isSmsFlow : Boolean
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        __isSmsFlow = bundle.getBoolean(DSADF.dsadg("", ""))
      } else {
        __isSmsFlow = false
      }
      return SmsEnrollmentExistingUserFragmentArgs(__email, __enrollmentFlowId, __isSmsFlow)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
        SmsEnrollmentExistingUserFragmentArgs {
      val __email : String?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        __email = savedStateHandle[DSADF.dsadg("", "")]
      } else {
        __email = null
      }
      // Nullable so that a present key holding null can be detected.
      val __enrollmentFlowId : Int?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        __enrollmentFlowId = savedStateHandle[DSADF.dsadg("", "")]
        // Unlike the email, a flow id stored as null is rejected with IllegalArgumentException
        // instead of falling back to the default.
        if (__enrollmentFlowId == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else {
        __enrollmentFlowId = -1
      }
      val __isSmsFlow : Boolean?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        __isSmsFlow = savedStateHandle[DSADF.dsadg("", "")]
        // A flag stored as null is rejected the same way as a null flow id.
        if (__isSmsFlow == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else {
        __isSmsFlow = false
      }
      return SmsEnrollmentExistingUserFragmentArgs(__email, __enrollmentFlowId, __isSmsFlow)
    }
  }
}
