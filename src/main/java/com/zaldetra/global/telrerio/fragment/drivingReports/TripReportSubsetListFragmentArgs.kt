/*
 * Carries a start time, an end time and a title for a navigation destination, and converts them to
 * and from a Bundle or a SavedStateHandle. toBundle and toSavedStateHandle store the three values
 * under literal keys. The companion readers look each value up under a key returned by
 * DSADF.dsadg, and throw IllegalArgumentException when a key is absent or its value is null.
 */
package com.zaldetra.global.telrerio.fragment.drivingReports

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.xtn.seapsdk.DSADF

/**
 * Implements NavArgs, so the navigation library can build it through fromBundle; all three fields
 * are required and none has a default.
 */
data class TripReportSubsetListFragmentArgs(
    @JvmField
    val startTime: Long,
    @JvmField
    val endTime: Long,
    @JvmField
    val title: String
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // Long values are stored with putLong, and fromBundle reads them back with getLong.
        result.putLong("startTime", this.startTime)
        result.putLong("endTime", this.endTime)
        result.putString("title", this.title)
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        // Starts from an empty handle, so it holds only these three entries.
        val result = SavedStateHandle()
        result.set("startTime", this.startTime)
        result.set("endTime", this.endTime)
        result.set("title", this.title)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TripReportSubsetListFragmentArgs {
            // Sets the bundle's class loader to this class's loader before any value is read.
            bundle.classLoader = TripReportSubsetListFragmentArgs::class.java.classLoader
            val __startTime : Long
            // getLong returns 0 for a missing key, so the key is checked first and a missing value
            // fails instead of reading as zero.
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                __startTime = bundle.getLong(DSADF.dsadg("", ""))
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            val __endTime : Long
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                __endTime = bundle.getLong(DSADF.dsadg("", ""))
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            val __title : String?
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                __title = bundle.getString(DSADF.dsadg("", ""))
                // A key that is present but holds null is rejected, so title is never null.
                if (__title == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            return TripReportSubsetListFragmentArgs(__startTime, __endTime, __title)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): TripReportSubsetListFragmentArgs {
            val __startTime : Long?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                __startTime = savedStateHandle[DSADF.dsadg("", "")]
                // Reads through a nullable Long, so a stored null fails here instead of when the
                // value is unboxed.
                if (__startTime == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            val __endTime : Long?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                __endTime = savedStateHandle[DSADF.dsadg("", "")]
                if (__endTime == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            val __title : String?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                __title = savedStateHandle[DSADF.dsadg("", "")]
                if (__title == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            return TripReportSubsetListFragmentArgs(__startTime, __endTime, __title)
        }
    }
}
