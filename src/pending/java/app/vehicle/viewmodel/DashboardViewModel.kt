package app.vehicle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.data.repository.SpsSdkRepository
import app.util.VehicleHelper
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.model.DashboardCard

class DashboardViewModel : VehicleViewModel4() {
    private val selectedVehicle: LiveData<VehicleDetails?> = repository.getSelectedVehicleLiveData()
    var enrollmentPending: Boolean = false
    val mqttFallbackSyncEnabled: Boolean get() = remoteConfig.getBoolean(::mqttFallbackSyncEnabled.name)

    private val cardVisibility = MutableLiveData(Array(DashboardCard.values().size) { true })
    private val rocVisible = MutableLiveData(false)
    private val hasCards = MutableLiveData(false)
    private val partnerListVisible = MutableLiveData(false)
    private val carouselPosition = MutableLiveData(0)
    private val promotionsVisible = MutableLiveData(false)
    private var autoLaunchSkipped = false
    private val vehicleServices = MutableLiveData<Pair<String?, List<Boolean>>>()

    val kiriVisibilityLiveData: LiveData<Boolean> = repository.getKiriPhevDataLiveData().map { it != null }
    val enrollmentStatusLiveData: LiveData<Boolean> = selectedVehicle.map { VehicleHelper.isEnrolledAndRegistered(it?.vehicle) }

    fun getVehicleDetailsLiveData(): LiveData<VehicleDetails?> = selectedVehicle

    fun vehicleDetails(): LiveData<VehicleDetails?> = selectedVehicle

    fun getCardVisibilityLiveData(): MutableLiveData<Array<Boolean>> = cardVisibility

    fun setRocVisible(visible: Boolean) {
        rocVisible.value = visible
    }

    fun setHasCards(value: Boolean) {
        hasCards.value = value
    }

    fun updateVehicleServices(
        vin: String?,
        vhsEligible: Boolean,
        driveLogActive: Boolean,
        ecoCoachESActive: Boolean,
        ecoCoachEEActiveOrLocked: Boolean,
        isVrcActive: Boolean
    ) {
        vehicleServices.value = vin to listOf(vhsEligible, driveLogActive, ecoCoachESActive, ecoCoachEEActiveOrLocked, isVrcActive)
    }

    fun shouldSkipAutoLaunch(): Boolean = autoLaunchSkipped || SpsSdkRepository.getInstance().autolaunchData == null

    fun onAutoLaunchSkipped() {
        autoLaunchSkipped = true
    }

    fun showFullPartnerList(): LiveData<Boolean> = partnerListVisible

    fun carouselTicks(): LiveData<Int> = carouselPosition

    fun promotionsEnabled(): LiveData<Boolean> = promotionsVisible

    fun loadPromotions() {
        promotionsVisible.value = true
    }

    fun onPromotionsClicked() {
        promotionsVisible.value = false
    }
}
