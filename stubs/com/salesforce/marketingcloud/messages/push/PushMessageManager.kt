// Stand-in for the Salesforce Marketing Cloud push SDK, which no registry serves: its push handling; with no marketing server, no push message comes from it.
package com.salesforce.marketingcloud.messages.push

import com.google.firebase.messaging.RemoteMessage

class PushMessageManager {

    private var token: String? = null

    fun setPushToken(token: String) {
        this.token = token
    }

    fun handleMessage(message: RemoteMessage): Boolean = isMarketingCloudPush(message)

    companion object {
        @JvmStatic
        fun isMarketingCloudPush(message: RemoteMessage): Boolean = false
    }
}
