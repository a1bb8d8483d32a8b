/*
 * Carries four navigation arguments for an add/edit waypoint screen and converts them to and from
 * a Bundle or a SavedStateHandle. The two writers store the breadcrumb object as Parcelable or
 * Serializable, picking the form by inspecting the ORPV2BreadCrumbs class at runtime, and store
 * the three remaining fields as plain values. The two companion readers check that each key is
 * present before reading it and throw IllegalArgumentException when one is missing. Readers build
 * their keys through DSADF.dsadg, while writers use literal keys, so a round trip only works if
 * those keys match.
 */
package com.zaldetra.global.telrerio.fragment.offroadpage

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.zaldetra.global.telrerio.model.offroadpagesV2.tripdetails.ORPV2BreadCrumbs
import com.xtn.seapsdk.DSADF
import java.io.Serializable

data class OffRoadPagesAddEditWaypointArgs(
  val orpWaypointDetails: ORPV2BreadCrumbs,
  val orpSessionId: String?,
  val orpDefaultWaypointName: String?,
  val isWaypointUpdate: Boolean
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is tried first, so a class implementing both interfaces is stored as Parcelable;
    // the choice depends on the declared class, not on the runtime object.
    if (Parcelable::class.java.isAssignableFrom(ORPV2BreadCrumbs::class.java)) {
      result.putParcelable("orpWaypointDetails", this.orpWaypointDetails as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(ORPV2BreadCrumbs::class.java)) {
      result.putSerializable("orpWaypointDetails", this.orpWaypointDetails as Serializable)
    } else {
      // Reached only if ORPV2BreadCrumbs implements neither interface, and because the check is on
      // the class, it either fails on every call or on none.
      throw UnsupportedOperationException(ORPV2BreadCrumbs::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    // The nullable strings are still written when null, so their keys exist and the readers'
    // presence checks pass.
    result.putString("", this.orpSessionId)
    result.putString("orpDefaultWaypointName", this.orpDefaultWaypointName)
    result.putBoolean("isWaypointUpdate", this.isWaypointUpdate)
    return result
  }

  /**
   * Uses the same type dispatch and value order as toBundle, but targets a SavedStateHandle.
   */
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(ORPV2BreadCrumbs::class.java)) {
      result.set("orpWaypointDetails", this.orpWaypointDetails as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(ORPV2BreadCrumbs::class.java)) {
      result.set("orpWaypointDetails", this.orpWaypointDetails as Serializable)
    } else {
      throw UnsupportedOperationException(ORPV2BreadCrumbs::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    result.set("", this.orpSessionId)
    result.set("orpDefaultWaypointName", this.orpDefaultWaypointName)
    result.set("isWaypointUpdate", this.isWaypointUpdate)
    return result
  }

  /**
   * Built by concatenation, so a null string field appears as the text "null".
   */
  override fun toString(): String =
      "OffRoadPagesAddEditWaypointArgs(orpWaypointDetails=" + orpWaypointDetails + "" +
          orpSessionId + ", orpDefaultWaypointName=" + orpDefaultWaypointName +
          ", isWaypointUpdate=" + isWaypointUpdate + ")"

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): OffRoadPagesAddEditWaypointArgs {
      // Gives the bundle the app's class loader, so it can unmarshal the app-defined breadcrumb
      // class if it was parcelled.
      bundle.setClassLoader(OffRoadPagesAddEditWaypointArgs::class.java.classLoader)
      val __orpWaypointDetails : ORPV2BreadCrumbs?
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        // Either interface is accepted on read, because bundle.get returns the stored object
        // whichever put method wrote it; the cast then types it.
        if (Parcelable::class.java.isAssignableFrom(ORPV2BreadCrumbs::class.java) ||
            Serializable::class.java.isAssignableFrom(ORPV2BreadCrumbs::class.java)) {
          __orpWaypointDetails = bundle.get(DSADF.dsadg("", "")) as ORPV2BreadCrumbs?
        } else {
          throw UnsupportedOperationException(ORPV2BreadCrumbs::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // The constructor needs a non-null breadcrumb, so a key that is present but holds null is
        // rejected just like a missing key.
        if (__orpWaypointDetails == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      val __orpSessionId : String?
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        // The key must be present, but a null value is accepted because the field is nullable.
        __orpSessionId = bundle.getString(DSADF.dsadg("", ""))
      } else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      val __orpDefaultWaypointName : String?
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        __orpDefaultWaypointName = bundle.getString(DSADF.dsadg("", ""))
      } else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      val __isWaypointUpdate : Boolean
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        // getBoolean would quietly return false for a missing key, which is why containsKey is
        // checked first.
        __isWaypointUpdate = bundle.getBoolean(DSADF.dsadg("", ""))
      } else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      return OffRoadPagesAddEditWaypointArgs(__orpWaypointDetails, __orpSessionId,
          __orpDefaultWaypointName, __isWaypointUpdate)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): OffRoadPagesAddEditWaypointArgs
        {
      val __orpWaypointDetails : ORPV2BreadCrumbs?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        if (Parcelable::class.java.isAssignableFrom(ORPV2BreadCrumbs::class.java) ||
            Serializable::class.java.isAssignableFrom(ORPV2BreadCrumbs::class.java)) {
          __orpWaypointDetails = savedStateHandle.get<Any>(DSADF.dsadg("", "")) as ORPV2BreadCrumbs?
        } else {
          throw UnsupportedOperationException(ORPV2BreadCrumbs::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__orpWaypointDetails == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      val __orpSessionId : String?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        __orpSessionId = savedStateHandle.get(DSADF.dsadg("", ""))
      } else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      val __orpDefaultWaypointName : String?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        __orpDefaultWaypointName = savedStateHandle.get(DSADF.dsadg("", ""))
      } else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      // This is nullable because SavedStateHandle.get returns a nullable value. Unlike the Bundle
      // path, a stored null is rejected explicitly here.
      val __isWaypointUpdate : Boolean?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        __isWaypointUpdate = savedStateHandle.get(DSADF.dsadg("", ""))
        if (__isWaypointUpdate == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      // After the null checks above, smart casts let the nullable locals be passed to the
      // constructor's non-null parameters.
      return OffRoadPagesAddEditWaypointArgs(__orpWaypointDetails, __orpSessionId,
          __orpDefaultWaypointName, __isWaypointUpdate)
    }
  }
}
