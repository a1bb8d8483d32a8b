package app.data.repository

import com.zaldetra.global.telrerio.model.NotificationResponse

suspend fun VehicleRepository.fetchNotification(brand: String): NotificationResponse {
    // Remaining parameters keep their default values
    val response = getVehicleSource().getNotifications(
        brand
    )
    return response
}
