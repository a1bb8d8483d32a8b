/*
 * Wraps one required trip-day object as a navigation argument and converts it to and from a Bundle
 * or a SavedStateHandle. Writing uses the Parcelable path when the day type implements Parcelable,
 * falls back to Serializable, and throws UnsupportedOperationException if it implements neither.
 * Reading applies the same type check. It then throws IllegalArgumentException when the key is
 * missing or holds null, so an instance built by either factory never holds a null day.
 */
package com.zaldetra.global.telrerio.fragment.offroadpage

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.zaldetra.global.telrerio.model.offroadpagesV2.trips.ORPV2TripDay
import com.xtn.seapsdk.DSADF
import java.io.Serializable

/**
 * orpDay is non-null and has no default, so every caller must supply a day.
 */
data class OffRoadPagesMapFragmentV2Args(
  public val orpDay: ORPV2TripDay,
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is tested before Serializable, so a type implementing both is always stored as a
    // Parcelable.
    if (Parcelable::class.java.isAssignableFrom(ORPV2TripDay::class.java)) {
      result.putParcelable("", this.orpDay as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(ORPV2TripDay::class.java)) {
      result.putSerializable("", this.orpDay as Serializable)
    } else {
      throw UnsupportedOperationException(ORPV2TripDay::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(ORPV2TripDay::class.java)) {
      result.set("", this.orpDay as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(ORPV2TripDay::class.java)) {
      result.set("", this.orpDay as Serializable)
    } else {
      throw UnsupportedOperationException(ORPV2TripDay::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): OffRoadPagesMapFragmentV2Args {
      // Setting the class loader lets the bundle unmarshal the custom day type, which a default
      // loader may not resolve.
      bundle.classLoader = OffRoadPagesMapFragmentV2Args::class.java.classLoader
      val __orpDay : ORPV2TripDay?
      if (bundle.containsKey(DSADF.dsadg("",""))) {
        if (Parcelable::class.java.isAssignableFrom(ORPV2TripDay::class.java) ||
            Serializable::class.java.isAssignableFrom(ORPV2TripDay::class.java)) {
          // The raw stored object is cast to the nullable day type, and a stored value of any
          // other type fails this cast with ClassCastException.
          __orpDay =
              bundle.get(DSADF.dsadg("","")) as ORPV2TripDay?
        } else {
          throw UnsupportedOperationException(ORPV2TripDay::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key stored with a null value is rejected here, and the check also smart-casts __orpDay
        // to non-null for the constructor below.
        if (__orpDay == null) {
          throw IllegalArgumentException(DSADF.dsadg("","")
              )
        }
      } else {
        throw IllegalArgumentException(DSADF.dsadg("",""))
      }
      return OffRoadPagesMapFragmentV2Args(__orpDay)
    }

    @JvmStatic
    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
        OffRoadPagesMapFragmentV2Args {
      val __orpDay : ORPV2TripDay?
      if (savedStateHandle.contains(DSADF.dsadg("",""))) {
        if (Parcelable::class.java.isAssignableFrom(ORPV2TripDay::class.java) ||
            Serializable::class.java.isAssignableFrom(ORPV2TripDay::class.java)) {
          __orpDay =
              savedStateHandle.get<ORPV2TripDay?>(DSADF.dsadg("",""))
        } else {
          throw UnsupportedOperationException(ORPV2TripDay::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // Same missing-or-null rule as fromBundle, so both restore paths reject an absent day in
        // the same way.
        if (__orpDay == null) {
          throw IllegalArgumentException(DSADF.dsadg("","")
              )
        }
      } else {
        throw
            IllegalArgumentException(DSADF.dsadg("",""))
      }
      return OffRoadPagesMapFragmentV2Args(__orpDay)
    }
  }
}
