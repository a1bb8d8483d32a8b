/*
 * Holds the navigation arguments for the enrollment container and converts them to and from a
 * Bundle or a SavedStateHandle. toBundle and toSavedStateHandle write literal keys. The two
 * factory methods read keys returned by DSADF.dsadg and rebuild the arguments. graphResId must be
 * present when reading, or the read throws. brand, imageUrl and startDestinationArgs fall back to
 * null when absent, and startDestination and enrollmentFlowId fall back to -1.
 */
package com.zaldetra.global.telrerio.fragment.enrollment

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.xtn.seapsdk.DSADF
import java.io.Serializable

/**
 * graphResId has no default, so every caller must supply it; the other five properties can be
 * omitted, and the two ints then hold -1.
 */
data class DefaultEnrollmentContainerFragmentArgs(
  val graphResId: Int,
  val brand: String? = null,
  val imageUrl: String? = null,
  val startDestinationArgs: Bundle? = null,
  val startDestination: Int = -1,
  val enrollmentFlowId: Int = -1
) : NavArgs {
  /**
   * Every property is written, even a null one, so a null brand or imageUrl is stored as a key
   * with a null value rather than left out.
   */
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("brand", this.brand)
    result.putString("imageUrl", this.imageUrl)
    // android.os.Bundle implements Parcelable, so this branch always runs and the Serializable
    // branch below is never reached.
    if (Parcelable::class.java.isAssignableFrom(Bundle::class.java)) {
      result.putParcelable("startDestinationArgs", this.startDestinationArgs)
    } else if (Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
      result.putSerializable("startDestinationArgs", this.startDestinationArgs as Serializable?)
    }
    result.putInt("graphResId", this.graphResId)
    result.putInt("startDestination", this.startDestination)
    result.putInt("enrollmentFlowId", this.enrollmentFlowId)
    return result
  }

  /**
   * Uses the same literal keys as toBundle, with the ints stored boxed in the handle.
   */
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("brand", this.brand)
    result.set("imageUrl", this.imageUrl)
    if (Parcelable::class.java.isAssignableFrom(Bundle::class.java)) {
      result.set("startDestinationArgs", this.startDestinationArgs)
    } else if (Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
      result.set("startDestinationArgs", this.startDestinationArgs as Serializable?)
    }
    result.set("graphResId", this.graphResId)
    result.set("startDestination", this.startDestination)
    result.set("enrollmentFlowId", this.enrollmentFlowId)
    return result
  }

  companion object ArgsFactory {
    @JvmStatic
    fun fromBundle(bundle: Bundle): DefaultEnrollmentContainerFragmentArgs {
      // Setting the class loader lets parcelled values inside a nested startDestinationArgs bundle
      // be read back as this app's classes.
      bundle.setClassLoader(DefaultEnrollmentContainerFragmentArgs::class.java.classLoader)
      var brand: String? = null
      var imageUrl: String? = null
      var startDestinationArgs: Bundle? = null
      // For each optional key, an absent key leaves the local at null; a present key with a null
      // value also gives null.
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        brand = bundle.getString(DSADF.dsadg("", ""))
      }
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        imageUrl = bundle.getString(DSADF.dsadg("", ""))
      }
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        // Bundle is Parcelable, so this guard passes and the exception is not thrown for this
        // type.
        if (!Parcelable::class.java.isAssignableFrom(Bundle::class.java) &&
            !Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
          throw UnsupportedOperationException("${Bundle::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
        }
        // bundle.get returns an untyped value, so a non-Bundle value stored under this key fails
        // here with a ClassCastException.
        startDestinationArgs = bundle.get(DSADF.dsadg("", "")) as Bundle?
      }
      val graphResId : Int
      // graphResId is the one required key; without it the whole read fails with
      // IllegalArgumentException instead of returning partial arguments.
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        graphResId = bundle.getInt(DSADF.dsadg("", ""))
      } else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      val startDestination : Int
      // An absent key gives -1, matching the constructor default, so a round trip through a bundle
      // without this key keeps the default.
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        startDestination = bundle.getInt(DSADF.dsadg("", ""))
      } else {
        startDestination = -1
      }
      val enrollmentFlowId : Int
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        enrollmentFlowId = bundle.getInt(DSADF.dsadg("", ""))
      } else {
        enrollmentFlowId = -1
      }
      return DefaultEnrollmentContainerFragmentArgs(graphResId, brand, imageUrl, startDestinationArgs,
          startDestination, enrollmentFlowId)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): DefaultEnrollmentContainerFragmentArgs {
      var brand : String? = null
      var imageUrl : String? = null
      var startDestinationArgs : Bundle? = null
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        brand = savedStateHandle.get<String?>(DSADF.dsadg("", ""))
      }
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        imageUrl = savedStateHandle.get<String?>(DSADF.dsadg("", ""))
      }
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        if (!Parcelable::class.java.isAssignableFrom(Bundle::class.java) &&
            !Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
          throw UnsupportedOperationException("${Bundle::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
        }
        startDestinationArgs = savedStateHandle.get<Bundle?>(DSADF.dsadg("", ""))
      }
      val graphResId : Int
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        // Unlike the bundle path, a key that is present but holds null also throws here, rather
        // than reading as 0.
        graphResId = savedStateHandle.get<Int>(DSADF.dsadg("", "")) ?: throw IllegalArgumentException(DSADF.dsadg("", ""))
      } else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      val startDestination : Int
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        // Present-but-null throws, while an absent key gives -1: for example, a handle with no
        // startDestination entry yields -1, but one mapping it to null fails.
        startDestination = savedStateHandle.get<Int>(DSADF.dsadg("", "")) ?: throw IllegalArgumentException(DSADF.dsadg("", ""))
      } else {
        startDestination = -1
      }
      val enrollmentFlowId : Int
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        enrollmentFlowId = savedStateHandle.get<Int>(DSADF.dsadg("", "")) ?: throw IllegalArgumentException(DSADF.dsadg("", ""))
      } else {
        enrollmentFlowId = -1
      }
      return DefaultEnrollmentContainerFragmentArgs(graphResId, brand, imageUrl, startDestinationArgs,
          startDestination, enrollmentFlowId)
    }
  }
}
