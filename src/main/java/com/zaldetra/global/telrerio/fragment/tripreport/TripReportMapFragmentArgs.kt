/*
 * Holds the single tripId navigation argument for the trip report map screen and converts it to
 * and from a Bundle or SavedStateHandle. The write side uses the literal key "tripId", while the
 * read side gets its key, error message and default from DSADF.dsadg.
 */
package com.zaldetra.global.telrerio.fragment.tripreport

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.xtn.seapsdk.DSADF
import kotlin.jvm.JvmStatic

data class TripReportMapFragmentArgs(
    val tripId: String = "last"
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("tripId", this.tripId)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("tripId", this.tripId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TripReportMapFragmentArgs {
            // Sets the class loader before any key is read so the bundle unparcels with this app's
            // classes.
            bundle.setClassLoader(TripReportMapFragmentArgs::class.java.classLoader)
            val __tripId: String
            // A key that is present but null throws IllegalArgumentException, while a missing key
            // falls back to the default.
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                __tripId = bundle.getString(DSADF.dsadg("", ""))
                    ?: throw IllegalArgumentException(DSADF.dsadg("", ""))
            } else {
                __tripId = DSADF.dsadg("", "")
            }
            return TripReportMapFragmentArgs(__tripId)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): TripReportMapFragmentArgs {
            val __tripId: String
            // Follows the same rule as fromBundle: a stored null throws, and an absent key yields
            // the default.
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                __tripId = savedStateHandle.get<String>(DSADF.dsadg("", ""))
                    ?: throw IllegalArgumentException(DSADF.dsadg("", ""))
            } else {
                __tripId = DSADF.dsadg("", "")
            }
            return TripReportMapFragmentArgs(__tripId)
        }
    }
}
