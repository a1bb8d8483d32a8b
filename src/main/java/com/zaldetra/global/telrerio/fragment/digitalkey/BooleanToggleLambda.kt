/*
 * Maps a boolean to the fragment's loader: true shows it, false hides it.
 */
package com.zaldetra.global.telrerio.fragment.digitalkey

class BooleanToggleLambda(private val fragment: DigitalKeyFragment) {

    suspend fun invokeWithFlag(flag: Boolean) {
        if (flag) {
            fragment.showLoader()
        } else {
            fragment.hideLoader()
        }
    }
}
