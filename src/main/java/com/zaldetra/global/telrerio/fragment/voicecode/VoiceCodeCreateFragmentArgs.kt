/*
 * Holds the navigation arguments `status` and `resetObject` and converts them to and from a Bundle
 * or a SavedStateHandle. toBundle and toSavedStateHandle write both values under literal keys. For
 * each value they choose Parcelable or Serializable storage by checking its declared class.
 * fromBundle and fromSavedStateHandle read the values back through keys obtained from DSADF.dsadg.
 * In both directions `status` is required and `resetObject` is optional, becoming null when its
 * key is absent.
 */
package com.zaldetra.global.telrerio.fragment.voicecode

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.zaldetra.global.telrerio.model.voicecode.ResetVoiceAuthorization
import com.xtn.seapsdk.DSADF
import java.io.Serializable

data class VoiceCodeCreateFragmentArgs(
    val status: VoiceCodeStatus,
    val resetObject: ResetVoiceAuthorization? = null
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // The check is on the declared class, not the value, so every instance takes the same
        // branch. An enum type lands in the Serializable branch because every Java enum implements
        // Serializable.
        if (Parcelable::class.java.isAssignableFrom(VoiceCodeStatus::class.java)) {
            result.putParcelable("status", this.status as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(VoiceCodeStatus::class.java)) {
            result.putSerializable("status", this.status as Serializable)
        } else {
            // Reached only when VoiceCodeStatus is neither Parcelable nor Serializable. The whole
            // conversion then fails instead of returning a bundle that lacks the required status.
            throw UnsupportedOperationException(VoiceCodeStatus::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        // Unlike status, an unsupported ResetVoiceAuthorization type raises no error: the key is
        // simply never written. A null resetObject is stored as an explicit null value under the
        // key.
        if (Parcelable::class.java.isAssignableFrom(ResetVoiceAuthorization::class.java)) {
            result.putParcelable("resetObject", this.resetObject as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(ResetVoiceAuthorization::class.java)) {
            result.putSerializable("resetObject", this.resetObject as Serializable?)
        }
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        // Uses the same branch order and error as toBundle, but stores into a new SavedStateHandle
        // through set.
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(VoiceCodeStatus::class.java)) {
            result.set("status", this.status as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(VoiceCodeStatus::class.java)) {
            result.set("status", this.status as Serializable)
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
        fun fromBundle(bundle: Bundle): VoiceCodeCreateFragmentArgs {
            // Setting the class loader before any read lets the bundle unmarshal this app's
            // Parcelable or Serializable classes, which the default loader may not resolve.
            bundle.classLoader = VoiceCodeCreateFragmentArgs::class.java.classLoader
            val __status : VoiceCodeStatus?
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                if (Parcelable::class.java.isAssignableFrom(VoiceCodeStatus::class.java) ||
                        Serializable::class.java.isAssignableFrom(VoiceCodeStatus::class.java)) {
                    // A key that is present but holds null is rejected just like a missing key, so
                    // a built object never carries a null status.
                    __status = bundle.get(DSADF.dsadg("", "")) as VoiceCodeStatus?
                    if (__status == null) {
                        throw IllegalArgumentException(DSADF.dsadg("", ""))
                    }
                } else {
                    throw UnsupportedOperationException(VoiceCodeStatus::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                // A missing status key is an error here, whereas a missing resetObject key below
                // is accepted.
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            val __resetObject : com.zaldetra.global.telrerio.model.voicecode.ResetVoiceAuthorization?
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                if (Parcelable::class.java.isAssignableFrom(ResetVoiceAuthorization::class.java) ||
                        Serializable::class.java.isAssignableFrom(ResetVoiceAuthorization::class.java)) {
                    // The cast throws ClassCastException if the key holds a value of some other
                    // type.
                    __resetObject = bundle.get(DSADF.dsadg("", "")) as
                            com.zaldetra.global.telrerio.model.voicecode.ResetVoiceAuthorization?
                } else {
                    throw UnsupportedOperationException(ResetVoiceAuthorization::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __resetObject = null
            }
            // Reaching this line means __status passed its null check, which is why it can be
            // passed as the non-null constructor argument.
            return VoiceCodeCreateFragmentArgs(__status, __resetObject)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): VoiceCodeCreateFragmentArgs {
            // Follows the same required/optional rules as fromBundle. There is no class loader
            // step, and values come from the handle's typed get.
            val __status : VoiceCodeStatus?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                if (Parcelable::class.java.isAssignableFrom(VoiceCodeStatus::class.java) ||
                        Serializable::class.java.isAssignableFrom(VoiceCodeStatus::class.java)) {
                    __status = savedStateHandle.get<VoiceCodeStatus?>(DSADF.dsadg("", ""))
                    if (__status == null) {
                        throw IllegalArgumentException(DSADF.dsadg("", ""))
                    }
                } else {
                    throw UnsupportedOperationException(VoiceCodeStatus::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            val __resetObject : com.zaldetra.global.telrerio.model.voicecode.ResetVoiceAuthorization?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                if (Parcelable::class.java.isAssignableFrom(ResetVoiceAuthorization::class.java) ||
                        Serializable::class.java.isAssignableFrom(ResetVoiceAuthorization::class.java)) {
                    // As in fromBundle, a stored null and a missing key both leave resetObject as
                    // null.
                    __resetObject = savedStateHandle.get<com.zaldetra.global.telrerio.model.voicecode.ResetVoiceAuthorization?>(DSADF.dsadg("", ""))
                } else {
                    throw UnsupportedOperationException(ResetVoiceAuthorization::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __resetObject = null
            }
            return VoiceCodeCreateFragmentArgs(__status, __resetObject)
        }
    }
}
