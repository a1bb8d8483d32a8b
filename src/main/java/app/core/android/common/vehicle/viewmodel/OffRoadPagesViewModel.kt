package app.core.android.common.vehicle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagedList
import androidx.paging.toLiveData
import app.data.repository.TripPreviewDataSource
import app.common.trips.OffRoadTripDataSource
import com.zaldetra.global.telrerio.model.offroadpagesV2.trips.ORPV2TripDay
import com.zaldetra.global.telrerio.model.offroadpages.ORPDeleteRequest
import com.zaldetra.global.telrerio.model.offroadpages.ORPDeleteSegmentResponse
import com.zaldetra.global.telrerio.model.offroadpages.ORPTripPreview
import com.zaldetra.global.telrerio.model.offroadpages.ORPTrip
import com.zaldetra.global.telrerio.model.offroadpages.ORPBreadCrumb
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.core.data.Event
import app.data.repository.ApiResult
import app.vehicle.viewmodel.BaseViewModel
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.data.offroadpagesV2.OffRoadPagesAPIVersion
import com.zaldetra.global.telrerio.model.offroadpagesV2.tripdetails.ORPV2TripDetails

/**
 * View model of the off-road pages dashboard card: the selected vehicle and the details of
 * its last off-road trip.
 */
class OffRoadPagesViewModel : BaseViewModel() {

    private val tripDataState = MutableLiveData<ORPTrip?>()
    /** Trip selected on the off-road map. */
    val tripData: LiveData<ORPTrip?> = tripDataState

    private val breadCrumbDataState = MutableLiveData<ORPBreadCrumb?>()
    /** Breadcrumb (point of the trip) selected on the off-road map. */
    val breadCrumbData: LiveData<ORPBreadCrumb?> = breadCrumbDataState

    fun selectTrip(trip: ORPTrip?) = tripDataState.postValue(trip)

    fun selectBreadCrumb(crumb: ORPBreadCrumb?) = breadCrumbDataState.postValue(crumb)

    private val tripStateLive: LiveData<ApiResult<ORPV2TripDetails?>?> by lazy {
        vehicleDetailsLiveData.switchMap { details ->
            liveData {
                emit(null) // loading
                val vin = details?.vehicle?.vin ?: return@liveData
                try {
                    repository.requestOrpV2Trip(session.getUserId(), vin)
                    emitSource(repository.observeOrpV2TripDetails(vin).map { ApiResult.Success(it) })
                } catch (e: VolleyError) {
                    emit(ApiResult.Failure(e))
                }
            }
        }
    }

    fun vehicleDetails(): LiveData<VehicleDetails?> = vehicleDetailsLiveData

    /** Last off-road trip of the selected vehicle: null while loading. */
    fun tripState(): LiveData<ApiResult<ORPV2TripDetails?>?> = tripStateLive

    /** Source of the paged list of the vehicle's off-road trips. */
    private val tripsFactory: TripPreviewDataSource.TripPreviewFactory by lazy {
        TripPreviewDataSource.TripPreviewFactory(session.vehicle.vin, session.locale, repository, Dispatchers.IO)
    }

    /** Paged list of the off-road trips. */
    val trips: LiveData<PagedList<ORPTripPreview>> by lazy { tripsFactory.toLiveData(pageSize = PAGE_SIZE) }

    /** Source of the paged list of the vehicle's off-road trips grouped by day (API v2 / v2.1). */
    private val tripDaysFactory: OffRoadTripDataSource.OffRoadTripDataSourceFactory by lazy {
        OffRoadTripDataSource.OffRoadTripDataSourceFactory(apiVersion(), session.vehicle.vin, session.locale, repository, Dispatchers.IO)
    }

    /** Paged list of the off-road trips, one item per day. */
    val tripPages: LiveData<PagedList<ORPV2TripDay>> by lazy { tripDaysFactory.toLiveData(pageSize = PAGE_SIZE) }

    /** True while the first page of trip days loads. */
    val loading: LiveData<Boolean> by lazy { tripDaysFactory.source.switchMap { it.loading } }

    /** True while a further page of trip days (and its maps) loads. */
    val tripMaps: LiveData<Boolean> by lazy { tripDaysFactory.source.switchMap { it.appending } }

    private val refreshTriggerState = MutableLiveData(false)
    /** True when the trip days changed and the list has to be reloaded. */
    val refreshTrigger: LiveData<Boolean> = refreshTriggerState

    /** Reloads the trip days and clears [refreshTrigger]. */
    fun refreshTrips() {
        tripDaysFactory.source.value?.invalidate()
        refreshTriggerState.value = false
    }

    /** True while the first page loads. */
    val progress: LiveData<Boolean> by lazy { tripsFactory.sourceLiveData.switchMap { it.initialLoading } }

    /** True while a following page loads. */
    val progressState: LiveData<Boolean> by lazy { tripsFactory.sourceLiveData.switchMap { it.pageLoading } }

    private val editModeState = MutableLiveData(false)
    /** True while trips can be selected for removal. */
    val editMode: LiveData<Boolean> = editModeState

    /** Selected trips: segment id to trip id. */
    private val selectedTrips = mutableMapOf<String, String>()

    private val removeEnabledState = MutableLiveData(false)
    /** True once at least one trip is selected. */
    val removeEnabled: LiveData<Boolean> = removeEnabledState

    private val editEventState = MutableLiveData<Event<ApiResult<ORPDeleteSegmentResponse>>>()
    /** Result of the last removal of the selected trips. */
    val editEvent: LiveData<Event<ApiResult<ORPDeleteSegmentResponse>>> = editEventState

    fun onEditClicked() {
        val editing = editModeState.value != true
        if (!editing) clearSelection()
        editModeState.value = editing
    }

    fun getSelectedCount(): Int = selectedTrips.size

    fun isTripSelected(segmentId: String, tripId: String): Boolean = selectedTrips[segmentId] == tripId

    fun setTripSelected(tripId: String, segmentId: String, selected: Boolean) {
        if (selected) selectedTrips[segmentId] = tripId else selectedTrips.remove(segmentId)
        removeEnabledState.value = selectedTrips.isNotEmpty()
    }

    /** Removes the selected trips, then reloads the list. */
    fun removeSelectedTrips() {
        val selection = selectedTrips.toMap()
        if (selection.isEmpty()) return
        viewModelScope.launch {
            var result: ApiResult<ORPDeleteSegmentResponse> = ApiResult.Failure()
            var failure: ApiResult<ORPDeleteSegmentResponse>? = null
            selection.forEach { (segmentId, tripId) ->
                result = repository.deleteOrpTrip(session.userId, session.vehicle.vin, tripId, ORPDeleteRequest(segmentId))
                if (failure == null && result is ApiResult.Failure) failure = result
            }
            editEventState.value = Event(failure ?: result)
            clearSelection()
            editModeState.value = false
            trips.value?.dataSource?.invalidate()
        }
    }

    /** Off-road pages API the vehicle's trips are served by (smooth track on V2.1). */
    fun apiVersion(): OffRoadPagesAPIVersion =
        if (remoteConfig.getBoolean(KEY_ORP_API_V2_1)) OffRoadPagesAPIVersion.V2_1 else OffRoadPagesAPIVersion.V2

    /** Confirmed trip action from the activity's dialog: removes the selected trips. */
    fun handleTripAction() = removeSelectedTrips()

    private fun clearSelection() {
        selectedTrips.clear()
        removeEnabledState.value = false
    }

    private companion object {
        const val PAGE_SIZE = 20
        const val KEY_ORP_API_V2_1 = "orp_api_v2_1_enabled"
    }
}
