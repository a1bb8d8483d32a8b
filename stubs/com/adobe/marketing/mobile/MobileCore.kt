// Stand-in for the Adobe Experience Platform mobile SDK (analytics), which no registry serves: takes the tracking calls and sends nothing.
package com.adobe.marketing.mobile

import android.app.Application

object MobileCore {

    @JvmStatic
    fun setApplication(app: Application) {
    }

    @JvmStatic
    fun setLogLevel(mode: LoggingMode) {
    }

    @JvmStatic
    fun configureWithAppID(id: String) {
    }

    @JvmStatic
    fun start(callback: AdobeCallback<Any>) {
        callback.call(null)
    }

    @JvmStatic
    fun lifecycleStart(additionalContextData: Map<String, String>?) {
    }

    @JvmStatic
    fun lifecyclePause() {
    }

    @JvmStatic
    fun trackState(state: String, contextData: Map<String, String>?) {
    }

    @JvmStatic
    fun trackAction(action: String, contextData: Map<String, String>?) {
    }
}
