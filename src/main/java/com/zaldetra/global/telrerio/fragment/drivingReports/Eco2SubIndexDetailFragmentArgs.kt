/*
 * Holds three navigation arguments for a fragment and converts them to and from a Bundle or a
 * SavedStateHandle. The two to-methods write each field under its own literal key. TipType is
 * stored as Parcelable if it implements that, otherwise as Serializable, and any other type throws
 * UnsupportedOperationException. The two from-methods read each value by a key obtained from
 * DSADF.dsadg and throw IllegalArgumentException when a key is absent, so every argument must be
 * present even though the title may hold null. The TipType value must also be non-null once read.
 */
package com.zaldetra.global.telrerio.fragment.drivingReports

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.zaldetra.global.telrerio.model.TipType
import com.xtn.seapsdk.DSADF
import java.io.Serializable

/**
 * Immutable argument holder: ecoSubindexDetailsTitle is the only nullable field, and
 * ecoSubindexDetailsType must always be a non-null TipType.
 */
data class Eco2SubIndexDetailFragmentArgs(
  val ecoSubIndexDetails: Int,
  val ecoSubindexDetailsTitle: String?,
  val ecoSubindexDetailsType: TipType
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("ecoSubIndexDetails", this.ecoSubIndexDetails)
    result.putString("ecoSubindexDetailsTitle", this.ecoSubindexDetailsTitle)
    // The check runs on the TipType class, not on the value, so every call takes the same branch,
    // and the cast below cannot fail once the check passes.
    if (Parcelable::class.java.isAssignableFrom(TipType::class.java)) {
      result.putParcelable("ecoSubindexDetailsType", this.ecoSubindexDetailsType as
        Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(TipType::class.java)) {
      result.putSerializable("ecoSubindexDetailsType", this.ecoSubindexDetailsType as Serializable)
    } else {
      // Reached only when TipType implements neither interface, so the whole conversion fails
      // rather than dropping the argument.
      throw UnsupportedOperationException(TipType::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("ecoSubIndexDetails", this.ecoSubIndexDetails)
    // A null title is still stored under its key, so a later presence check finds the key and the
    // null title is accepted.
    result.set("ecoSubindexDetailsTitle", this.ecoSubindexDetailsTitle)
    if (Parcelable::class.java.isAssignableFrom(TipType::class.java)) {
      result.set("ecoSubindexDetailsType",
          this.ecoSubindexDetailsType as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(TipType::class.java)) {
      result.set("ecoSubindexDetailsType", this.ecoSubindexDetailsType as Serializable)
    } else {
      throw UnsupportedOperationException(TipType::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): Eco2SubIndexDetailFragmentArgs {
      // Sets the class loader before any read so that a Parcelable or Serializable TipType stored
      // in the bundle can be unmarshalled.
      bundle.setClassLoader(Eco2SubIndexDetailFragmentArgs::class.java.getClassLoader())
      val __ecoSubIndexDetails : Int
      // This is a presence check only, and getInt reads the value once the key is known to exist.
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        __ecoSubIndexDetails = bundle.getInt(DSADF.dsadg("", ""))
      } else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      val __ecoSubindexDetailsTitle : String?
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        // getString can return null here, and a null title is accepted, unlike the other two
        // arguments.
        __ecoSubindexDetailsTitle = bundle.getString(DSADF.dsadg("", ""))
      } else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      val __ecoSubindexDetailsType : TipType?
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        if (Parcelable::class.java.isAssignableFrom(TipType::class.java) ||
            Serializable::class.java.isAssignableFrom(TipType::class.java)) {
          // bundle.get returns the raw stored object, which is then cast to TipType?, so a value
          // of another type fails with ClassCastException.
          __ecoSubindexDetailsType = bundle.get(DSADF.dsadg("", "")) as TipType?
        } else {
          throw UnsupportedOperationException(TipType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key that is present but holds a null value is rejected the same way as a missing key.
        if (__ecoSubindexDetailsType == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      return Eco2SubIndexDetailFragmentArgs(__ecoSubIndexDetails, __ecoSubindexDetailsTitle,
          __ecoSubindexDetailsType)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): Eco2SubIndexDetailFragmentArgs {
      // Declared nullable because get can return null for a key that is present, and the null
      // check below narrows it to Int for the constructor.
      val __ecoSubIndexDetails : Int?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        __ecoSubIndexDetails = savedStateHandle.get<Int?>(DSADF.dsadg("", ""))
        if (__ecoSubIndexDetails == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      val __ecoSubindexDetailsTitle : String?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        __ecoSubindexDetailsTitle =
            savedStateHandle.get<String?>(DSADF.dsadg("", ""))
      } else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      val __ecoSubindexDetailsType : TipType?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        if (Parcelable::class.java.isAssignableFrom(TipType::class.java) ||
            Serializable::class.java.isAssignableFrom(TipType::class.java)) {
          __ecoSubindexDetailsType =
              savedStateHandle.get<TipType?>(DSADF.dsadg("", ""))
        } else {
          throw UnsupportedOperationException(TipType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__ecoSubindexDetailsType == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      // After the null checks, smart casts let the nullable locals pass as non-null Int and
      // TipType.
      return Eco2SubIndexDetailFragmentArgs(__ecoSubIndexDetails, __ecoSubindexDetailsTitle,
          __ecoSubindexDetailsType)
    }
  }
}
