// Stand-in for the Salesforce Marketing Cloud push SDK, which no registry serves: starts at once and hands its one instance to every request; no marketing server is reached.
package com.salesforce.marketingcloud

import android.content.Context
import com.salesforce.marketingcloud.messages.push.PushMessageManager
import com.salesforce.marketingcloud.notifications.NotificationManager
import com.salesforce.marketingcloud.registration.RegistrationManager

class MarketingCloudSdk private constructor(val config: MarketingCloudConfig) {

    val notificationManager = NotificationManager()
    val pushMessageManager = PushMessageManager()
    val registrationManager = RegistrationManager()

    fun interface InitializationListener {
        fun complete(status: InitializationStatus)
    }

    fun interface WhenReadyListener {
        fun ready(sdk: MarketingCloudSdk)
    }

    companion object {
        private var instance: MarketingCloudSdk? = null
        private val waiting = mutableListOf<WhenReadyListener>()

        @JvmStatic
        fun init(context: Context, config: MarketingCloudConfig, listener: InitializationListener) {
            val sdk = MarketingCloudSdk(config)
            val ready = synchronized(this) {
                instance = sdk
                waiting.toList().also { waiting.clear() }
            }
            // This stub reports SUCCESS on the caller's thread before init returns, then wakes the
            // queued requestSdk listeners; the real SDK finishes its start asynchronously.
            listener.complete(InitializationStatus(InitializationStatus.Status.SUCCESS))
            ready.forEach { it.ready(sdk) }
        }

        @JvmStatic
        fun requestSdk(listener: WhenReadyListener) {
            val sdk = synchronized(this) {
                instance ?: null.also { waiting.add(listener) }
            } ?: return
            listener.ready(sdk)
        }
    }
}
