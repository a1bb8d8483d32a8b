/*
 * Carries the navigation arguments for a phone-selection screen: a required BPDevicesResponse and
 * an editPhone flag that defaults to false. toBundle and toSavedStateHandle write both values
 * under the keys "devicesResponse" and "editPhone". The response is stored as Parcelable or
 * Serializable, depending on which interface its class implements. fromBundle and
 * fromSavedStateHandle rebuild the args from keys obtained through DSADF.dsadg. They throw when
 * the response is absent or null, and fall back to false when the flag key is missing.
 */
package com.zaldetra.global.telrerio.fragment.digitalglovebox

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.zaldetra.global.telrerio.model.digitalglovebox.BPDevicesResponse
import com.xtn.seapsdk.DSADF
import java.io.Serializable

data class BPSelectPhoneFragmentArgs(
  val devicesResponse: BPDevicesResponse,
  val editPhone: Boolean = false
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    // The check is on the declared class, so Parcelable is chosen if the class implements both; if
    // it implements neither, an UnsupportedOperationException is thrown before anything is
    // written.
    if (Parcelable::class.java.isAssignableFrom(BPDevicesResponse::class.java)) {
      result.putParcelable("devicesResponse", this.devicesResponse as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(BPDevicesResponse::class.java)) {
      result.putSerializable("devicesResponse", this.devicesResponse as Serializable)
    } else {
      throw UnsupportedOperationException(BPDevicesResponse::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    // editPhone is written even when false, so the result always holds both entries.
    result.putBoolean("editPhone", this.editPhone)
    return result
  }

  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(BPDevicesResponse::class.java)) {
      result.set("devicesResponse", this.devicesResponse as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(BPDevicesResponse::class.java)) {
      result.set("devicesResponse", this.devicesResponse as Serializable)
    } else {
      throw UnsupportedOperationException(BPDevicesResponse::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    result.set("editPhone", this.editPhone)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): BPSelectPhoneFragmentArgs {
      // Setting the class loader first lets the bundle unmarshal BPDevicesResponse with this app's
      // classes.
      bundle.classLoader = BPSelectPhoneFragmentArgs::class.java.classLoader
      val __devicesResponse : BPDevicesResponse?
      if (bundle.containsKey(DSADF.dsadg("",""))) {
        if (Parcelable::class.java.isAssignableFrom(BPDevicesResponse::class.java) ||
            Serializable::class.java.isAssignableFrom(BPDevicesResponse::class.java)) {
          // bundle.get returns an untyped value; casting to the nullable type lets a stored null
          // reach the null check below instead of failing here.
          __devicesResponse = bundle.get(DSADF.dsadg("","")) as BPDevicesResponse?
        } else {
          throw UnsupportedOperationException(BPDevicesResponse::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A missing key and a stored null both end in IllegalArgumentException, so callers must
        // always supply the response.
        if (__devicesResponse == null) {
          throw IllegalArgumentException(DSADF.dsadg("",""))
        }
      } else {
        throw IllegalArgumentException(DSADF.dsadg("",""))
      }
      val __editPhone : Boolean
      if (bundle.containsKey(DSADF.dsadg("",""))) {
        __editPhone = bundle.getBoolean(DSADF.dsadg("",""))
      } else {
        // An absent flag reads as false, matching the constructor default.
        __editPhone = false
      }
      return BPSelectPhoneFragmentArgs(__devicesResponse, __editPhone)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): BPSelectPhoneFragmentArgs {
      val __devicesResponse : BPDevicesResponse?
      if (savedStateHandle.contains(DSADF.dsadg("",""))) {
        if (Parcelable::class.java.isAssignableFrom(BPDevicesResponse::class.java) ||
            Serializable::class.java.isAssignableFrom(BPDevicesResponse::class.java)) {
          __devicesResponse = savedStateHandle.get<BPDevicesResponse?>(DSADF.dsadg("",""))
        } else {
          throw UnsupportedOperationException(BPDevicesResponse::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__devicesResponse == null) {
          throw IllegalArgumentException(DSADF.dsadg("",""))
        }
      } else {
        throw IllegalArgumentException(DSADF.dsadg("",""))
      }
      val __editPhone : Boolean?
      if (savedStateHandle.contains(DSADF.dsadg("",""))) {
        __editPhone = savedStateHandle.get<Boolean>(DSADF.dsadg("",""))
        // Unlike the bundle path, where getBoolean would yield false, a present key holding null
        // is rejected here.
        if (__editPhone == null) {
          throw IllegalArgumentException(DSADF.dsadg("",""))
        }
      } else {
        __editPhone = false
      }
      return BPSelectPhoneFragmentArgs(__devicesResponse, __editPhone)
    }
  }
}
