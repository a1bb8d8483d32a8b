/*
 * Converts the fragment's three navigation arguments between this data class and the Bundle and
 * SavedStateHandle forms. toBundle and toSavedStateHandle write the flag and both trip objects.
 * For each object they pick Parcelable or Serializable storage by checking its declared class at
 * run time. fromBundle and fromSavedStateHandle read the values back, looking up each key through
 * DSADF.dsadg. Both readers throw IllegalArgumentException when any of the three keys is absent,
 * but accept null for the two trip objects. If either trip class implements neither interface,
 * every method throws UnsupportedOperationException instead.
 */
package com.zaldetra.global.telrerio.fragment.offroadpage

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.zaldetra.global.telrerio.model.offroadpagesV2.tripdetails.ORPV2TripDetails
import com.zaldetra.global.telrerio.model.offroadpagesV2.trips.ORPV2TripDay
import com.xtn.seapsdk.DSADF
import java.io.Serializable

/**
 * Implementing NavArgs lets the navigation library handle this type; as a data class, equality and
 * copy cover all three properties.
 */
data class OffRoadPagesSmoothTrackFragmentArgs(
  val isSingleTrip: Boolean,
  val orpDay: ORPV2TripDay?,
  val orpTrip: ORPV2TripDetails?
) : NavArgs {
  /**
   * Builds a new Bundle on each call. The flag goes in with putBoolean so that getBoolean in
   * fromBundle can read it back.
   */
  fun toBundle(): Bundle {
    val __result = Bundle()
    __result.putBoolean("isSingleTrip", this@OffRoadPagesSmoothTrackFragmentArgs.isSingleTrip)
    // The check is on the declared class, not on the value, so a null orpDay still takes this
    // branch. For example, orpDay = null stores a key mapped to null, which fromBundle later finds
    // with containsKey and returns as null.
    if (Parcelable::class.java.isAssignableFrom(ORPV2TripDay::class.java)) {
      __result.putParcelable("", this@OffRoadPagesSmoothTrackFragmentArgs.orpDay as Parcelable?)
    }
    else if (Serializable::class.java.isAssignableFrom(ORPV2TripDay::class.java)) {
      __result.putSerializable("", this@OffRoadPagesSmoothTrackFragmentArgs.orpDay as Serializable?)
    }
    else {
      // Reached only when ORPV2TripDay implements neither Parcelable nor Serializable. The message
      // starts with the class's runtime name.
      throw UnsupportedOperationException(ORPV2TripDay::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
    }
    if (Parcelable::class.java.isAssignableFrom(ORPV2TripDetails::class.java)) {
      __result.putParcelable("", this@OffRoadPagesSmoothTrackFragmentArgs.orpTrip as Parcelable?)
    }
    else if (Serializable::class.java.isAssignableFrom(ORPV2TripDetails::class.java)) {
      __result.putSerializable("", this@OffRoadPagesSmoothTrackFragmentArgs.orpTrip as Serializable?)
    }
    else {
      throw UnsupportedOperationException(ORPV2TripDetails::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
    }
    return __result
  }

  /**
   * Uses the same type checks and order as toBundle, but stores the boxed Boolean and the objects
   * in a new SavedStateHandle.
   */
  fun toSavedStateHandle(): SavedStateHandle {
    val __result = SavedStateHandle()
    __result.set("isSingleTrip", this@OffRoadPagesSmoothTrackFragmentArgs.isSingleTrip)
    if (Parcelable::class.java.isAssignableFrom(ORPV2TripDay::class.java)) {
      __result.set("", this@OffRoadPagesSmoothTrackFragmentArgs.orpDay as Parcelable?)
    }
    else if (Serializable::class.java.isAssignableFrom(ORPV2TripDay::class.java)) {
      __result.set("", this@OffRoadPagesSmoothTrackFragmentArgs.orpDay as Serializable?)
    }
    else {
      throw UnsupportedOperationException(ORPV2TripDay::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
    }
    if (Parcelable::class.java.isAssignableFrom(ORPV2TripDetails::class.java)) {
      __result.set("", this@OffRoadPagesSmoothTrackFragmentArgs.orpTrip as Parcelable?)
    }
    else if (Serializable::class.java.isAssignableFrom(ORPV2TripDetails::class.java)) {
      __result.set("", this@OffRoadPagesSmoothTrackFragmentArgs.orpTrip as Serializable?)
    }
    else {
      throw UnsupportedOperationException(ORPV2TripDetails::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
    }
    return __result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): OffRoadPagesSmoothTrackFragmentArgs {
      // The class loader is set before any read so the Bundle can unmarshal the app's own
      // Parcelable classes. Without it, reading orpDay or orpTrip could fail to find their
      // classes.
      bundle.setClassLoader(OffRoadPagesSmoothTrackFragmentArgs::class.java.getClassLoader())
      val __isSingleTrip : Boolean
      // An absent flag throws rather than defaulting, because getBoolean alone would return false
      // for a missing key.
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        __isSingleTrip = bundle.getBoolean(DSADF.dsadg("", ""))
      }
      else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      val __orpDay : ORPV2TripDay?
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        // Only presence of the key is required. A key mapped to null passes through the nullable
        // cast and gives __orpDay = null.
        if (Parcelable::class.java.isAssignableFrom(ORPV2TripDay::class.java) ||
            Serializable::class.java.isAssignableFrom(ORPV2TripDay::class.java)) {
          __orpDay = bundle.get(DSADF.dsadg("", "")) as ORPV2TripDay?
        }
        else {
          throw UnsupportedOperationException(ORPV2TripDay::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
      }
      else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      val __orpTrip : ORPV2TripDetails?
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        if (Parcelable::class.java.isAssignableFrom(ORPV2TripDetails::class.java) ||
            Serializable::class.java.isAssignableFrom(ORPV2TripDetails::class.java)) {
          __orpTrip = bundle.get(DSADF.dsadg("", "")) as ORPV2TripDetails?
        }
        else {
          throw UnsupportedOperationException(ORPV2TripDetails::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
      }
      else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      return OffRoadPagesSmoothTrackFragmentArgs(__isSingleTrip, __orpDay, __orpTrip)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): OffRoadPagesSmoothTrackFragmentArgs {
      // Declared Boolean? because SavedStateHandle lookups return a nullable value. The null check
      // below rejects a flag that is present but null, so the constructor receives a non-null
      // Boolean through a smart cast.
      val __isSingleTrip : Boolean?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        __isSingleTrip = savedStateHandle[DSADF.dsadg("", "")]
        if (__isSingleTrip == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      }
      else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      val __orpDay : ORPV2TripDay?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        if (Parcelable::class.java.isAssignableFrom(ORPV2TripDay::class.java) ||
            Serializable::class.java.isAssignableFrom(ORPV2TripDay::class.java)) {
          // The type argument of the lookup is inferred from the declared type, ORPV2TripDay?. A
          // stored null is accepted here, unlike the flag.
          __orpDay = savedStateHandle[DSADF.dsadg("", "")]
        }
        else {
          throw UnsupportedOperationException(ORPV2TripDay::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
      }
      else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      val __orpTrip : ORPV2TripDetails?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        if (Parcelable::class.java.isAssignableFrom(ORPV2TripDetails::class.java) ||
            Serializable::class.java.isAssignableFrom(ORPV2TripDetails::class.java)) {
          __orpTrip = savedStateHandle[DSADF.dsadg("", "")]
        }
        else {
          throw UnsupportedOperationException(ORPV2TripDetails::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
      }
      else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      // Reached only after all three keys were found. The flag is non-null at this point, while
      // either trip object may still be null.
      return OffRoadPagesSmoothTrackFragmentArgs(__isSingleTrip, __orpDay, __orpTrip)
    }
  }
}
