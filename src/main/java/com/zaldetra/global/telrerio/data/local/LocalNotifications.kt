package com.zaldetra.global.telrerio.data.local

/**
 * Texts (localization keys) of the local notifications shown when a remote request fails.
 */
object LocalNotifications {

    data class ErrorInfo(val title: String, val body: String)

    /**
     * Returns the title and body keys of the error banner for [featureType]; a timed out
     * request gets the timeout texts.
     */
    fun getErrorInfo(featureType: String, timedOut: Boolean): ErrorInfo {
        val suffix = if (timedOut) "timeout" else "failure"
        return ErrorInfo("${featureType}_${suffix}_title", "${featureType}_${suffix}_body")
    }
}
