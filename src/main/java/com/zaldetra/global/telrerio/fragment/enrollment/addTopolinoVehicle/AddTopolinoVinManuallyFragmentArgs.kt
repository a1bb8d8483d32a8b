/*
 * Carries an optional scanned VIN string as navigation arguments and converts it to and from a
 * Bundle or a SavedStateHandle. The writers store it under a literal key. The readers look up a
 * key produced by DSADF.dsadg, and when that key is absent they use another DSADF.dsadg result
 * instead.
 */
package com.zaldetra.global.telrerio.fragment.enrollment.addTopolinoVehicle

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.xtn.seapsdk.DSADF

data class AddTopolinoVinManuallyFragmentArgs(
    val topolinoScannedVin: String? = ""
) : NavArgs {
    /**
     * Builds a new Bundle on each call, and a null VIN is still written as an entry holding null
     * rather than being left out.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("topolinoScannedVin", this.topolinoScannedVin)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("topolinoScannedVin", this.topolinoScannedVin)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AddTopolinoVinManuallyFragmentArgs {
            // The class loader is set before the first read so that the bundle's contents are
            // unpacked with this class's loader.
            bundle.classLoader = AddTopolinoVinManuallyFragmentArgs::class.java.classLoader
            val topolinoScannedVin : String? = if (bundle.containsKey(DSADF.dsadg("", ""))) {
                bundle.getString(DSADF.dsadg("", ""))
            } else {
                DSADF.dsadg("", "")
            }
            return AddTopolinoVinManuallyFragmentArgs(topolinoScannedVin)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                AddTopolinoVinManuallyFragmentArgs {
            val topolinoScannedVin : String? = if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                savedStateHandle.get<String?>(DSADF.dsadg("", ""))
            } else {
                DSADF.dsadg("", "")
            }
            return AddTopolinoVinManuallyFragmentArgs(topolinoScannedVin)
        }
    }
}
