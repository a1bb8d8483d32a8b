/*
 * Wraps the dynamic range update in one Room transaction so its reads and writes commit or roll
 * back together.
 */
package app.data.repository

import androidx.room.withTransaction
import app.mqtt.MqttChannelEvent

internal suspend fun VehicleRepository.dynamicRangeUpdateScope(vin: String, event: MqttChannelEvent) {

    database.withTransaction {
        dynamicRangeUpdateTransaction(vin, event)

    }
}
