/*
 * Dashboard state built on the repository's selected vehicle: enrollment, marketplace partners,
 * capability checks and remote config flags, plus plain UI flags that the screen sets. The partner
 * carousel advances on its own in a coroutine that onScrollIdle starts and onUserScrolling stops.
 * Its page counter starts at 0 and only counts up, with no wrap-around here.
 */
package app.vehicle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.data.repository.ApiResult
import com.zaldetra.global.telrerio.model.MarketplaceModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.data.repository.SpsSdkRepository
import app.util.VehicleHelper
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.model.DashboardCard
import com.fca.myconnect.utils.VehicleServiceType

class DashboardViewModel : VehicleViewModel4() {
    private val selectedVehicle: LiveData<VehicleDetails?> = repository.getSelectedVehicleLiveData()
    var enrollmentPending: Boolean = false
    /**
     * Read under the key "mqttFallbackSyncEnabled", the property's own name, on every access, so
     * it follows the currently activated config.
     */
    val mqttFallbackSyncEnabled: Boolean get() = remoteConfig.getBoolean(::mqttFallbackSyncEnabled.name)

    /**
     * One flag for each DashboardCard constant, all visible at the start.
     */
    private val cardVisibility = MutableLiveData(Array(DashboardCard.values().size) { true })
    private val rocVisible = MutableLiveData(false)
    private val hasCards = MutableLiveData(false)
    private val partnerListVisible = MutableLiveData(false)
    private val carouselPosition = MutableLiveData(0)
    private val promotionsVisible = MutableLiveData(false)
    /**
     * Kept in memory only, so a new view model instance allows the auto launch again.
     */
    private var autoLaunchSkipped = false
    private val vehicleServices = MutableLiveData<Pair<String?, List<Boolean>>>()

    /**
     * True whenever the repository holds any Kiri PHEV data, whatever its content.
     */
    val kiriVisibilityLiveData: LiveData<Boolean> = repository.getKiriPhevDataLiveData().map { it != null }
    val enrollmentStatusLiveData: LiveData<Boolean> = selectedVehicle.map { VehicleHelper.isEnrolledAndRegistered(it?.vehicle) }

    /**
     * Java callers see this method as vehicleDetailsLiveDataOf().
     */
    @JvmName("vehicleDetailsLiveDataOf")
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
        // The flags are stored in parameter order, paired with the VIN they describe.
        vehicleServices.value = vin to listOf(vhsEligible, driveLogActive, ecoCoachESActive, ecoCoachEEActiveOrLocked, isVrcActive)
    }

    /**
     * True once onAutoLaunchSkipped has run, or when the SDK holds no auto launch data.
     */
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

    /** Marketplace partners of the selected vehicle, null until loaded. */
    @get:JvmName("partnersValue")
    val partners: LiveData<Array<MarketplaceModel.MarketplacePartner>?> = selectedVehicle.switchMap { details ->
        val vin = details?.vehicle?.vin
        // No VIN gives a constant null. Failures also map to null, so observers cannot tell a
        // failed load from a missing vehicle.
        if (vin.isNullOrEmpty()) MutableLiveData(null)
        else repository.getMarketplacePartners(vin).map { (it as? ApiResult.Success)?.data }
    }

    /**
     * Java accessor for partners; the property getter was renamed to partnersValue so that this
     * method can keep the name getPartners.
     */
    fun getPartners(): LiveData<Array<MarketplaceModel.MarketplacePartner>?> = partners

    fun getVehicleDetails(): LiveData<VehicleDetails?> = selectedVehicle

    /**
     * Either CSL service version is enough; when no details are loaded, null is handed to the
     * helper.
     */
    fun isCslEnabled(): Boolean = selectedVehicle.value.let {
        VehicleHelper.hasAllDetailServices(it, VehicleServiceType.CSL) || VehicleHelper.hasAllDetailServices(it, VehicleServiceType.CSL_2)
    }

    fun isEngieEnabled(): Boolean = VehicleHelper.hasBcpChargingDetails(selectedVehicle.value)

    fun isTcuEnabled(): Boolean = VehicleHelper.hasConnectedTcu(selectedVehicle.value?.vehicle)

    /**
     * The same pattern: either PHEV service type is enough.
     */
    fun isPhevEnabled(): Boolean = selectedVehicle.value.let {
        VehicleHelper.hasAllDetailServices(it, VehicleServiceType.CPPLUSPHEV) || VehicleHelper.hasAllDetailServices(it, VehicleServiceType.KIRIPHEV)
    }

    /** Ids of the partners to feature on the dashboard, a comma separated list in the remote config. */
    fun getFavoritePartnerIds(): List<Long> =
        remoteConfig.getString(::getFavoritePartnerIds.name).split(',').mapNotNull { it.trim().toLongOrNull() }

    /** Android deep link of the [partner]'s app, empty when the consent was not given or there is none. */
    fun buildDeepLink(consentAccepted: Boolean, partner: MarketplaceModel.MarketplacePartner): String =
        if (!consentAccepted) ""
        else partner.customExtension?.deeplinks?.firstOrNull { it.androidLink.isNotEmpty() }?.androidLink.orEmpty()

    /** True while the carousel shows its first page. */
    fun isAtFirstItem(): LiveData<Boolean> = carouselPosition.map { it == 0 }

    /** The user scrolled the carousel by hand: restart the automatic advance from there. */
    fun onScrolled() {
        // Cancelling first makes onScrollIdle start a fresh job, so the next advance comes a full
        // interval after the scroll.
        onUserScrolling()
        onScrollIdle()
    }

    private var carouselJob: Job? = null

    /** The user drags the partner carousel: stop advancing it. */
    fun onUserScrolling() {
        carouselJob?.cancel()
        carouselJob = null
    }

    /** The partner carousel is idle: advance it one page at regular intervals. */
    fun onScrollIdle() {
        // Prevents two loops from running at once, which would advance the carousel twice per
        // interval.
        if (carouselJob?.isActive == true) return
        // viewModelScope ends the loop when the view model is cleared.
        carouselJob = viewModelScope.launch {
            while (isActive) {
                delay(CAROUSEL_INTERVAL_MS)
                // Example: from page 2, each 5000 ms tick sets 3, then 4, and so on; the value has
                // no upper bound here.
                carouselPosition.value = (carouselPosition.value ?: 0) + 1
            }
        }
    }

    private companion object {
        const val CAROUSEL_INTERVAL_MS = 5000L
    }
}
