/*
 * Converts a pair of navigation arguments, a quick pairing guide response and type data, to and
 * from a Bundle or a SavedStateHandle. When writing, each value is checked at runtime against its
 * declared class, with Parcelable tried before Serializable, and any other type throws
 * UnsupportedOperationException. When reading, each key must be present, the type must be
 * Parcelable or Serializable, and the stored value must be non-null. Otherwise
 * IllegalArgumentException is thrown. Instances are immutable and hold no shared state.
 */
package com.zaldetra.global.telrerio.fragment.digitalglovebox

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.zaldetra.global.telrerio.model.digitalglovebox.BPGetQuickPairingGuideResponse
import com.zaldetra.global.telrerio.model.digitalglovebox.BPTypeData
import com.xtn.seapsdk.DSADF
import java.io.Serializable

/**
 * Both properties are non-null, so every read path below must reject a missing or null entry
 * rather than build a partial instance.
 */
data class BPPagerFragmentArgs(
    val guideInstruction: BPGetQuickPairingGuideResponse,
    val typeData: BPTypeData
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // The Parcelable branch is tested first, so a type that implements both interfaces is
        // always stored with putParcelable.
        if (Parcelable::class.java.isAssignableFrom(BPGetQuickPairingGuideResponse::class.java)) {
            result.putParcelable("guideInstruction",
                this.guideInstruction as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(BPGetQuickPairingGuideResponse::class.java)) {
            result.putSerializable("guideInstruction",
                this.guideInstruction as Serializable)
        } else {
            // The throw happens while the bundle is being built, so the caller never receives a
            // partly filled bundle.
            throw UnsupportedOperationException(BPGetQuickPairingGuideResponse::class.java.name
                    + " must implement Parcelable or Serializable or must be an Enum.")
        }
        // The same precedence applies to typeData: Parcelable first, then Serializable, otherwise
        // an exception.
        if (Parcelable::class.java.isAssignableFrom(BPTypeData::class.java)) {
            result.putParcelable("typeData", this.typeData as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(BPTypeData::class.java)) {
            result.putSerializable("typeData", this.typeData)
        } else {
            throw UnsupportedOperationException(BPTypeData::class.java.name
                    + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        // These are the same branches as toBundle, but the values go into the handle's key-value
        // store through set.
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(BPGetQuickPairingGuideResponse::class.java)) {
            result.set("guideInstruction",
                this.guideInstruction as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(BPGetQuickPairingGuideResponse::class.java)) {
            result.set("guideInstruction",
                this.guideInstruction as Serializable)
        } else {
            throw UnsupportedOperationException(BPGetQuickPairingGuideResponse::class.java.name
                    + " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (Parcelable::class.java.isAssignableFrom(BPTypeData::class.java)) {
            result.set("typeData", this.typeData as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(BPTypeData::class.java)) {
            result.set("typeData", this.typeData as Serializable)
        } else {
            throw UnsupportedOperationException(BPTypeData::class.java.name
                    + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BPPagerFragmentArgs {
            // The bundle's classloader is set to this class's loader so that the app's own
            // Parcelable classes can be unmarshalled when values are read.
            bundle.classLoader = BPPagerFragmentArgs::class.java.classLoader
            val guideInstruction: BPGetQuickPairingGuideResponse
            // Presence of the key returned by DSADF.dsadg is checked first. If it is absent,
            // control falls to the IllegalArgumentException in the else branch.
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                if (!Parcelable::class.java.isAssignableFrom(BPGetQuickPairingGuideResponse::class.java) && !Serializable::class.java.isAssignableFrom(BPGetQuickPairingGuideResponse::class.java)) {
                    throw UnsupportedOperationException(BPGetQuickPairingGuideResponse::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }

                // Bundle.get returns an untyped value that is cast to the nullable type. The elvis
                // operator turns a stored null into IllegalArgumentException. A value of another
                // type fails the cast instead.
                guideInstruction = bundle.get(DSADF.dsadg("", "")) as BPGetQuickPairingGuideResponse?
                    ?: throw IllegalArgumentException(DSADF.dsadg("", ""))
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }

            val typeData: BPTypeData
            // This point is reached only after guideInstruction has been read successfully. Any
            // failure above stops the method before typeData is examined.
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                if (!Parcelable::class.java.isAssignableFrom(BPTypeData::class.java) && !Serializable::class.java.isAssignableFrom(BPTypeData::class.java)) {
                    throw UnsupportedOperationException(BPTypeData::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }

                typeData = bundle.get(DSADF.dsadg("", "")) as BPTypeData?
                    ?: throw IllegalArgumentException(DSADF.dsadg("", ""))
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }

            return BPPagerFragmentArgs(guideInstruction, typeData)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): BPPagerFragmentArgs {
            // This mirrors fromBundle without the classloader step, because it reads from the
            // handle with contains and get.
            val guideInstruction: BPGetQuickPairingGuideResponse
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                if (!Parcelable::class.java.isAssignableFrom(BPGetQuickPairingGuideResponse::class.java) && !Serializable::class.java.isAssignableFrom(BPGetQuickPairingGuideResponse::class.java)) {
                    throw UnsupportedOperationException(BPGetQuickPairingGuideResponse::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }

                // get with a type argument is an unchecked cast. A null result, whether absent or
                // explicitly stored, becomes IllegalArgumentException.
                guideInstruction = savedStateHandle.get<BPGetQuickPairingGuideResponse>(DSADF.dsadg("", ""))
                    ?: throw IllegalArgumentException(DSADF.dsadg("", ""))
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }

            val typeData: BPTypeData
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                if (!Parcelable::class.java.isAssignableFrom(BPTypeData::class.java) && !Serializable::class.java.isAssignableFrom(BPTypeData::class.java)) {
                    throw UnsupportedOperationException(BPTypeData::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }

                typeData = savedStateHandle.get<BPTypeData>(DSADF.dsadg("", ""))
                    ?: throw IllegalArgumentException(DSADF.dsadg("", ""))
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }

            // Both values are guaranteed non-null here, because every failing case has already
            // thrown.
            return BPPagerFragmentArgs(guideInstruction, typeData)
        }
    }
}
