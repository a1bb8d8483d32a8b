/*
 * Exposes the main screen's state: the repository's selected vehicle and the feature checks
 * derived from it, pending deep-link and dealer enrollment events, and the first page of
 * notifications with a flag that tells when loading finished.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.core.data.Event
import app.data.repository.ApiResult
import app.data.repository.SpsSdkRepository
import app.vehicle.viewmodel.VehicleViewModel4
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.model.NotificationResponse
import com.zaldetra.global.telrerio.model.PromoDeeplinkData
import com.zaldetra.global.telrerio.model.enrollment.DealerLinkEnrollmentData
import kotlinx.coroutines.launch

class MainViewModel : VehicleViewModel4() {
    /**
     * Taken once when the view model is built and shared by vehicleDetails, callCenterVisible and
     * canAddVehicle.
     */
    private val selectedVehicle: LiveData<VehicleDetails?> = repository.getSelectedVehicleLiveData()
    private val notifications = MutableLiveData<NotificationResponse?>()
    private val notificationsRefreshed = MutableLiveData(false)

    fun vehicleDetails(): LiveData<VehicleDetails?> = selectedVehicle

    fun pendingSpsLink(): SpsSdkRepository.SpsNfcAutolaunchData? = SpsSdkRepository.getInstance().autolaunchData

    fun promoDeeplink(): LiveData<Event<PromoDeeplinkData>> = repository.getPromoDeeplinkResult()

    fun dealerLinkEnrollment(): LiveData<Event<DealerLinkEnrollmentData>> = repository.getDealerLinkEnrollmentResult()

    fun callCenterVisible(): LiveData<Boolean?> = selectedVehicle.map { isFeatureEnabled(it?.vehicle) }

    /**
     * Reads the vehicle held right now instead of observing it, so the result reflects only what
     * the LiveData has already delivered.
     */
    fun canAddVehicle(): Boolean = isFeatureEnabled(selectedVehicle.value?.vehicle)

    fun notificationResponse(): LiveData<NotificationResponse?> = notifications

    fun notificationsRefresh(): LiveData<Boolean> = notificationsRefreshed

    fun loadNotifications() {
        viewModelScope.launch {
            // Notifications are only replaced on success. The refreshed flag turns true after
            // every attempt, failed ones included, and nothing in this class sets it back to
            // false.
            val result = repository.fetchNotification(FIRST_PAGE.toString())
            if (result is ApiResult.Success<*>) notifications.value = result.data as NotificationResponse?
            notificationsRefreshed.value = true
        }
    }

    private companion object {
        const val FIRST_PAGE = 1
    }
}
