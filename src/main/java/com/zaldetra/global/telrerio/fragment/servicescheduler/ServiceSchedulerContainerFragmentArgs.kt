/*
 * Holds the navigation arguments for a service-scheduler container screen and converts them to and
 * from a Bundle or a SavedStateHandle. toBundle and toSavedStateHandle write each property under a
 * literal key. fromBundle and fromSavedStateHandle look up every key through DSADF.dsadg. Only
 * startDestinationId is required when reading; the other three fall back to null when their key is
 * absent. Bundle implements Parcelable, so each Parcelable/Serializable check takes the Parcelable
 * path and the UnsupportedOperationException branches are not reached.
 */
package com.zaldetra.global.telrerio.fragment.servicescheduler

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.xtn.seapsdk.DSADF
import java.io.Serializable
import kotlin.jvm.JvmStatic

/**
 * Only startDestinationId has no default, which matches the readers: they throw when it is missing
 * and use null for the other three.
 */
data class ServiceSchedulerContainerFragmentArgs(
    val startDestinationId: Int,
    val startDestinationArgs: Bundle? = null,
    val reviewAndConfirmArgs: Bundle? = null,
    val appointmentId: String? = null
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("startDestinationId", this.startDestinationId)
        // Bundle implements Parcelable, so this check is true and the nested Bundle goes through
        // putParcelable. A null startDestinationArgs still writes the key, holding a null value.
        if (Parcelable::class.java.isAssignableFrom(Bundle::class.java)) {
            result.putParcelable("startDestinationArgs", this.startDestinationArgs as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
            result.putSerializable("startDestinationArgs", this.startDestinationArgs as Serializable?)
        }
        if (Parcelable::class.java.isAssignableFrom(Bundle::class.java)) {
            result.putParcelable("reviewAndConfirmArgs", this.reviewAndConfirmArgs as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
            result.putSerializable("reviewAndConfirmArgs", this.reviewAndConfirmArgs as Serializable?)
        }
        // A null appointmentId is still written, so the key is present afterwards with a null
        // value rather than being left out.
        result.putString("appointmentId", this.appointmentId)
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        // The Int is boxed into the handle; fromSavedStateHandle treats a null stored value here
        // the same as a missing key.
        result.set("startDestinationId", this.startDestinationId)
        if (Parcelable::class.java.isAssignableFrom(Bundle::class.java)) {
            result.set("startDestinationArgs", this.startDestinationArgs as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
            result.set("startDestinationArgs", this.startDestinationArgs as Serializable?)
        }
        if (Parcelable::class.java.isAssignableFrom(Bundle::class.java)) {
            result.set("reviewAndConfirmArgs", this.reviewAndConfirmArgs as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
            result.set("reviewAndConfirmArgs", this.reviewAndConfirmArgs as Serializable?)
        }
        result.set("appointmentId", this.appointmentId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ServiceSchedulerContainerFragmentArgs {
            // The class loader is set before any value is read, so nested Parcelable contents of
            // the two Bundle arguments are unparcelled with this class's loader rather than a
            // default one.
            bundle.classLoader = ServiceSchedulerContainerFragmentArgs::class.java.classLoader
            val startDestinationId : Int
            // startDestinationId is mandatory. A missing key throws IllegalArgumentException
            // instead of falling back to getInt's default of 0.
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                startDestinationId =
                    bundle.getInt(DSADF.dsadg("", ""))
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            val startDestinationArgs: Bundle?
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                // This condition is true because Bundle implements Parcelable, so the else branch
                // never throws for this type.
                if (Parcelable::class.java.isAssignableFrom(Bundle::class.java)
                    || Serializable::class.java.isAssignableFrom(Bundle::class.java)
                ) {
                    // bundle.get returns the raw stored value. The nullable cast gives null for a
                    // stored null and throws ClassCastException if the key holds a non-Bundle
                    // value.
                    startDestinationArgs = bundle.get(DSADF.dsadg("", "")) as Bundle?
                } else {
                    throw UnsupportedOperationException(Bundle::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                startDestinationArgs = null
            }

            val reviewAndConfirmArgs: Bundle?
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                if (Parcelable::class.java.isAssignableFrom(Bundle::class.java)
                    || Serializable::class.java.isAssignableFrom(Bundle::class.java)
                ) {
                    reviewAndConfirmArgs = bundle.get(DSADF.dsadg("", "")) as Bundle?
                } else {
                    throw UnsupportedOperationException(Bundle::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                reviewAndConfirmArgs = null
            }

            val appointmentId: String?
            appointmentId = if (bundle.containsKey(DSADF.dsadg("", ""))) {
                bundle.getString(DSADF.dsadg("", ""))
            } else {
                null
            }
            return ServiceSchedulerContainerFragmentArgs(startDestinationId, startDestinationArgs, reviewAndConfirmArgs, appointmentId)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ServiceSchedulerContainerFragmentArgs {
            val startDestinationArgs: Bundle?
            val startDestinationId : Int
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                // get<Int> returns null when the key holds null, so the elvis operator throws the
                // same IllegalArgumentException as a missing key. For example, a handle holding
                // this key with value null fails here instead of yielding 0.
                startDestinationId =
                    savedStateHandle.get<Int>(DSADF.dsadg("", "")) ?: throw IllegalArgumentException(DSADF.dsadg("", ""))
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                if (Parcelable::class.java.isAssignableFrom(Bundle::class.java)
                    || Serializable::class.java.isAssignableFrom(Bundle::class.java)
                ) {
                    // Unlike fromBundle, no class loader is set here. The value is taken from the
                    // handle as it is stored.
                    startDestinationArgs = savedStateHandle.get<Bundle?>(DSADF.dsadg("", ""))
                } else {
                    throw UnsupportedOperationException(Bundle::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                startDestinationArgs = null
            }

            val reviewAndConfirmArgs: Bundle?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                if (Parcelable::class.java.isAssignableFrom(Bundle::class.java)
                    || Serializable::class.java.isAssignableFrom(Bundle::class.java)
                ) {
                    reviewAndConfirmArgs = savedStateHandle.get<Bundle?>(DSADF.dsadg("", ""))
                } else {
                    throw UnsupportedOperationException(Bundle::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                reviewAndConfirmArgs = null
            }

            val appointmentId: String?
            appointmentId = if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                savedStateHandle.get<String?>(DSADF.dsadg("", ""))
            } else {
                null
            }
            // The values are passed by position in constructor order. Swapping the two Bundle?
            // arguments would still compile, so keep this order in step with the constructor.
            return ServiceSchedulerContainerFragmentArgs(startDestinationId, startDestinationArgs, reviewAndConfirmArgs, appointmentId)
        }
    }
}
