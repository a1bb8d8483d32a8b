/*
 * Holds one navigation argument, an array of MaintenanceAncillaryResponse, and converts it to and
 * from a Bundle or a SavedStateHandle. Writing stores the array under "ancillaries". The from-
 * factories read the value back as Parcelables, cast each element and copy them into a new typed
 * array. They throw IllegalArgumentException when the key is absent or its value is null.
 */
package com.zaldetra.global.telrerio.fragment.serviceandmaintenance

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.zaldetra.global.telrerio.model.servicescheduler.MaintenanceAncillaryResponse
import com.xtn.seapsdk.DSADF

data class ServiceAndMaintenanceTipsDialogFragmentArgs(
    val ancillaries: Array<out MaintenanceAncillaryResponse>
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // The cast relies on JVM array covariance, so it succeeds only if the array's runtime
        // element type implements Parcelable; otherwise it throws ClassCastException.
        result.putParcelableArray("ancillaries", this.ancillaries as Array<Parcelable>)
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("ancillaries", this.ancillaries)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle):
                com.zaldetra.global.telrerio.fragment.serviceandmaintenance.ServiceAndMaintenanceTipsDialogFragmentArgs {
            bundle.setClassLoader(com.zaldetra.global.telrerio.fragment.serviceandmaintenance.ServiceAndMaintenanceTipsDialogFragmentArgs::class.java.classLoader)
            val __ancillaries : Array<out MaintenanceAncillaryResponse>?
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                // Each element is cast one by one because the Bundle returns a plain Parcelable
                // array; an element of any other type throws ClassCastException.
                @Suppress("UNCHECKED_CAST", "DEPRECATION")
                __ancillaries = bundle.getParcelableArray(DSADF.dsadg("", ""))
                			?.map { it as MaintenanceAncillaryResponse }?.toTypedArray()
                // A key that is present but holds null fails the same way as a missing key.
                if (__ancillaries == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            return com.zaldetra.global.telrerio.fragment.serviceandmaintenance.ServiceAndMaintenanceTipsDialogFragmentArgs(__ancillaries)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                com.zaldetra.global.telrerio.fragment.serviceandmaintenance.ServiceAndMaintenanceTipsDialogFragmentArgs {
            val __ancillaries : Array<out MaintenanceAncillaryResponse>?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                // Uses the same per-element cast and copy as fromBundle, so the result is a new
                // array rather than the stored one.
                __ancillaries = savedStateHandle.get<Array<Parcelable>>(DSADF.dsadg("", ""))
                    ?.map { it as MaintenanceAncillaryResponse }?.toTypedArray()
                if (__ancillaries == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            return com.zaldetra.global.telrerio.fragment.serviceandmaintenance.ServiceAndMaintenanceTipsDialogFragmentArgs(__ancillaries)
        }
    }
}
