/*
 * Holds the one required navigation argument, vehicleCode, for the tutorial screen and converts it
 * to and from a Bundle or a SavedStateHandle. Both from-methods throw IllegalArgumentException
 * when the key is absent or its value is null, so a built instance never holds a null code.
 */
package com.zaldetra.global.telrerio.fragment.smartphoneStation

import android.os.Bundle

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

import com.xtn.seapsdk.DSADF

data class SmartphoneStationTutorialFragmentArgs(
  val vehicleCode: String
) : NavArgs {
  /**
   * Writes under the literal key "vehicleCode", while fromBundle reads under the key returned by
   * DSADF.dsadg.
   */
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("vehicleCode", this.vehicleCode)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("vehicleCode", this.vehicleCode)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): SmartphoneStationTutorialFragmentArgs {
      // The class loader is set before any read so the bundle can unparcel its contents with this
      // app's classes.
      bundle.classLoader = SmartphoneStationTutorialFragmentArgs::class.java.classLoader
      val __vehicleCode : String?
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        __vehicleCode = bundle.getString(DSADF.dsadg("", ""))
        if (__vehicleCode == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      return SmartphoneStationTutorialFragmentArgs(__vehicleCode)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
        SmartphoneStationTutorialFragmentArgs {
      val __vehicleCode : String?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        __vehicleCode = savedStateHandle[DSADF.dsadg("", "")]
        if (__vehicleCode == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      return SmartphoneStationTutorialFragmentArgs(__vehicleCode)
    }
  }
}
