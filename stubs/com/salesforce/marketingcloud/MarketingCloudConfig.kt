// Stand-in for the Salesforce Marketing Cloud push SDK, which no registry serves: its configuration, kept as given.
package com.salesforce.marketingcloud

import android.content.Context
import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions

class MarketingCloudConfig private constructor(
    val applicationId: String?,
    val accessToken: String?,
    val senderId: String?,
    val marketingCloudServerUrl: String?,
    val mid: String?,
    val analyticsEnabled: Boolean,
    val notificationCustomizationOptions: NotificationCustomizationOptions?
) {

    class Builder {
        private var applicationId: String? = null
        private var accessToken: String? = null
        private var senderId: String? = null
        private var marketingCloudServerUrl: String? = null
        private var mid: String? = null
        private var analyticsEnabled = false
        private var notificationCustomizationOptions: NotificationCustomizationOptions? = null

        fun setApplicationId(applicationId: String): Builder = apply { this.applicationId = applicationId }

        fun setAccessToken(accessToken: String): Builder = apply { this.accessToken = accessToken }

        fun setSenderId(senderId: String): Builder = apply { this.senderId = senderId }

        fun setMarketingCloudServerUrl(url: String): Builder = apply { marketingCloudServerUrl = url }

        fun setMid(mid: String): Builder = apply { this.mid = mid }

        fun setAnalyticsEnabled(enabled: Boolean): Builder = apply { analyticsEnabled = enabled }

        fun setNotificationCustomizationOptions(options: NotificationCustomizationOptions): Builder =
            apply { notificationCustomizationOptions = options }

        fun build(context: Context): MarketingCloudConfig = MarketingCloudConfig(
            applicationId, accessToken, senderId, marketingCloudServerUrl, mid, analyticsEnabled,
            notificationCustomizationOptions
        )
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
