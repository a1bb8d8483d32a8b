/*
 * Converts a single OriginalServiceAdapterItem navigation argument to and from a Bundle or a
 * SavedStateHandle. Each writer and each reader picks the storage form by testing at runtime
 * whether the OriginalServiceAdapterItem class implements Parcelable or Serializable, and throws
 * UnsupportedOperationException if it implements neither. The writers store the item under a
 * literal key. The readers look up a key returned by DSADF.dsadg.
 */
package com.zaldetra.global.telrerio.fragment.servicestatus

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.zaldetra.global.telrerio.model.servicestatus.OriginalServiceAdapterItem
import com.xtn.seapsdk.DSADF
import java.io.Serializable

data class ServiceStatusWorkOderItemDetailsFragmentArgs(
    val service: OriginalServiceAdapterItem
) : NavArgs {
    /**
     * Parcelable is tested before Serializable, so a type that implements both is stored with
     * putParcelable.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(OriginalServiceAdapterItem::class.java)) {
            @Suppress("UNCHECKED_CAST")
            result.putParcelable("service", this.service as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(OriginalServiceAdapterItem::class.java)) {
            result.putSerializable("service", this.service as Serializable)
        } else {
            // The test is made on the class, not on the instance, so every call takes the same
            // branch.
            throw UnsupportedOperationException(OriginalServiceAdapterItem::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    /**
     * Uses the same checks in the same order as toBundle, but writes into a new SavedStateHandle.
     */
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(OriginalServiceAdapterItem::class.java)) {
            @Suppress("UNCHECKED_CAST")
            result.set("service", this.service as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(OriginalServiceAdapterItem::class.java)) {
            result.set("service", this.service as Serializable)
        } else {
            throw UnsupportedOperationException(OriginalServiceAdapterItem::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    public companion object {
        @JvmStatic
        public fun fromBundle(bundle: Bundle): ServiceStatusWorkOderItemDetailsFragmentArgs {
            // Setting the class loader before reading lets the Bundle unparcel the item with the
            // loader of this class; otherwise unmarshalling a custom Parcelable can fail with
            // ClassNotFoundException.
            bundle.classLoader =
                ServiceStatusWorkOderItemDetailsFragmentArgs::class.java.classLoader
            val `service`: OriginalServiceAdapterItem?
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                if (Parcelable::class.java.isAssignableFrom(OriginalServiceAdapterItem::class.java)
                    || Serializable::class.java.isAssignableFrom(OriginalServiceAdapterItem::class.java)
                ) {
                    // Bundle.get returns whatever value was stored under the key; the cast throws
                    // ClassCastException if that value is of another type.
                    `service` =
                        bundle.get(DSADF.dsadg("", "")) as OriginalServiceAdapterItem?
                } else {
                    throw UnsupportedOperationException(OriginalServiceAdapterItem::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                // After this check, service is smart-cast to non-null for the constructor call
                // below.
                if (`service` == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                throw IllegalArgumentException(
                    DSADF.dsadg(
                        "",
                        ""
                    )
                )
            }
            return ServiceStatusWorkOderItemDetailsFragmentArgs(`service`)
        }

        @JvmStatic
        public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ServiceStatusWorkOderItemDetailsFragmentArgs {
            val `service`: OriginalServiceAdapterItem?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                if (Parcelable::class.java.isAssignableFrom(OriginalServiceAdapterItem::class.java)
                    || Serializable::class.java.isAssignableFrom(OriginalServiceAdapterItem::class.java)
                ) {
                    `service` =
                        savedStateHandle.get<OriginalServiceAdapterItem?>(DSADF.dsadg("", ""))
                } else {
                    throw UnsupportedOperationException(OriginalServiceAdapterItem::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (`service` == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                throw IllegalArgumentException(
                    DSADF.dsadg(
                        "",
                        ""
                    )
                )
            }
            return ServiceStatusWorkOderItemDetailsFragmentArgs(`service`)
        }
    }
}
