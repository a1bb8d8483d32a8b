// Stand-in for the OneTrust consent SDK, which no registry serves: starts at once, with no consent data to fetch.
package com.onetrust.otpublishers.headless.Public

import android.content.Context
import com.onetrust.otpublishers.headless.Public.Response.OTResponse

class OTPublishersHeadlessSDK(context: Context) {

    fun startSDK(storageLocation: String, domainIdentifier: String, languageCode: String, params: Any?, callback: OTCallback) {
        callback.onSuccess(OTResponse())
    }

    /** The consent script to inject into web views; none without consent data. */
    val otConsentJSForWebView: String?
        @JvmName("getOTConsentJSForWebView") get() = null
}
