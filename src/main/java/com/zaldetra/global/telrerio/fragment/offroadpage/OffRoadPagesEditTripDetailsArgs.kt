/*
 * Carries the two navigation arguments for editing trip details and converts them to and from a
 * Bundle or a SavedStateHandle. The write methods store the trip details as Parcelable or
 * Serializable, whichever ORPV2TripDetails implements, and store the default trip name as a
 * nullable string. The companion's read methods need both keys they look up to be present and the
 * trip details to be non-null, throwing IllegalArgumentException otherwise. The name may be null.
 */
package com.zaldetra.global.telrerio.fragment.offroadpage

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.zaldetra.global.telrerio.model.offroadpagesV2.tripdetails.ORPV2TripDetails
import com.xtn.seapsdk.DSADF
import java.io.Serializable
import kotlin.jvm.JvmStatic

data class OffRoadPagesEditTripDetailsArgs(
  val orpTripDetails: ORPV2TripDetails,
  val orpDefaultTripName: String?
) : NavArgs {
  /**
   * Builds a fresh Bundle on each call and chooses the typed put from a runtime check on the
   * ORPV2TripDetails class.
   */
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is checked first, so a type implementing both interfaces is stored as Parcelable.
    if (Parcelable::class.java.isAssignableFrom(ORPV2TripDetails::class.java)) {
      result.putParcelable("orpTripDetails", this.orpTripDetails as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(ORPV2TripDetails::class.java)) {
      result.putSerializable("orpTripDetails", this.orpTripDetails as Serializable)
    } else {
      // Reached only when ORPV2TripDetails implements neither interface. The check is on the
      // class, so every instance fails the same way.
      throw UnsupportedOperationException(ORPV2TripDetails::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    // A null name is still stored as an entry, so the key stays present.
    result.putString("orpDefaultTripName", this.orpDefaultTripName)
    return result
  }

  /**
   * Uses the same branching as toBundle, writing into a new SavedStateHandle. A null name is still
   * set under its key.
   */
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(ORPV2TripDetails::class.java)) {
      result.set("orpTripDetails", this.orpTripDetails as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(ORPV2TripDetails::class.java)) {
      result.set("orpTripDetails", this.orpTripDetails as Serializable)
    } else {
      throw UnsupportedOperationException(ORPV2TripDetails::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    result.set("orpDefaultTripName", this.orpDefaultTripName)
    return result
  }

  companion object {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun fromBundle(bundle: Bundle): OffRoadPagesEditTripDetailsArgs {
      // The class loader is set before any read so that a Parcelable trip details object can be
      // unmarshalled.
      bundle.setClassLoader(OffRoadPagesEditTripDetailsArgs::class.java.classLoader)
      val __orpTripDetails : ORPV2TripDetails?
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        if (Parcelable::class.java.isAssignableFrom(ORPV2TripDetails::class.java) ||
            Serializable::class.java.isAssignableFrom(ORPV2TripDetails::class.java)) {
          // The stored value is cast straight to ORPV2TripDetails, so a value of another type
          // fails with ClassCastException.
          __orpTripDetails = bundle.get(DSADF.dsadg("", "")) as ORPV2TripDetails?
        } else {
          throw UnsupportedOperationException(ORPV2TripDetails::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A present key that holds null is rejected the same way as a missing key.
        if (__orpTripDetails == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      val __orpDefaultTripName : String?
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        __orpDefaultTripName = bundle.getString(DSADF.dsadg("", ""))
      } else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      return OffRoadPagesEditTripDetailsArgs(__orpTripDetails, __orpDefaultTripName)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): OffRoadPagesEditTripDetailsArgs {
      val __orpTripDetails : ORPV2TripDetails?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        if (Parcelable::class.java.isAssignableFrom(ORPV2TripDetails::class.java) ||
            Serializable::class.java.isAssignableFrom(ORPV2TripDetails::class.java)) {
          __orpTripDetails = savedStateHandle.get<ORPV2TripDetails?>(DSADF.dsadg("", ""))
        } else {
          throw UnsupportedOperationException(ORPV2TripDetails::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__orpTripDetails == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      val __orpDefaultTripName : String?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        __orpDefaultTripName = savedStateHandle.get<String?>(DSADF.dsadg("", ""))
      } else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      return OffRoadPagesEditTripDetailsArgs(__orpTripDetails, __orpDefaultTripName)
    }
  }
}
