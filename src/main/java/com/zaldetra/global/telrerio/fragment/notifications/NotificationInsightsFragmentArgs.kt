/*
 * Holds the two navigation arguments for the notification insights screen, a NotificationData and
 * an isFromTray flag, and converts them to and from a Bundle or a SavedStateHandle. When writing,
 * NotificationData is stored as Parcelable or as Serializable, whichever its class implements,
 * with Parcelable checked first. When reading, entries are looked up under keys returned by
 * DSADF.dsadg and cast back. Each read requires both entries to be present and non-null, or it
 * throws IllegalArgumentException.
 */
package com.zaldetra.global.telrerio.fragment.notifications

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.zaldetra.global.telrerio.data.local.NotificationData
import com.xtn.seapsdk.DSADF
import java.io.Serializable

data class NotificationInsightsFragmentArgs(
    val notificationData: NotificationData,
    val isFromTray: Boolean
) : NavArgs {
    @Suppress("UNCHECKED_CAST")
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is tested before Serializable, so a class that implements both is written as
        // Parcelable. A class that implements neither makes toBundle throw before anything is
        // stored.
        if (Parcelable::class.java.isAssignableFrom(NotificationData::class.java)) {
            result.putParcelable("notificationData", this.notificationData as android.os.Parcelable)
        } else if (java.io.Serializable::class.java.isAssignableFrom(NotificationData::class.java)) {
            result.putSerializable("notificationData", this.notificationData as java.io.Serializable)
        } else {
            throw UnsupportedOperationException(NotificationData::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A primitive boolean is written, so a bundle from toBundle always holds a non-null flag.
        result.putBoolean("isFromTray", this.isFromTray)
        return result
    }

    @Suppress("UNCHECKED_CAST")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(NotificationData::class.java)) {
            result.set("notificationData", this.notificationData as android.os.Parcelable)
        } else if (java.io.Serializable::class.java.isAssignableFrom(NotificationData::class.java)) {
            result.set("notificationData", this.notificationData as java.io.Serializable)
        } else {
            throw UnsupportedOperationException(NotificationData::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.set("isFromTray", this.isFromTray)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): NotificationInsightsFragmentArgs {
            // The class loader is set so the bundle can unmarshal NotificationData's class when
            // the entry is read.
            bundle.classLoader = NotificationInsightsFragmentArgs::class.java.classLoader
            val __notificationData : NotificationData?
            if (bundle.containsKey(DSADF.dsadg("",""))) {
                if (Parcelable::class.java.isAssignableFrom(NotificationData::class.java) ||
                        java.io.Serializable::class.java.isAssignableFrom(NotificationData::class.java)) {
                    // bundle.get returns whatever was stored, so an entry of another type fails
                    // this cast with ClassCastException.
                    __notificationData = bundle.get(DSADF.dsadg("","")) as NotificationData?
                } else {
                    throw UnsupportedOperationException(NotificationData::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that maps to an explicit null is rejected in the same way as a missing
                // key.
                if (__notificationData == null) {
                    throw IllegalArgumentException(DSADF.dsadg("",""))
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("",""))
            }
            val __isFromTray : Boolean
            // Presence is checked first because getBoolean returns false for an absent key, which
            // would otherwise hide the missing argument.
            if (bundle.containsKey(DSADF.dsadg("",""))) {
                __isFromTray = bundle.getBoolean(DSADF.dsadg("",""))
            } else {
                throw IllegalArgumentException(DSADF.dsadg("",""))
            }
            return NotificationInsightsFragmentArgs(__notificationData, __isFromTray)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): NotificationInsightsFragmentArgs {
            val __notificationData : NotificationData?
            if (savedStateHandle.contains(DSADF.dsadg("",""))) {
                if (Parcelable::class.java.isAssignableFrom(NotificationData::class.java) ||
                        java.io.Serializable::class.java.isAssignableFrom(NotificationData::class.java)) {
                    // Unlike the Bundle path, no class loader is set here, and the value is read
                    // straight from the handle.
                    __notificationData = savedStateHandle.get<NotificationData?>(DSADF.dsadg("","")
                        )
                } else {
                    throw UnsupportedOperationException(NotificationData::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__notificationData == null) {
                    throw IllegalArgumentException(DSADF.dsadg("",""))
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("",""))
            }
            val __isFromTray : Boolean?
            if (savedStateHandle.contains(DSADF.dsadg("",""))) {
                // A Boolean? is used because the handle can hold a stored null. The check below
                // rejects it, which lets the value smart-cast to Boolean in the constructor call.
                __isFromTray = savedStateHandle.get<Boolean?>(DSADF.dsadg("",""))
                if (__isFromTray == null) {
                    throw IllegalArgumentException(DSADF.dsadg("",""))
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("",""))
            }
            return NotificationInsightsFragmentArgs(__notificationData, __isFromTray)
        }
    }
}
