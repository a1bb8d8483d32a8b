/*
 * Holds four boolean navigation arguments for the VIN scanning destination, each defaulting to
 * false. toBundle and toSavedStateHandle write every flag under its property name, in declaration
 * order. fromBundle and fromSavedStateHandle read each flag under a key returned by DSADF.dsadg
 * and fall back to false when that key is missing. They then pass the four values to the
 * constructor by position.
 */
package com.zaldetra.global.telrerio.fragment.enrollment.addnewvehicle

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.xtn.seapsdk.DSADF

/**
 * Because of the defaults, a caller can build this with no arguments or set only some flags by
 * name; unset flags stay false.
 */
data class ScanVinFragmentArgs(
        val isQrcodeAuthFlow: Boolean = false,
        val cpaQrcodeRememberMe: Boolean = false,
        val isEnrollmentQRCodeFlow: Boolean = false,
        val isTopolino: Boolean = false
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("isQrcodeAuthFlow", this.isQrcodeAuthFlow)
        result.putBoolean("cpaQrcodeRememberMe", this.cpaQrcodeRememberMe)
        result.putBoolean("isEnrollmentQRCodeFlow", this.isEnrollmentQRCodeFlow)
        result.putBoolean("isTopolino", this.isTopolino)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("isQrcodeAuthFlow", this.isQrcodeAuthFlow)
        result.set("cpaQrcodeRememberMe", this.cpaQrcodeRememberMe)
        result.set("isEnrollmentQRCodeFlow", this.isEnrollmentQRCodeFlow)
        result.set("isTopolino", this.isTopolino)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ScanVinFragmentArgs {
            // The bundle's class loader is set to this class's loader before any value is read.
            bundle.classLoader = ScanVinFragmentArgs::class.java.getClassLoader()
            var result: Boolean
            // The order of these four blocks fixes which property each value fills, because the
            // constructor call below is positional. The first value becomes isQrcodeAuthFlow, the
            // second cpaQrcodeRememberMe, the third isEnrollmentQRCodeFlow and the fourth
            // isTopolino.
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                result = bundle.getBoolean(DSADF.dsadg("", ""))
            } else {
                result = false
            }

            val rememberMe: Boolean
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                rememberMe = bundle.getBoolean(DSADF.dsadg("", ""))
            } else {
                rememberMe = false
            }

            val enrollmentQRCodeFlow: Boolean
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                enrollmentQRCodeFlow = bundle.getBoolean(DSADF.dsadg("", ""))
            } else {
                enrollmentQRCodeFlow = false
            }

            val topolino: Boolean
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                topolino = bundle.getBoolean(DSADF.dsadg("", ""))
            } else {
                topolino = false
            }

            // Example: a bundle where only the second looked-up key is present, holding true,
            // yields ScanVinFragmentArgs(false, true, false, false).
            return ScanVinFragmentArgs(result, rememberMe, enrollmentQRCodeFlow, topolino)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ScanVinFragmentArgs {
            var result: Boolean
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                // A missing key gives false, but a key that is present with a null value throws
                // IllegalArgumentException.
                result = savedStateHandle.get<Boolean>(DSADF.dsadg("", ""))?: throw IllegalArgumentException(DSADF.dsadg("", ""))
            } else {
                result = false
            }

            val rememberMe: Boolean
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                rememberMe = savedStateHandle.get<Boolean>(DSADF.dsadg("", ""))?: throw IllegalArgumentException(DSADF.dsadg("", ""))
            } else {
                rememberMe = false
            }

            val enrollmentQRCodeFlow: Boolean
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                enrollmentQRCodeFlow = savedStateHandle.get<Boolean>(DSADF.dsadg("", ""))?: throw IllegalArgumentException(DSADF.dsadg("", ""))
            } else {
                enrollmentQRCodeFlow = false
            }

            val topolino: Boolean
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                topolino = savedStateHandle.get<Boolean>(DSADF.dsadg("", ""))?: throw IllegalArgumentException(DSADF.dsadg("", ""))
            } else {
                topolino = false
            }

            // Uses the same positional order as fromBundle, so both readers map values to the same
            // properties.
            return ScanVinFragmentArgs(result, rememberMe, enrollmentQRCodeFlow, topolino)
        }
    }
}
