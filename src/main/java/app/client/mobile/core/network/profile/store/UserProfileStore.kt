package app.client.mobile.core.network.profile.store

import com.zaldetra.global.telrerio.application.FcaApplication

class UserProfileStore {
    /** Set when the signed-in profile belongs to a business pilot account. */
    var isBrimeNo: Boolean = false

    /** Delivers a notification payload as if it had arrived on the user's notifications channel. */
    fun postNotification(payload: String) = FcaApplication.repository.mqttApi.handleNotification(payload)

    /** Delivers a message on the channel [topic] as if it had arrived from the broker. */
    fun postToChannel(topic: String, payload: String) = FcaApplication.repository.mqttApi.onMessageReceived(topic, payload)
}
