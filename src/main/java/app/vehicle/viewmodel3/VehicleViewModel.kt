/*
 * Turns the selected vehicle's details into the streams behind the dashboard cards. The VIN is
 * taken from vehicleDetailsLive and de-duplicated, and each per-vehicle stream switches to a new
 * repository query whenever that VIN changes, giving null while no vehicle is selected. Battery,
 * oil, fuel and tyre data are all projections of one info-report stream. Card visibility flags
 * combine the vehicle's services, application settings and remote config. Most streams are lazy,
 * so nothing is queried until its getter is first called, while a stored notification, location
 * saving and the digital key state each start their own coroutine in viewModelScope.
 */
package app.vehicle.viewmodel3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.core.data.Resource
import app.core.data.getPressureUnit
import app.core.data.pressureUnitLabel
import app.data.repository.VehicleRepository
import app.util.VehicleHelper
import app.util.firstSupportedFeature
import app.util.resolveServiceCase
import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.Notification
import com.zaldetra.global.telrerio.core_layer.data_layer.model.melledor.MelleDorModel
import com.zaldetra.global.telrerio.data.local.BatteryInfo
import com.zaldetra.global.telrerio.data.local.Fuel
import com.zaldetra.global.telrerio.data.local.OilLevel
import com.zaldetra.global.telrerio.data.local.TyrePressure
import com.zaldetra.global.telrerio.data.local.UnitPreferences
import com.zaldetra.global.telrerio.data.local.Vehicle
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.data.local.VehicleHealthReport
import com.zaldetra.global.telrerio.data.local.VehicleInfoReport
import com.zaldetra.global.telrerio.model.RecallList
import com.zaldetra.global.telrerio.model.servicestatus.ServiceStatusGlobal
import com.zaldetra.global.telrerio.model.servicestatus.getServiceId
import com.zaldetra.global.telrerio.viewmodel.CNowStatus
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

open class VehicleViewModel @JvmOverloads constructor(
    private val repository: VehicleRepository = FcaApplication.repository,
    val dispatcher: CoroutineDispatcher = Dispatchers.IO,
    handle: SavedStateHandle
) : app.vehicle.viewmodel.VehicleViewModel3(handle, repository) {
    /**
     * Read only once, in init: a non-null value starts the one-off image and vehicle load, and a
     * later assignment starts nothing.
     */
    var notification: Notification? by savedState(DSADF.dsadg("", ""))

    /**
     * Pair of (image, vehicle) for the notification's vehicle. It stays null until the init load
     * finishes, and stays null for good when no notification is stored.
     */
    private val mutableVehicleState = MutableStateFlow<Pair<String?, Vehicle?>?>(null)
    val vehicleState: StateFlow<Pair<String?, Vehicle?>?> = mutableVehicleState

    init {
        // Runs once per instance, at construction.
        notification?.let { notification ->
            viewModelScope.launch(Dispatchers.IO) {
                // Falls back to a constant VIN when the notification has no associated vehicle.
                val vin = notification.data?.associatedVehicle ?: DSADF.dsadg("", "")
                // Image and vehicle are fetched concurrently. The image is a single read of the
                // LiveData's current value, which is null if it has not been given one yet, and
                // later updates are not followed.
                val deferredImg = async { getPreciseImageLive(vin).value }
                val deferredVehicle = async { repository.getVehicleByVin(vin) }

                // Both results are awaited before one assignment, so collectors never see a
                // half-filled pair.
                val vehicleImg = deferredImg.await()
                val vehicle = deferredVehicle.await()
                mutableVehicleState.value = vehicleImg to vehicle

            }
        }
    }

    // ***************** Dashboard cards ***************** //

    private val selectedVinLive: LiveData<String?> =
        vehicleDetailsLive.map { details: VehicleDetails? -> details?.vehicle?.vin }.distinctUntilChanged()

    /** Follows the selected vehicle: [source] is observed for its VIN, null while no vehicle is selected. */
    private fun <T> forSelectedVin(source: (String) -> LiveData<T>?): LiveData<T?> =
        selectedVinLive.switchMap { vin ->
            vin?.let { source(it)?.map<T, T?> { value -> value } } ?: MutableLiveData<T?>(null)
        }

    /**
     * UI-owned flags, false by default, changed only by setMelleDorShown and setRecallsShown.
     */
    private val melleDorShown = MutableLiveData(false)
    private val recallsShown = MutableLiveData(false)

    /**
     * Keyed by user id, not VIN, so it does not follow vehicle selection. The user id is read
     * once, on first access, because of lazy.
     */
    private val unitPreferencesLive: LiveData<UnitPreferences?> by lazy {
        repository.getUnitPreferences(FcaApplication.settings.getUserId())
    }

    /**
     * The user id is read inside the lambda, so it is fetched again on each VIN change.
     */
    private val healthReportLive: LiveData<VehicleHealthReport?> by lazy {
        forSelectedVin { vin -> repository.observeVehicleHealthReport(FcaApplication.settings.getUserId(), vin) }
    }

    /**
     * Only the first report of the list is used. A null or empty list, or no selected vehicle,
     * gives null, and values are only ever wrapped as success, never as loading or error.
     */
    private val vehicleInfoReportLive: LiveData<Resource<VehicleInfoReport>?> by lazy {
        forSelectedVin { vin ->
            repository.observeVehicleInfoReportsByVin(vin).map { reports: List<VehicleInfoReport>? ->
                reports?.firstOrNull()?.let { Resource.success(it) }
            }
        }.map { it }
    }

    /**
     * Battery, oil, fuel and tyres all re-map this same report, so they update together and each
     * emits null when the report or its field is missing.
     */
    private val batteryInfoLive: LiveData<Resource<BatteryInfo>?> by lazy {
        vehicleInfoReportLive.map { report -> report?.data()?.vehicleInfo?.batteryInfo?.let { Resource.success(it) } }
    }

    private val oilLevelLive: LiveData<Resource<OilLevel>?> by lazy {
        vehicleInfoReportLive.map { report -> report?.data()?.vehicleInfo?.oilLevel?.let { Resource.success(it) } }
    }

    private val fuelLive: LiveData<Resource<Fuel>?> by lazy {
        vehicleInfoReportLive.map { report -> report?.data()?.vehicleInfo?.fuel?.let { Resource.success(it) } }
    }

    private val tyrePressuresLive: LiveData<Resource<ArrayList<TyrePressure>>?> by lazy {
        vehicleInfoReportLive.map { report -> report?.data()?.vehicleInfo?.tyrePressure?.let { Resource.success(it) } }
    }

    /**
     * This stream never emits null: missing data, including while no vehicle is selected, becomes
     * an ERROR Resource around an empty MelleDorV2, so the card can tell a failure from data.
     */
    private val melleDorLive: LiveData<Resource<MelleDorModel.MelleDorV2>> by lazy {
        forSelectedVin { vin ->
            repository.observeMelleDorV2(FcaApplication.settings.getUserId(), vin, DSADF.dsadg("", ""))
        }.map { melleDor ->
            if (melleDor != null) Resource.success(melleDor)
            else Resource(MelleDorModel.MelleDorV2(), Resource.Status.ERROR)
        }
    }

    /**
     * Null when no recall list is stored for the VIN.
     */
    private val recallsLive: LiveData<Resource<RecallList>?> by lazy {
        forSelectedVin { vin -> repository.observeRecallList(FcaApplication.settings.getUserId(), vin) }
            .map { recalls -> recalls?.let { Resource.success(it) } }
    }

    /**
     * Reduces the service details to the id given by getServiceId. Any missing level (details,
     * serviceInfo, status) yields null.
     */
    private val serviceStatusLive: LiveData<ServiceStatusGlobal?> by lazy {
        forSelectedVin { vin -> repository.getServiceStatusLive(vin) }
            .map { details -> details?.serviceInfo?.status?.getServiceId() }
    }

    /**
     * Only the owner's manual PDF link is kept from the stored info.
     */
    private val ownersManualLinkLive: LiveData<String?> by lazy {
        forSelectedVin { vin -> repository.observeDigitalPritarex(vin) }
            .map { info -> info?.ownersManualPdf }
    }

    /**
     * Not tied to the selected VIN, because the repository returns it directly.
     */
    private val chargeNowStatusLive: LiveData<CNowStatus> by lazy { repository.getCNowStatus() }

    /**
     * True when the vehicle has at least one of the given types, re-checked on every details
     * emission. For example, a vehicle with VHSG but not VHS still shows the health card.
     */
    private fun hasService(vararg serviceTypes: VehicleServiceType): LiveData<Boolean> =
        vehicleDetailsLive.map { details: VehicleDetails? ->
            serviceTypes.any { VehicleHelper.hasService(details?.vehicle, it) }
        }

    private val showHealthCardLive: LiveData<Boolean> by lazy { hasService(VehicleServiceType.VHS, VehicleServiceType.VHSG) }
    /**
     * Shown as soon as any battery data exists, while the oil card below also needs a non-null
     * level.
     */
    private val showBatteryCardLive: LiveData<Boolean> by lazy { batteryInfoLive.map { it?.data() != null } }
    private val showOilCardLive: LiveData<Boolean> by lazy { oilLevelLive.map { it?.data()?.level != null } }
    /**
     * The settings flag is read only when details emit, so a settings change alone does not update
     * this card. The EV and charge cards below do the same with currentVehicle().
     */
    private val showFuelCardLive: LiveData<Boolean> by lazy {
        vehicleDetailsLive.map { details: VehicleDetails? -> details?.vehicle != null && FcaApplication.settings.isFuelVehicle() }
    }
    /**
     * An empty tyre list hides the card just as a missing one does.
     */
    private val showTyreCardLive: LiveData<Boolean> by lazy {
        vehicleInfoReportLive.map { it?.data()?.vehicleInfo?.tyrePressure.isNullOrEmpty().not() }
    }
    /**
     * The plug-in check uses the settings' current vehicle, not the vehicle in details, which is
     * only checked for presence.
     */
    private val showEvCardLive: LiveData<Boolean> by lazy {
        vehicleDetailsLive.map { details: VehicleDetails? -> details?.vehicle != null && FcaApplication.settings.currentVehicle().isPhev }
    }
    private val showChargeCardLive: LiveData<Boolean> by lazy {
        vehicleDetailsLive.map { details: VehicleDetails? -> details?.vehicle != null && FcaApplication.settings.currentVehicle().isBev }
    }
    /**
     * `== false` makes a null vehicle hide the card, and PIMS vehicles are excluded. The remote
     * config flag is read again on each emission.
     */
    private val showJeepWaveCardLive: LiveData<Boolean> by lazy {
        vehicleDetailsLive.map { details: VehicleDetails? ->
            details?.vehicle?.isPIMSVehicle() == false && remoteConfig.getBoolean(DSADF.dsadg("", ""))
        }
    }
    /**
     * Vehicle details are read as a snapshot, not observed, so this flag is recomputed only when
     * the service status emits.
     */
    private val showServiceStatusCardLive: LiveData<Boolean> by lazy {
        serviceStatusLive.map { status ->
            status != null && VehicleHelper.hasService(vehicleDetailsLive.value?.vehicle, VehicleServiceType.SVC_STATUS)
        }
    }
    /**
     * For a non-null vehicle this is the opposite of the PIMS condition in the wave card.
     */
    private val showPimsCardLive: LiveData<Boolean> by lazy {
        vehicleDetailsLive.map { details: VehicleDetails? -> details?.vehicle?.isPIMSVehicle() == true }
    }
    private val melleDorServicesLive: LiveData<Boolean> by lazy {
        hasService(VehicleServiceType.MELLEDOR20, VehicleServiceType.ECOCOACHINGR1, VehicleServiceType.ECODRIVE)
    }
    /**
     * False while details are null, even before the first emission.
     */
    private val servicesAvailableLive: LiveData<Boolean> by lazy {
        vehicleDetailsLive.map { details: VehicleDetails? -> details != null && !VehicleHelper.areServicesDisabled(details) }
    }

    fun repository(): VehicleRepository = repository

    /** Last known location of the selected vehicle. */
    val lastLocation: LiveData<com.zaldetra.global.telrerio.data.local.LastKnownLocation?> by lazy {
        // Follows VIN changes and emits null while no vehicle is selected.
        forSelectedVin { vin -> repository.getLastKnownLocation(vin) }
    }

    /**
     * Each save result is wrapped in a new Event.
     */
    private val mutableSaveStatus = MutableLiveData<app.core.data.Event<Boolean>>()

    /** Result of the last attempt to record the vehicle location. */
    val saveStatus: LiveData<app.core.data.Event<Boolean>> = mutableSaveStatus

    /**
     * postValue allows calls from the background dispatcher. Two posts before the main thread runs
     * keep only the later value.
     */
    fun updateSaveStatus(success: Boolean) {
        mutableSaveStatus.postValue(app.core.data.Event(success))
    }

    /** Records the phone [location] as the last known location of the selected vehicle. */
    fun saveLocation(location: android.location.Location) {
        // With no selected vehicle, failure is reported at once and no coroutine starts.
        val vin = selectedVin() ?: return updateSaveStatus(false)
        viewModelScope.launch(dispatcher) {
            // Any exception from the DAO is turned into false instead of escaping the coroutine.
            val saved = runCatching {
                // Stores one entry built from the selected VIN and the location's latitude,
                // longitude and fix time.
                repository.lastKnownLocationDao.insertOrUpdate(
                    listOf(
                        com.zaldetra.global.telrerio.data.local.LastKnownLocation(
                            vin, location.latitude, location.longitude, location.time
                        )
                    )
                )
            }.isSuccess
            updateSaveStatus(saved)
        }
    }

    /** All vehicles of the account with their details. */
    fun vehicleDetailsList(): LiveData<List<VehicleDetails>> = repository.getVehicleDetailsLiveData()

    /** Recalls are hidden while the privacy mode of the selected vehicle restricts its data. */
    fun shouldHideRecalls(): Boolean = VehicleHelper.isPrivacyRestricted(vehicleDetailsLive.value?.vehicle)

    /** Call centers of the selected vehicle, limited to the ones serving its enabled services. */
    fun getCallCenters(): LiveData<List<com.zaldetra.global.telrerio.data.local.CallCenter?>?> =
        vehicleDetailsLive.switchMap { details: VehicleDetails? ->
            repository.getAllAssists().map { assists ->
                val labels = details?.let { VehicleHelper.getEnabledServiceLabels(it) }
                // Null means no assist entry matched the VIN. An empty list means no center passed
                // the label check, which is always the case when details are null, since labels is
                // then null. getAllAssists is queried again on each details emission.
                assists?.find { it.vin == details?.vehicle?.vin }?.callCenterList
                    ?.filter { callCenter -> labels != null && callCenter.isAvailable(labels, details) }
            }
        }

    /**
     * Exposes the parent's details stream unchanged, and every per-VIN stream here keys off it.
     */
    fun vehicleDetails(): LiveData<VehicleDetails> = vehicleDetailsLive

    /**
     * A snapshot that is null before details first emit. Callers such as saveLocation and the
     * digital key load depend on it.
     */
    fun selectedVin(): String? = vehicleDetailsLive.value?.vehicle?.vin

    fun selectVehicle(vin: String) = repository.selectVehicle(vin)

    fun unitPreferences(): LiveData<UnitPreferences?> = unitPreferencesLive

    /**
     * Uses getPressureUnit(), not unitPreferencesLive, so it does not wait for the preferences
     * stream.
     */
    fun pressureUnit(): String = pressureUnitLabel(getPressureUnit())

    fun healthReport(): LiveData<VehicleHealthReport?> = healthReportLive

    fun vehicleInfoReport(): LiveData<Resource<VehicleInfoReport>?> = vehicleInfoReportLive

    fun batteryInfo(): LiveData<Resource<BatteryInfo>?> = batteryInfoLive

    fun oilLevel(): LiveData<Resource<OilLevel>?> = oilLevelLive

    fun fuel(): LiveData<Resource<Fuel>?> = fuelLive

    fun tyrePressures(): LiveData<Resource<ArrayList<TyrePressure>>?> = tyrePressuresLive

    /** Number of wheels reported by the tyre pressure sensors of the selected vehicle. */
    fun bi(): Int = tyrePressuresLive.value?.data?.size ?: 0

    fun melleDor(): LiveData<Resource<MelleDorModel.MelleDorV2>> = melleDorLive

    fun recalls(): LiveData<Resource<RecallList>?> = recallsLive

    fun serviceStatus(): LiveData<ServiceStatusGlobal?> = serviceStatusLive

    fun ownersManualLink(): LiveData<String?> = ownersManualLinkLive

    fun chargeNowStatus(): LiveData<CNowStatus> = chargeNowStatusLive

    fun showHealthCard(): LiveData<Boolean> = showHealthCardLive

    fun showBatteryCard(): LiveData<Boolean> = showBatteryCardLive

    fun showOilCard(): LiveData<Boolean> = showOilCardLive

    fun showFuelCard(): LiveData<Boolean> = showFuelCardLive

    fun showTyreCard(): LiveData<Boolean> = showTyreCardLive

    fun showEvCard(): LiveData<Boolean> = showEvCardLive

    fun showChargeCard(): LiveData<Boolean> = showChargeCardLive

    fun showJeepWaveCard(): LiveData<Boolean> = showJeepWaveCardLive

    fun showServiceStatusCard(): LiveData<Boolean> = showServiceStatusCardLive

    fun showPimsCard(): LiveData<Boolean> = showPimsCardLive

    /** Eco-coaching data was found and its card is on screen, for a vehicle with the service. */
    fun melleDorAvailable(): LiveData<Boolean> =
        melleDorShown.switchMap { shown -> melleDorServicesLive.map { shown && it } }

    /**
     * Only the UI flag, with no service check, unlike melleDorAvailable.
     */
    fun recallsAvailable(): LiveData<Boolean> = recallsShown

    fun servicesAvailable(): LiveData<Boolean> = servicesAvailableLive

    /**
     * Assigning value requires the main thread. melleDorAvailable combines this flag with the
     * vehicle's services.
     */
    fun setMelleDorShown(shown: Boolean) {
        melleDorShown.value = shown
    }

    /**
     * Main thread only, like setMelleDorShown.
     */
    fun setRecallsShown(shown: Boolean) {
        recallsShown.value = shown
    }

    /**
     * Created on first access of digitalKeyStateFlow. It loads for the VIN selected at that moment
     * and is not reloaded when the vehicle changes. It starts in AppointmentsLoadingState.
     */
    private val digitalKeyState by lazy {
        MutableStateFlow<app.data.repository.ApiResult<com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyVehicleState>>(
            app.data.repository.ApiResult.AppointmentsLoadingState
        ).also { flow ->
            viewModelScope.launch(dispatcher) {
                // Both a missing VIN and a missing stored state end in Failure.
                val state = selectedVin()?.let { repository.loadVehicleKeyState(it) }
                flow.value = if (state != null) app.data.repository.ApiResult.Success(state) else app.data.repository.ApiResult.Failure()
            }
        }
    }

    /** Pairing state of the digital key of the selected vehicle, loading until the stored state is read. */
    fun digitalKeyStateFlow(): StateFlow<app.data.repository.ApiResult<com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyVehicleState>> =
        digitalKeyState

    /** Whether the selected vehicle books services through the current service scheduler (not the V1 one). */
    fun isServiceSchedulerAvailable(): Boolean =
        resolveServiceCase(
            (vehicleDetailsLive.value?.vehicle?.channelFeatures ?: emptyList()).firstSupportedFeature()
        ) != com.zaldetra.global.telrerio.model.servicescheduler.ServiceSchedulerCase.V1

    /** Remote status (doors, windows...) of the selected vehicle. */
    val remoteStatus: LiveData<com.zaldetra.global.telrerio.model.roc2.RemoteStatusV2Model.Get.Response?> by lazy {
        // Follows the selected VIN, null while none is selected.
        forSelectedVin { vin -> repository.observeStatus(vin) }
    }

    /** The signed-in user's session. */
    fun getSession(): app.network.api.UserSession = FcaApplication.settings

    /** The name shown for the selected vehicle: its nickname, or its model when none is set. */
    val vehicleName: String?
        get() = vehicleDetailsLive.value?.vehicle?.let { it.nickname ?: it.modelDescription ?: it.model }

    /** The services of the selected vehicle, in the form the vehicle info screen reads from its intent. */
    fun getVehicleServices(): Array<com.zaldetra.global.telrerio.model.VehiclesServices> =
        vehicleDetailsLive.value?.vehicle?.services
            ?.map { com.zaldetra.global.telrerio.model.VehiclesServices(it) }
            ?.toTypedArray() ?: emptyArray()

    /** Tyre tiles are duplicated per tyre status when the flag is on. */
    fun isDupeTileEnabled(vin: String?): Boolean =
        vin != null && remoteConfig.getBoolean(DSADF.dsadg("", ""))
}
