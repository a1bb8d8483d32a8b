/*
 * Carries two optional string identifiers as navigation arguments and moves them in and out of a
 * Bundle or a SavedStateHandle. The two instance methods write both values, nulls included. The
 * companion factories read each value back only when its key is present and leave it null
 * otherwise. A missing key therefore yields a null field rather than an error.
 */
package com.zaldetra.global.telrerio.fragment.offroadpage

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.xtn.seapsdk.DSADF

/**
 * Both fields default to null, so the class can be built with no arguments at all.
 */
data class OffRoadPagesMapFragmentArgs(
  public val tripId: String? = null,
  public val segmentId: String? = null,
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("tripId", this.tripId)
    result.putString("segmentId", this.segmentId)
    return result
  }

  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("tripId", this.tripId)
    result.set("segmentId", this.segmentId)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): OffRoadPagesMapFragmentArgs {
      // The class loader is set before any read so the bundle unmarshals its contents with this
      // class's loader.
      bundle.classLoader = OffRoadPagesMapFragmentArgs::class.java.classLoader
      // Guarding with containsKey means an absent key and a key stored with a null value both end
      // as null here.
      val __tripId : String?
      if (bundle.containsKey(DSADF.dsadg("","")
          )) {
        __tripId = bundle.getString(DSADF.dsadg("","")
            )
      } else {
        __tripId = null
      }
      val __segmentId : String?
      if (bundle.containsKey(DSADF.dsadg("","")
          )) {
        __segmentId = bundle.getString(DSADF.dsadg("","")
            )
      } else {
        __segmentId = null
      }
      return OffRoadPagesMapFragmentArgs(__tripId, __segmentId)
    }

    @JvmStatic
    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
        OffRoadPagesMapFragmentArgs {
      // Same present-or-null rule as fromBundle, so both restore paths give identical results for
      // a missing entry.
      val __tripId : String?
      if (savedStateHandle.contains(DSADF.dsadg("","")
          )) {
        __tripId = savedStateHandle.get<String?>(DSADF.dsadg("","")
            )
      } else {
        __tripId = null
      }
      val __segmentId : String?
      if (savedStateHandle.contains(DSADF.dsadg("","")
          )) {
        __segmentId = savedStateHandle.get<String?>(DSADF.dsadg("","")
            )
      } else {
        __segmentId = null
      }
      return OffRoadPagesMapFragmentArgs(__tripId, __segmentId)
    }
  }
}
