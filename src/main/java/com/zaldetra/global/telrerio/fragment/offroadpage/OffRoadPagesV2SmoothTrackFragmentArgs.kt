/*
 * Carries the arguments for an off-road smooth-track screen and converts them to and from a Bundle
 * or a SavedStateHandle. toBundle and toSavedStateHandle write every field, and fromBundle and
 * fromSavedStateHandle hand off to parseBundle and parseSavedStateHandle to rebuild the object.
 * The parsers read fields in constructor order. They throw IllegalArgumentException when
 * isSingleTrip, orpDay or orpTrip is absent, and fall back to null for segmentId and true for
 * isIndividualTripDetails. The two model types are stored as Parcelable if their class implements
 * it, otherwise as Serializable; otherwise the call throws UnsupportedOperationException.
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
 * The constructor defaults for segmentId (null) and isIndividualTripDetails (true) are the same
 * values both parsers use when those keys are absent, so a round trip keeps omitted arguments
 * unchanged.
 */
data class OffRoadPagesV2SmoothTrackFragmentArgs(
        val isSingleTrip: Boolean,
        val orpDay: ORPV2TripDay?,
        val orpTrip: ORPV2TripDetails?,
        val segmentId: String? = null,
        val isIndividualTripDetails: Boolean = true
) : NavArgs {
    /**
     * Silences the cast warning; each cast only runs in the branch whose isAssignableFrom check on
     * the target class has passed.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val __result = Bundle()
        __result.putBoolean("isSingleTrip", this.isSingleTrip)
        // The test is on the declared class, not on the instance, so a null orpDay still takes
        // this branch and stores null. Parcelable is tried before Serializable, so a class
        // implementing both is written as Parcelable.
        if (Parcelable::class.java.isAssignableFrom(ORPV2TripDay::class.java)) {
            __result.putParcelable("", this.orpDay as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(ORPV2TripDay::class.java)) {
            __result.putSerializable("", this.orpDay as Serializable?)
        } else {
            // This is reached only when the class implements neither interface, and it throws even
            // when orpDay is null.
            throw UnsupportedOperationException(ORPV2TripDay::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (Parcelable::class.java.isAssignableFrom(ORPV2TripDetails::class.java)) {
            __result.putParcelable("", this.orpTrip as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(ORPV2TripDetails::class.java)) {
            __result.putSerializable("", this.orpTrip as Serializable?)
        } else {
            throw UnsupportedOperationException(ORPV2TripDetails::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A null segmentId is still written, so the key exists and parsing yields null, which
        // matches the default.
        __result.putString("segment_Id", this.segmentId)
        __result.putBoolean("isIndividualTripDetails", this.isIndividualTripDetails)
        return __result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        // The handle starts empty and receives the same fields, with the same type choice, as
        // toBundle.
        val __result = SavedStateHandle()
        __result.set("isSingleTrip", this.isSingleTrip)
        if (Parcelable::class.java.isAssignableFrom(ORPV2TripDay::class.java)) {
            __result.set("", this.orpDay as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(ORPV2TripDay::class.java)) {
            __result.set("", this.orpDay as Serializable?)
        } else {
            throw UnsupportedOperationException(ORPV2TripDay::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (Parcelable::class.java.isAssignableFrom(ORPV2TripDetails::class.java)) {
            __result.set("", this.orpTrip as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(ORPV2TripDetails::class.java)) {
            __result.set("", this.orpTrip as Serializable?)
        } else {
            throw UnsupportedOperationException(ORPV2TripDetails::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        __result.set("segment_Id", this.segmentId)
        __result.set("isIndividualTripDetails", this.isIndividualTripDetails)
        return __result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): OffRoadPagesV2SmoothTrackFragmentArgs = parseBundle(bundle)

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                OffRoadPagesV2SmoothTrackFragmentArgs = parseSavedStateHandle(savedStateHandle)

        fun parseBundle(bundle: Bundle): OffRoadPagesV2SmoothTrackFragmentArgs {
            // The class loader is set before any read so that Parcelable model objects can be
            // unmarshalled with this app's classes.
            bundle.classLoader = OffRoadPagesV2SmoothTrackFragmentArgs::class.java.classLoader
            val __isSingleTrip : Boolean
            // isSingleTrip is required, and a missing key aborts parsing before any later field is
            // read.
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                __isSingleTrip = bundle.getBoolean(DSADF.dsadg("", ""))
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            val __orpDay : ORPV2TripDay?
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                // This repeats the writer's class check. A key that is present but holds null
                // gives a null orpDay rather than an error.
                if (Parcelable::class.java.isAssignableFrom(ORPV2TripDay::class.java) ||
                        Serializable::class.java.isAssignableFrom(ORPV2TripDay::class.java)) {
                    __orpDay = bundle.get(DSADF.dsadg("", "")) as ORPV2TripDay?
                } else {
                    throw UnsupportedOperationException(ORPV2TripDay::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            val __orpTrip : ORPV2TripDetails?
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                if (Parcelable::class.java.isAssignableFrom(ORPV2TripDetails::class.java) ||
                        Serializable::class.java.isAssignableFrom(ORPV2TripDetails::class.java)) {
                    __orpTrip = bundle.get(DSADF.dsadg("", ""))
                            as ORPV2TripDetails?
                } else {
                    throw UnsupportedOperationException(ORPV2TripDetails::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            // segmentId is optional, and either a missing key or a stored null results in null.
            val __segmentId : String?
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                __segmentId = bundle.getString(DSADF.dsadg("", ""))
            } else {
                __segmentId = null
            }
            val __isIndividualTripDetails : Boolean
            // When the key is missing, the value falls back to true. When the key is present,
            // getBoolean returns false for a stored value that is not a Boolean.
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                __isIndividualTripDetails = bundle.getBoolean(DSADF.dsadg("", ""))
            } else {
                __isIndividualTripDetails = true
            }
            return OffRoadPagesV2SmoothTrackFragmentArgs(__isSingleTrip, __orpDay, __orpTrip,
                    __segmentId, __isIndividualTripDetails)
        }

        fun parseSavedStateHandle(savedStateHandle: SavedStateHandle):
                OffRoadPagesV2SmoothTrackFragmentArgs {
            val __isSingleTrip : Boolean?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                // Unlike getBoolean on a Bundle, get can return null here, so the value is checked
                // explicitly before it is used as a non-null Boolean.
                __isSingleTrip = savedStateHandle.get<Boolean?>(DSADF.dsadg("", ""))
                if (__isSingleTrip == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            val __orpDay : ORPV2TripDay?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                if (Parcelable::class.java.isAssignableFrom(ORPV2TripDay::class.java) ||
                        Serializable::class.java.isAssignableFrom(ORPV2TripDay::class.java)) {
                    // A present key holding null is accepted and leaves orpDay null, the same as
                    // in parseBundle.
                    __orpDay = savedStateHandle.get<ORPV2TripDay?>(DSADF.dsadg("", ""))
                } else {
                    throw UnsupportedOperationException(ORPV2TripDay::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            val __orpTrip : ORPV2TripDetails?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                if (Parcelable::class.java.isAssignableFrom(ORPV2TripDetails::class.java) ||
                        Serializable::class.java.isAssignableFrom(ORPV2TripDetails::class.java)) {
                    // orpTrip is handled like orpDay: it is required as a key, but its value may
                    // be null.
                    __orpTrip = savedStateHandle.get<ORPV2TripDetails?>(DSADF.dsadg("", ""))
                } else {
                    throw UnsupportedOperationException(ORPV2TripDetails::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            val __segmentId : String?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                __segmentId = savedStateHandle.get<String?>(DSADF.dsadg("", ""))
            } else {
                __segmentId = null
            }
            val __isIndividualTripDetails : Boolean?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                // Example: a missing key gives true, a stored false gives false, and a stored null
                // throws. This is stricter than parseBundle, where a null value reads as false.
                __isIndividualTripDetails = savedStateHandle.get<Boolean?>(DSADF.dsadg("", ""))
                if (__isIndividualTripDetails == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                __isIndividualTripDetails = true
            }
            // Both non-null Boolean locals have passed their null checks at this point, so Kotlin
            // smart-casts them for the constructor call.
            return OffRoadPagesV2SmoothTrackFragmentArgs(__isSingleTrip, __orpDay, __orpTrip,
                    __segmentId, __isIndividualTripDetails)
        }
    }
}
