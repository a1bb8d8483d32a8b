/*
 * Refreshes a vehicle's stored dynamic range in response to an MQTT event, and is called by
 * dynamicRangeUpdateScope inside a Room transaction.
 */
package app.data.repository

import app.mqtt.MqttChannelEvent
import app.util.VehicleHelper
import com.zaldetra.global.telrerio.data.local.DynamicRange
import com.zaldetra.global.telrerio.model.dynamicRangeMap.DrmService

internal suspend fun VehicleRepository.dynamicRangeUpdateTransaction(vin: String, event: MqttChannelEvent) {

    val vehicle = vehicleDao.getVehicleByVinSync(vin)
    val drmService = VehicleHelper.getDrmService(vehicle)

    // Vehicles without a DRM service stop here, after only the vehicle lookup.
    if (drmService == DrmService.NO_DRM) {
        return
    }

    val existingDynamicRange = dynamicRangeDao.getByVinSync(vin)

    // With no stored row, a fresh DynamicRange for the VIN supplies the timestamp compared below.
    val newDynamicRange = existingDynamicRange?.copy(flag = true) ?: DynamicRange(vin)

    // Only refresh when the event is newer than the stored range
    if (event.timestamp() > newDynamicRange.timestamp) {

        // The first argument is the current user id read from the repository's state.
        val appState = currentStateOf(this).getUserId()
        val vehicleInfoReport = getVehicleInfoReportSync(vin)


        // For example, an event at 1200 against a stored 1000 reaches this call; an equal or older
        // timestamp does not. The ignition status is null when the report or its PHEV info is
        // absent.
        updateDynamicRange(
            appState,
            vin,
            drmService == DrmService.DRM_2,
            vehicleInfoReport?.phevInfo?.ignitionStatus,
            VehicleHelper.isFuelType2(vehicle),
            VehicleHelper.isFuelType1(vehicle),
            VehicleHelper.isFuelType3(vehicle),
            VehicleHelper.isFuelType5(vehicle),
            event.timestamp()
        )

    }
}
