/*
 * Carries one MpiService between navigation and the fragment, stored under a single key in either
 * a Bundle, as a Serializable, or a SavedStateHandle, and read back from either. Both read paths
 * throw IllegalArgumentException when the value is absent, because the argument has no default.
 */
package com.zaldetra.global.telrerio.fragment.servicestatus

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.zaldetra.global.telrerio.model.servicestatus.MpiService

/** Arguments of [ServiceStatusWorkOrderAdditionalDetailsFragment]: the inspected (MPI) service to detail. */
data class ServiceStatusWorkOrderAdditionalDetailsFragmentArgs(
    val mpiService: MpiService
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putSerializable(MPI_SERVICE, this.mpiService)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set(MPI_SERVICE, this.mpiService)
        return result
    }

    companion object {
        private const val MPI_SERVICE = "mpiService"

        @JvmStatic
        fun fromBundle(bundle: Bundle): ServiceStatusWorkOrderAdditionalDetailsFragmentArgs {
            // The class loader is set before reading so that the serialized MpiService resolves
            // against this app's classes.
            bundle.classLoader = ServiceStatusWorkOrderAdditionalDetailsFragmentArgs::class.java.classLoader
            // A value of another type under the key fails the cast with ClassCastException instead
            // of the missing-argument error.
            @Suppress("DEPRECATION")
            val service = bundle.getSerializable(MPI_SERVICE) as MpiService?
                ?: throw IllegalArgumentException("Argument \"$MPI_SERVICE\" is missing and does not have an android:defaultValue")
            return ServiceStatusWorkOrderAdditionalDetailsFragmentArgs(service)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ServiceStatusWorkOrderAdditionalDetailsFragmentArgs {
            val service = savedStateHandle.get<MpiService>(MPI_SERVICE)
                ?: throw IllegalArgumentException("Argument \"$MPI_SERVICE\" is missing and does not have an android:defaultValue")
            return ServiceStatusWorkOrderAdditionalDetailsFragmentArgs(service)
        }
    }
}
