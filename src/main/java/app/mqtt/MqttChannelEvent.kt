/*
 * Value holder for one MQTT channel event: channel type, VIN, timestamp and an optional
 * notification or event payload; the VIN also serves as the key and the timestamp as the priority.
 */
package app.mqtt

import com.zaldetra.global.telrerio.data.local.NotificationData
import com.zaldetra.global.telrerio.entity.MqttChannelEvents
import com.zaldetra.global.telrerio.entity.MqttChannelType

class MqttChannelEvent(
    val type: MqttChannelType?,
    val vin: String?,
    val timestamp: Long,
    val notification: NotificationData? = null,
    val mqttEvents: MqttChannelEvents? = null
) {
    fun key(): String? = vin

    fun type(): MqttChannelType? = type

    fun timestamp(): Long = timestamp

    fun priority(): Long = timestamp
}
