/*
 * Backs the eco-coaching screens. Vehicle type flags and the privacy mode are derived from the
 * inherited vehicleDetailsLiveData. The selected range lives in one StateFlow that is exposed
 * under several names. Every range or profile change calls loadTrips, which cancels the previous
 * load and fetches the trips and the best trip again. Eco data for each type is requested from the
 * repository and read back from the local DAO, and the many load, fetch and get variants all lead
 * into loadMelleDor.
 */
package app.vehicle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.core.data.Event
import app.core.data.Resource
import app.data.repository.ApiResult
import com.fca.myconnect.utils.PrivacyMode
import com.zaldetra.global.telrerio.core_layer.data_layer.model.melledor.MelleDorModel
import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripReportModel
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.fragment.drivingReports.DrivingReportsSection
import com.zaldetra.global.telrerio.model.MelleDorV2Entity
import com.zaldetra.global.telrerio.model.kiri.KiriBevData
import com.zaldetra.global.telrerio.model.kiri.SubscriptionStatus
import com.zaldetra.global.telrerio.model.melledor.MelleDorProfiles
import com.zaldetra.global.telrerio.model.melledor2.mapper.toDomain
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Eco-coaching (MelleDor) screens: trips, ranges, profiles and the Kiri coins card.
 */
class MelleDorViewModel : BaseViewModel() {

    private val ecoV2Key = "eco_coaching_v2_enabled"
    private val centeredLayoutKey = "eco_coaching_centered_layout"

    val vehicleDetails: LiveData<VehicleDetails?>
        get() = vehicleDetailsLiveData

    /**
     * equals with ignoreCase true also accepts a null receiver, so a missing vehicle or fuel type
     * maps to false here.
     */
    val isHybrid: LiveData<Boolean> = vehicleDetailsLiveData.map { it?.vehicle?.fuelType.equals("PHEV", true) }
    val isElectric: LiveData<Boolean> = vehicleDetailsLiveData.map { it?.vehicle?.fuelType.equals("BEV", true) }
    val privacyMode: LiveData<PrivacyMode> = vehicleDetailsLiveData.map { it?.vehicle?.privacyMode ?: PrivacyMode.INACTIVE }
    val kiriBevData: LiveData<KiriBevData?> = repository.kiriBevDataLive()

    private val _rangeState = MutableStateFlow<MelleDorState>(MelleDorState.RangeNone)
    val rangeState: StateFlow<MelleDorState> = _rangeState.asStateFlow()
    val rangeStateFlow: StateFlow<MelleDorState>
        get() = rangeState
    val rangeSettings: StateFlow<MelleDorState>
        get() = rangeState
    /**
     * Emits null while RangeNone is selected.
     */
    val selectedRange: Flow<MelleDorState.RangeValue?> = rangeState.map { it as? MelleDorState.RangeValue }

    private val _trips = MutableStateFlow<MelleDorModel.GetTripsV2?>(null)
    val trips: StateFlow<MelleDorModel.GetTripsV2?> = _trips.asStateFlow()
    /**
     * Starts as Loading, so screenState reports loading until the first loadTrips finishes.
     */
    private val _tripsResult = MutableStateFlow<ApiResult<MelleDorModel.GetTripsV2>>(ApiResult.Loading)
    private val _bestTrip = MutableStateFlow<ApiResult<MelleDorModel.GetBestTripV2Response>>(ApiResult.Loading)
    private val _tripSummary = MutableStateFlow<MelleDorModel.TripSummaryV2?>(null)
    val tripSummary: StateFlow<MelleDorModel.TripSummaryV2?> = _tripSummary.asStateFlow()

    private val _tripReportTime = MutableStateFlow<TripReportModel.TripReportTime?>(null)
    val tripReportTime: StateFlow<TripReportModel.TripReportTime?> = _tripReportTime.asStateFlow()
    private val _ecoScores = MutableStateFlow<List<TripReportModel.EcoScore>?>(null)
    val ecoScores: StateFlow<List<TripReportModel.EcoScore>?> = _ecoScores.asStateFlow()
    /**
     * Has no replay, so an emission made while nothing collects is lost.
     */
    private val _tripReportUnavailable = MutableSharedFlow<Unit>()
    val tripReportUnavailable: Flow<Unit> = _tripReportUnavailable
    val summaryText = MutableStateFlow<String?>(null)
    /**
     * Because this is a negation, an unknown or missing fuel type counts as fuel available.
     */
    val fuelAvailable: LiveData<Boolean> = vehicleDetailsLiveData.map { !it?.vehicle?.fuelType.equals("BEV", true) }
    val energyAvailable: LiveData<Boolean> = vehicleDetailsLiveData.map {
        it?.vehicle?.fuelType.equals("BEV", true) || it?.vehicle?.fuelType.equals("PHEV", true)
    }

    private var profile: String? = null
    private var url: String? = null
    private var section: DrivingReportsSection = DrivingReportsSection.ECO_SCORE
    private var tripsJob: Job? = null
    var profileNames: List<String> = emptyList()

    private val currentUser = MutableLiveData<String?>()
    private val profiles = MutableLiveData<MelleDorProfiles?>()
    private val tripSummaryState = MutableLiveData<ApiResult<*>>()
    private val melleDorState = MutableLiveData<ApiResult<*>>()
    private val lastTrip = MutableLiveData<Resource<*>>()
    private val loader = MutableLiveData<Event<Unit>>()

    private val userId: String
        get() = session.getUserId()

    /**
     * Resolves to an empty string while vehicle details are not loaded; it is read again on each
     * use.
     */
    private val vin: String
        get() = vehicleDetailsLiveData.value?.vehicle?.vin.orEmpty()

    fun isV2Enabled(): Boolean = remoteConfig.getBoolean(ecoV2Key)

    fun isEcoV2Enabled(): Boolean = isV2Enabled()

    fun isCenteredLayout(): Boolean = remoteConfig.getBoolean(centeredLayoutKey)

    fun getCurrentUserLiveData(): LiveData<String?> = currentUser

    fun setCurrentUser(user: String?) {
        currentUser.value = user
    }

    fun getUsers(): List<String> = profileNames

    fun onUserSelected(user: String?) {
        setCurrentUser(user)
        user?.let { setProfile(it) }
    }

    /**
     * Each call starts a new fetch and returns the same LiveData; a result that is not a success
     * publishes null and replaces any earlier profiles.
     */
    fun getProfilesLiveData(): LiveData<MelleDorProfiles?> {
        viewModelScope.launch {
            val result = repository.getMelleDorProfiles(userId, vin)
            profiles.value = (result as? ApiResult.Success)?.data
        }
        return profiles
    }

    fun observeProfileName(): LiveData<String?> = currentUser

    fun getTripSummaryStateLiveData(): LiveData<ApiResult<*>> = tripSummaryState

    fun getMelleDorStateLiveData(): LiveData<ApiResult<*>> = melleDorState

    fun observeLastTrip(): LiveData<Resource<*>> = lastTrip

    fun observeLoader(): LiveData<Event<Unit>> = loader

    /**
     * The third value tells whether any Kiri data exists at all, which separates having no data
     * from having data with null fields.
     */
    fun getKiriStateLiveData(): LiveData<Triple<SubscriptionStatus?, Int?, Boolean>> =
        kiriBevData.map { data -> Triple(data?.subscriptionStatus, data?.totalCoins, data != null) }

    /** Requests eco-coaching data of one [type] and observes the stored copy. */
    fun loadMelleDor(userId: String, vin: String, type: String = "", page: Int = 0): LiveData<MelleDorV2Entity?> {
        // Only ERROR results raise the loader event, through postValue, which also works off the
        // main thread; the returned LiveData reads the DAO copy for this vin and type.
        repository.fetchMelleDorData(userId, vin, type) { result ->
            if (result.status == app.data.repository.ApiResult2.Status.ERROR) {
                loader.postValue(Event(Unit))
            }
        }
        return repository.melleDorV2Dao.getV2(vin, type)
    }

    fun reloadMelleDor(userId: String, vin: String, type: String, page: Int) {
        loadMelleDor(userId, vin, type, page)
    }

    /**
     * Maps each stored entity to the domain model; a null entity stays null.
     */
    fun loadMelleDorPage(userId: String, vin: String, type: String, page: Int): LiveData<MelleDorModel.MelleDorV2?> =
        loadMelleDor(userId, vin, type, page).map { it?.toDomain() }

    fun loadLegacyMelleDor(userId: String, vin: String, type: String): LiveData<MelleDorModel.MelleDorV2?> =
        loadMelleDorPage(userId, vin, type, 0)

    fun getMelleDor(userId: String, vin: String, type: String): LiveData<MelleDorModel.MelleDorV2?> =
        loadMelleDorPage(userId, vin, type, 0)

    fun fetchMelleDorEntity(userId: String, vin: String, type: String): LiveData<MelleDorV2Entity?> =
        loadMelleDor(userId, vin, type)

    fun fetchMelleDorModel(userId: String, vin: String, type: String): LiveData<MelleDorModel.MelleDorV2?> =
        loadMelleDorPage(userId, vin, type, 0)

    fun getLatestTrips(): MelleDorModel.GetTripsV2? = trips.value

    fun setProfile(profile: String) {
        this.profile = profile
        loadTrips()
    }

    /**
     * The state must be set first, because loadTrips reads rangeState.value to choose its request.
     */
    fun selectRange(state: MelleDorState) {
        _rangeState.value = state
        loadTrips()
    }

    fun setRange(range: MelleDorState.RangeValue) = selectRange(range)

    fun setRangeSelection(range: MelleDorState.RangeValue) = selectRange(range)

    /**
     * Position 0, or any value outside 1..3, selects RangeNone, which loads the last trips
     * instead; each create uses the current time.
     */
    fun selectRangeType(position: Int) {
        selectRange(
            when (position) {
                1 -> MelleDorState.RangeValue.RangeWeek.create()
                2 -> MelleDorState.RangeValue.RangeMonth.create()
                3 -> MelleDorState.RangeValue.RangeYear.create()
                else -> MelleDorState.RangeNone
            }
        )
    }

    fun getSelectedRange(): StateFlow<MelleDorState> = rangeState

    fun selectedRange(): Flow<MelleDorState> = rangeState

    fun rangeSettings(): Flow<MelleDorState> = rangeState

    fun screenState(): Flow<ApiResult<MelleDorModel.GetTripsV2>> = _tripsResult

    fun bestTripResult(): Flow<ApiResult<MelleDorModel.GetBestTripV2Response>> = _bestTrip

    fun trackSection(section: DrivingReportsSection) {
        this.section = section
    }

    fun setSection(section: DrivingReportsSection) = trackSection(section)

    fun setUrl(url: String) {
        this.url = url
    }

    /**
     * The trip report check runs in its own coroutine, alongside loadTrips; only a null report
     * raises tripReportUnavailable.
     */
    fun load() {
        viewModelScope.launch {
            val summary = repository.fetchLatestTripReport(vin)
            if (summary == null) {
                _tripReportUnavailable.emit(Unit)
            }
        }
        loadTrips()
    }

    /** Loads the trips (last trips without a range) and the best trip of the selected range. */
    private fun loadTrips() {
        // The range is captured before the launch, so a later selection does not change this
        // request.
        val range = rangeState.value as? MelleDorState.RangeValue
        // Cancelling the earlier job stops a slow, stale response from overwriting newer results.
        tripsJob?.cancel()
        tripsJob = viewModelScope.launch {
            _tripsResult.value = ApiResult.Loading
            // Without a range the last trips are fetched; with one, the trips between its
            // inclusive start and end milliseconds.
            val result = if (range == null) {
                repository.fetchLastTrips(userId, vin, MelleDorModel.GetBestOrLastTripV2())
            } else {
                repository.fetchTrips(userId, vin, MelleDorModel.GetTripsV2Body(range.start, range.end))
            }
            _tripsResult.value = result
            val data = (result as? ApiResult.Success)?.data
            _trips.value = data
            // tripSummary takes the summary of the first trip; a failure or an empty list leaves
            // both the trips and the summary null.
            _tripSummary.value = data?.trips?.firstOrNull()?.tripSummary
            // The best trip is fetched after the trips, even when the trips call failed, with null
            // bounds when no range is selected.
            _bestTrip.value = repository.fetchBestTrip(
                userId, vin, MelleDorModel.GetBestOrLastTripV2(range?.start, range?.end)
            )
        }
    }
}
