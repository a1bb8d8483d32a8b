/*
 * Adapts a Kotlin lambda to the AWS IoT MQTT message callback, passing each arriving topic and
 * payload through unchanged.
 */
package app.auth.gigya

import com.amazonaws.mobileconnectors.iot.AWSIotMqttNewMessageCallback

class MqttMessageCallback(
    private val callback: (topic: String?, data: ByteArray?) -> Unit
) : AWSIotMqttNewMessageCallback {
    override fun onMessageArrived(topic: String?, data: ByteArray?) {
        callback(topic, data)
    }
}
