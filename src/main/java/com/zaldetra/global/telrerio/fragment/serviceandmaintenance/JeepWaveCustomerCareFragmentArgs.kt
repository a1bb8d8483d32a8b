/*
 * Moves one optional info argument between the typed args class and either a navigation Bundle or
 * a SavedStateHandle, always under the same key. The Bundle path stores the object as a
 * Serializable, so fromBundle reads it back with getSerializable after setting the class loader.
 * The SavedStateHandle path passes the object as it is. A missing key gives args with null info
 * rather than an error.
 */
package com.zaldetra.global.telrerio.fragment.serviceandmaintenance

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.zaldetra.global.telrerio.model.jeepwave.GetJeepWaveInfo
import java.io.Serializable

/** Arguments of [JeepWaveCustomerCareFragment]: the loyalty program info whose plans are listed. */
data class JeepWaveCustomerCareFragmentArgs(
    val jeepWaveInfo: GetJeepWaveInfo? = null
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // The cast needs the info object to implement Serializable at runtime. A null info is
        // still stored under the key, so fromBundle finds the key and reads back null.
        result.putSerializable(JEEP_WAVE_INFO, this.jeepWaveInfo as Serializable?)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set(JEEP_WAVE_INFO, this.jeepWaveInfo)
        return result
    }

    companion object {
        private const val JEEP_WAVE_INFO = "jeepWaveInfo"

        @JvmStatic
        fun fromBundle(bundle: Bundle): JeepWaveCustomerCareFragmentArgs {
            // Set before reading so the Serializable is deserialized with this class's loader.
            bundle.setClassLoader(JeepWaveCustomerCareFragmentArgs::class.java.classLoader)
            // getSerializable(String) is deprecated on newer API levels, hence the suppression.
            // The containsKey check turns an absent argument into null info.
            @Suppress("DEPRECATION")
            val info = if (bundle.containsKey(JEEP_WAVE_INFO)) bundle.getSerializable(JEEP_WAVE_INFO) as GetJeepWaveInfo? else null
            return JeepWaveCustomerCareFragmentArgs(info)
        }

        /**
         * No class loader step is needed here, and a missing key and a stored null both give null
         * info.
         */
        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): JeepWaveCustomerCareFragmentArgs =
            JeepWaveCustomerCareFragmentArgs(savedStateHandle.get<GetJeepWaveInfo>(JEEP_WAVE_INFO))
    }
}
