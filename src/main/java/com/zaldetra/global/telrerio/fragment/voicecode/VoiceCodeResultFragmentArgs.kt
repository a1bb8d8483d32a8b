/*
 * Carries the three arguments of the voice-code result screen and converts them to and from a
 * Bundle and a SavedStateHandle. toBundle and toSavedStateHandle write result, retryStatus and
 * resetObject under fixed string keys. Each value is stored as Parcelable or Serializable, picked
 * by a runtime check on its declared class. The companion's fromBundle and fromSavedStateHandle
 * read the values back under keys returned by DSADF.dsadg. They require result and retryStatus and
 * let resetObject fall back to null.
 */
package com.zaldetra.global.telrerio.fragment.voicecode

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.zaldetra.global.telrerio.model.voicecode.ResetVoiceAuthorization
import com.xtn.seapsdk.DSADF
import java.io.Serializable
import kotlin.jvm.JvmStatic

/**
 * The two required values have no default, while resetObject defaults to null, so callers may
 * build the arguments with only result and retryStatus.
 */
data class VoiceCodeResultFragmentArgs(
  val result: VoiceCodeResult,
  val retryStatus: VoiceCodeStatus,
  val resetObject: ResetVoiceAuthorization? = null
) : NavArgs {
  /**
   * The casts below would be flagged as impossible at compile time, so the warning is suppressed.
   * Each cast runs only after isAssignableFrom has shown the class supports that interface.
   */
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is checked before Serializable, so a type implementing both is stored with
    // putParcelable.
    if (Parcelable::class.java.isAssignableFrom(VoiceCodeResult::class.java)) {
      result.putParcelable("result", this.result as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(VoiceCodeResult::class.java)) {
      result.putSerializable("result", this.result as Serializable)
    } else {
      // The test looks at the declared class and not the value, so if it fails it throws on every
      // call, whatever result holds.
      throw UnsupportedOperationException(VoiceCodeResult::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    if (Parcelable::class.java.isAssignableFrom(VoiceCodeStatus::class.java)) {
      result.putParcelable("retryStatus", this.retryStatus as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(VoiceCodeStatus::class.java)) {
      result.putSerializable("retryStatus", this.retryStatus as Serializable)
    } else {
      throw UnsupportedOperationException(VoiceCodeStatus::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    // Without an else branch, a ResetVoiceAuthorization supporting neither interface is left out
    // of the bundle rather than causing a throw.
    if (Parcelable::class.java.isAssignableFrom(ResetVoiceAuthorization::class.java)) {
      // A null resetObject is still written, so the key exists with a null value and fromBundle
      // reads it back as null.
      result.putParcelable("resetObject", this.resetObject as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(ResetVoiceAuthorization::class.java)) {
      result.putSerializable("resetObject", this.resetObject as Serializable?)
    }
    return result
  }

  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toSavedStateHandle(): SavedStateHandle {
    // Uses the same keys and the same Parcelable-then-Serializable order as toBundle, so both
    // containers hold the values under matching names.
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(VoiceCodeResult::class.java)) {
      result.set("result", this.result as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(VoiceCodeResult::class.java)) {
      result.set("result", this.result as Serializable)
    } else {
      throw UnsupportedOperationException(VoiceCodeResult::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    if (Parcelable::class.java.isAssignableFrom(VoiceCodeStatus::class.java)) {
      result.set("retryStatus", this.retryStatus as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(VoiceCodeStatus::class.java)) {
      result.set("retryStatus", this.retryStatus as Serializable)
    } else {
      throw UnsupportedOperationException(VoiceCodeStatus::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    if (Parcelable::class.java.isAssignableFrom(ResetVoiceAuthorization::class.java)) {
      result.set("resetObject", this.resetObject as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(ResetVoiceAuthorization::class.java)) {
      result.set("resetObject", this.resetObject as Serializable?)
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): VoiceCodeResultFragmentArgs {
      // These locals start unassigned, and every branch below either assigns them or throws, which
      // satisfies definite assignment before the constructor call.
      val __result: VoiceCodeResult?
      val __retryStatus: VoiceCodeStatus?
      val __resetObject: ResetVoiceAuthorization?
      bundle.setClassLoader(VoiceCodeResultFragmentArgs::class.java.classLoader)
      // The key's presence is checked before reading, so a bundle without it fails with
      // IllegalArgumentException rather than yielding null.
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        if (Parcelable::class.java.isAssignableFrom(VoiceCodeResult::class.java) ||
            Serializable::class.java.isAssignableFrom(VoiceCodeResult::class.java)) {
          // Bundle.get is untyped, so the value is cast to the nullable type, and a stored null is
          // rejected by the check after it.
          __result = bundle.get(DSADF.dsadg("", "")) as VoiceCodeResult?
        } else {
          throw UnsupportedOperationException(VoiceCodeResult::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__result == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        if (Parcelable::class.java.isAssignableFrom(VoiceCodeStatus::class.java) ||
            Serializable::class.java.isAssignableFrom(VoiceCodeStatus::class.java)) {
          __retryStatus = bundle.get(DSADF.dsadg("", "")) as VoiceCodeStatus?
        } else {
          throw UnsupportedOperationException(VoiceCodeStatus::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__retryStatus == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      // resetObject is optional. An absent key gives null, and a key present with a null value
      // also gives null without throwing.
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        if (Parcelable::class.java.isAssignableFrom(ResetVoiceAuthorization::class.java) ||
            Serializable::class.java.isAssignableFrom(ResetVoiceAuthorization::class.java)) {
          __resetObject = bundle.get(DSADF.dsadg("", "")) as ResetVoiceAuthorization?
        } else {
          throw UnsupportedOperationException(ResetVoiceAuthorization::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __resetObject = null
      }
      // By this point both required locals have passed their null checks, so they are smart-cast
      // to non-null for the constructor.
      return VoiceCodeResultFragmentArgs(__result, __retryStatus, __resetObject)
    }

    /**
     * Mirrors fromBundle step for step but sets no class loader, reading values through the
     * handle's typed get.
     */
    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
        VoiceCodeResultFragmentArgs {
      val __result: VoiceCodeResult?
      val __retryStatus: VoiceCodeStatus?
      val __resetObject: ResetVoiceAuthorization?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        if (Parcelable::class.java.isAssignableFrom(VoiceCodeResult::class.java) ||
            Serializable::class.java.isAssignableFrom(VoiceCodeResult::class.java)) {
          // get returns null for a stored null, which the following check turns into
          // IllegalArgumentException.
          __result = savedStateHandle.get<VoiceCodeResult?>(DSADF.dsadg("", ""))
        } else {
          throw UnsupportedOperationException(VoiceCodeResult::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__result == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        if (Parcelable::class.java.isAssignableFrom(VoiceCodeStatus::class.java) ||
            Serializable::class.java.isAssignableFrom(VoiceCodeStatus::class.java)) {
          __retryStatus = savedStateHandle.get<VoiceCodeStatus?>(DSADF.dsadg("", ""))
        } else {
          throw UnsupportedOperationException(VoiceCodeStatus::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A missing or null retryStatus fails just as result does, so neither required value can
        // be null in the returned object.
        if (__retryStatus == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      // Same optional handling as in fromBundle. An absent or null entry leaves resetObject as
      // null.
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        if (Parcelable::class.java.isAssignableFrom(ResetVoiceAuthorization::class.java) ||
            Serializable::class.java.isAssignableFrom(ResetVoiceAuthorization::class.java)) {
          __resetObject = savedStateHandle.get<ResetVoiceAuthorization?>(DSADF.dsadg("", ""))
        } else {
          throw UnsupportedOperationException(ResetVoiceAuthorization::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __resetObject = null
      }
      return VoiceCodeResultFragmentArgs(__result, __retryStatus, __resetObject)
    }
  }
}
