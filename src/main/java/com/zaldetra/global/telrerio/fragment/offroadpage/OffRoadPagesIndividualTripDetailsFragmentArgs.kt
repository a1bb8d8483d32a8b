/*
 * Carries two optional navigation strings, a trip id and a segment id, and converts them to and
 * from a Bundle or a SavedStateHandle. Both default to null. The companion's read methods fall
 * back to null for any missing key instead of throwing, so an empty Bundle yields an instance with
 * both fields null.
 */
package com.zaldetra.global.telrerio.fragment.offroadpage

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.xtn.seapsdk.DSADF
import kotlin.jvm.JvmStatic

data class OffRoadPagesIndividualTripDetailsFragmentArgs(
  val tripId: String? = null,
  val segmentId: String? = null
) : NavArgs {
  /**
   * Always writes both keys, even when a value is null, so the keys stay present after a round
   * trip.
   */
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("trip_Id", this.tripId)
    result.putString("segment_Id", this.segmentId)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("trip_Id", this.tripId)
    result.set("segment_Id", this.segmentId)
    return result
  }

  companion object {
    @JvmStatic
    @Suppress("DEPRECATION", "UNUSED_EXPRESSION")
    fun fromBundle(bundle: Bundle): OffRoadPagesIndividualTripDetailsFragmentArgs {
      bundle.setClassLoader(OffRoadPagesIndividualTripDetailsFragmentArgs::class.java.classLoader)
      val __tripId : String?
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        __tripId = bundle.getString(DSADF.dsadg("", ""))
      } else {
        // A missing key gives null, the same as the constructor default.
        __tripId = null
      }
      val __segmentId : String?
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        __segmentId = bundle.getString(DSADF.dsadg("", ""))
      } else {
        __segmentId = null
      }
      return OffRoadPagesIndividualTripDetailsFragmentArgs(__tripId, __segmentId)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
        OffRoadPagesIndividualTripDetailsFragmentArgs {
      val __tripId : String?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        // Reads mirror fromBundle, and a key present with a null value also gives null.
        __tripId = savedStateHandle.get<String?>(DSADF.dsadg("", ""))
      } else {
        __tripId = null
      }
      val __segmentId : String?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        __segmentId = savedStateHandle.get<String?>(DSADF.dsadg("", ""))
      } else {
        __segmentId = null
      }
      return OffRoadPagesIndividualTripDetailsFragmentArgs(__tripId, __segmentId)
    }
  }
}
