/*
 * Carries one optional ServiceHistoryItem argument and converts it to and from a Bundle or a
 * SavedStateHandle. Writing chooses Parcelable or Serializable storage by checking
 * ServiceHistoryItem's class at runtime. Reading repeats that check and throws if the type is
 * neither. An absent key reads back as null, the same value as the constructor default.
 */
package com.zaldetra.global.telrerio.fragment.serviceandmaintenance

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceHistoryItem
import com.xtn.seapsdk.DSADF
import java.io.Serializable

data class AddOrEditHistoryRecordFragmentArgs(
    val serviceHistoryItem: ServiceHistoryItem? = null
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is tested first, so a type implementing both is stored as Parcelable; if it
        // implements neither, the returned Bundle is empty.
        if (Parcelable::class.java.isAssignableFrom(ServiceHistoryItem::class.java)) {
            result.putParcelable("serviceHistoryItem", this.serviceHistoryItem as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(ServiceHistoryItem::class.java)) {
            // A null item is still stored under the key, so containsKey is true and the item reads
            // back as null.
            result.putSerializable("serviceHistoryItem", this.serviceHistoryItem as Serializable?)
        }
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(ServiceHistoryItem::class.java)) {
            result.set("serviceHistoryItem", this.serviceHistoryItem as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(ServiceHistoryItem::class.java)) {
            result.set("serviceHistoryItem", this.serviceHistoryItem as Serializable?)
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AddOrEditHistoryRecordFragmentArgs {
            // Setting the loader first lets the Bundle resolve the item's class when it unparcels
            // the value.
            bundle.classLoader = AddOrEditHistoryRecordFragmentArgs::class.java.classLoader
            val __serviceHistoryItem : ServiceHistoryItem?
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                if (Parcelable::class.java.isAssignableFrom(ServiceHistoryItem::class.java) ||
                        Serializable::class.java.isAssignableFrom(ServiceHistoryItem::class.java)) {
                    __serviceHistoryItem =
                            bundle.get(DSADF.dsadg("", "")) as ServiceHistoryItem?
                } else {
                    // Reached only when the key is present but the type can be neither parcelled
                    // nor serialized.
                    throw UnsupportedOperationException(ServiceHistoryItem::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __serviceHistoryItem = null
            }
            return AddOrEditHistoryRecordFragmentArgs(__serviceHistoryItem)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                AddOrEditHistoryRecordFragmentArgs {
            val __serviceHistoryItem : ServiceHistoryItem?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                if (Parcelable::class.java.isAssignableFrom(ServiceHistoryItem::class.java) ||
                        Serializable::class.java.isAssignableFrom(ServiceHistoryItem::class.java)) {
                    __serviceHistoryItem =
                            savedStateHandle.get<ServiceHistoryItem?>(DSADF.dsadg("", ""))
                } else {
                    throw UnsupportedOperationException(ServiceHistoryItem::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __serviceHistoryItem = null
            }
            return AddOrEditHistoryRecordFragmentArgs(__serviceHistoryItem)
        }
    }
}
