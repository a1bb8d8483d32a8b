/*
 * Carries the four navigation arguments of the biometric-login enrollment screen and converts them
 * to and from a Bundle or a SavedStateHandle. toBundle and toSavedStateHandle write every property
 * under its own name. fromBundle and fromSavedStateHandle read each argument back and use the
 * constructor defaults when its key is absent: false for the flags and -1 for the flow id.
 */
package com.zaldetra.global.telrerio.fragment.enrollment

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.xtn.seapsdk.DSADF

data class EnableBiometricLoginFragmentArgs(
  val isFaceIdEnabled: Boolean = false,
  val isBiometricEnabled: Boolean = false,
  val enrollmentFlowId: Int = -1,
  val isSmsFlow: Boolean = false
) :
    NavArgs {
  /**
   * Builds a new Bundle on every call. The three flags are stored as booleans and enrollmentFlowId
   * as an int, so a receiver must read the flow id with getInt.
   */
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putBoolean("isFaceIdEnabled", this.isFaceIdEnabled)
    result.putBoolean("isBiometricEnabled", this.isBiometricEnabled)
    result.putInt("enrollmentFlowId", this.enrollmentFlowId)
    result.putBoolean("isSmsFlow", this.isSmsFlow)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("isFaceIdEnabled", this.isFaceIdEnabled)
    result.set("isBiometricEnabled", this.isBiometricEnabled)
    result.set("enrollmentFlowId", this.enrollmentFlowId)
    result.set("isSmsFlow", this.isSmsFlow)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): EnableBiometricLoginFragmentArgs {
      // The class loader is set before any read, so values are unparcelled with the loader that
      // loaded this class.
      bundle.classLoader = EnableBiometricLoginFragmentArgs::class.java.classLoader
      val isFaceIdEnabled: Boolean
      // Each argument is read only when its key is present. An absent key gives the same default
      // as the constructor, so an empty bundle yields (false, false, -1, false).
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        isFaceIdEnabled = bundle.getBoolean(DSADF.dsadg("", ""))
      } else {
        isFaceIdEnabled = false
      }

      val isBiometricEnabled: Boolean
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        isBiometricEnabled = bundle.getBoolean(DSADF.dsadg("", ""))
      } else {
        isBiometricEnabled = false
      }

      val enrollmentFlowId: Int
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        enrollmentFlowId = bundle.getInt(DSADF.dsadg("", ""))
      } else {
        enrollmentFlowId = -1
      }

      val isSmsFlow: Boolean
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        isSmsFlow = bundle.getBoolean(DSADF.dsadg("", ""))
      } else {
        isSmsFlow = false
      }

      return EnableBiometricLoginFragmentArgs(isFaceIdEnabled, isBiometricEnabled, enrollmentFlowId, isSmsFlow)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): EnableBiometricLoginFragmentArgs {
      val isFaceIdEnabled: Boolean
      // Unlike fromBundle, a key that is present but holds null does not fall back to the default:
      // the elvis branch throws IllegalArgumentException.
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        isFaceIdEnabled = savedStateHandle.get<Boolean>(DSADF.dsadg("", ""))
          ?: throw IllegalArgumentException(DSADF.dsadg("", ""))
      } else {
        isFaceIdEnabled = false
      }

      val isBiometricEnabled: Boolean
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        isBiometricEnabled = savedStateHandle.get<Boolean>(DSADF.dsadg("", ""))
          ?: throw IllegalArgumentException(DSADF.dsadg("", ""))
      } else {
        isBiometricEnabled = false
      }

      val enrollmentFlowId: Int
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        enrollmentFlowId = savedStateHandle.get<Int>(DSADF.dsadg("", ""))
          ?: throw IllegalArgumentException(DSADF.dsadg("", ""))
      } else {
        enrollmentFlowId = -1
      }

      val isSmsFlow: Boolean
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        isSmsFlow = savedStateHandle.get<Boolean>(DSADF.dsadg("", ""))
          ?: throw IllegalArgumentException(DSADF.dsadg("", ""))
      } else {
        isSmsFlow = false
      }

      return EnableBiometricLoginFragmentArgs(isFaceIdEnabled, isBiometricEnabled, enrollmentFlowId, isSmsFlow)
    }
  }
}
