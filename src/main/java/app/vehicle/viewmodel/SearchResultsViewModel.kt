/*
 * Loads places or charge stations around a point into LiveData that moves from loading to success
 * or error, and re-sorts loaded results in memory. The searchLocation given at construction is
 * sent as origin on every request, while each load call supplies the search centre. Sorting reuses
 * data that is already loaded, so it does nothing until a load has succeeded. One list of three
 * localized labels drives both sort methods, and each method maps the same index to its own order.
 */
package app.vehicle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.data.repository.ApiResult2
import app.data.repository.VehicleRepository
import app.util.getLocalizedString
import com.google.android.gms.maps.model.LatLng
import com.google.maps.model.PlaceType
import com.xtn.seapsdk.DSADF
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.PlaceResultDistance
import com.zaldetra.global.telrerio.model.csl.ChargeStationLocatorModel
import com.zaldetra.global.telrerio.model.csl.ChargeStationLocatorModel.ChargeStation
import com.zaldetra.global.telrerio.model.csl.CslFilter
import kotlinx.coroutines.launch

/** Places (by [placeType] or text [query]) or charge stations around a location, for the send & go result list. */
class SearchResultsViewModel(
    private val placeType: PlaceType?,
    private val query: String?,
    private val searchLocation: LatLng,
    repository: VehicleRepository = FcaApplication.repository,
) : VehicleViewModel(repository) {

    private val mutablePlaces = MutableLiveData<ApiResult2<List<PlaceResultDistance>>>()
    val places: LiveData<ApiResult2<List<PlaceResultDistance>>> = mutablePlaces

    private val mutableChargeStations = MutableLiveData<ApiResult2<List<ChargeStation>>>()
    val chargeStations: LiveData<ApiResult2<List<ChargeStation>>> = mutableChargeStations

    private val mutableActiveFilterCount = MutableLiveData(0)
    val activeFilterCount: LiveData<Int> = mutableActiveFilterCount

    /** The sort options in the order the result drop-down lists them: distance, name / availability, rating / power. */
    private val sortOptions = listOf(
        getLocalizedString(DSADF.dsadg("", "")),
        getLocalizedString(DSADF.dsadg("", "")),
        getLocalizedString(DSADF.dsadg("", ""))
    )

    /**
     * Set by the screen through setPlaceMode and only read back by isSheetLocked.
     */
    private var placeMode = false

    /** While a single place is shown the result sheet keeps its state. */
    fun isSheetLocked(): Boolean = placeMode

    fun setPlaceMode(placeMode: Boolean) {
        this.placeMode = placeMode
    }

    /**
     * Publishes loading at once on the caller's thread, then posts the result from the coroutine.
     * A text query wins over a place type; with neither, the result is an empty success list.
     * Results are sorted by PlaceResultDistance's natural order, the order that selectSortOption's
     * default branch also uses.
     */
    fun loadPlacesNear(location: LatLng) {
        mutablePlaces.value = ApiResult2.loading(null)
        viewModelScope.launch {
            val result = try {
                val center = com.google.maps.model.LatLng(location.latitude, location.longitude)
                val origin = com.google.maps.model.LatLng(searchLocation.latitude, searchLocation.longitude)
                val list = when {
                    query != null -> repository.searchText(query, center, origin)
                    placeType != null -> repository.searchNearby(placeType, center, origin)
                    else -> emptyList()
                }
                ApiResult2.success(list.sorted())
            } catch (e: Exception) {
                // A failure with no message falls back to a fixed localized text and carries no
                // data, so later sort calls return early.
                ApiResult2.error<List<PlaceResultDistance>>(e.message ?: DSADF.dsadg("", ""), null)
            }
            mutablePlaces.postValue(result)
        }
    }

    fun loadChargeStations(filter: CslFilter, location: LatLng) {
        // The active-filter count is published before the request, so it updates even when the
        // fetch then fails.
        mutableActiveFilterCount.value = countActiveFilters(filter)
        mutableChargeStations.value = ApiResult2.loading(null)
        viewModelScope.launch {
            val result = try {
                val stations = repository.fetchChargeStations(
                    session.vehicle.vin,
                    ChargeStationLocatorModel.Location(location.latitude, location.longitude),
                    origin = com.google.maps.model.LatLng(searchLocation.latitude, searchLocation.longitude)
                )
                ApiResult2.success(applyFilter(stations, filter))
            } catch (e: Exception) {
                ApiResult2.error<List<ChargeStation>>(e.message ?: DSADF.dsadg("", ""), null)
            }
            mutableChargeStations.postValue(result)
        }
    }

    /** Re-sorts the charge stations: by distance, by free connectors or by charging power. */
    fun selectChargeStatus(option: String) {
        val stations = mutableChargeStations.value?.data ?: return
        // An option missing from sortOptions gives index -1 and falls through to distance order,
        // where stations with no distance get Double.MAX_VALUE and sort last. Index 1 ranks by
        // free connectors, taking null as 0, and index 2 ranks by the number of connectors.
        val sorted = when (sortOptions.indexOf(option)) {
            1 -> stations.sortedByDescending { it.totalCountAvailable ?: 0 }
            2 -> stations.sortedByDescending { it.connectors.size }
            else -> stations.sortedBy { it.distance?.toDouble() ?: Double.MAX_VALUE }
        }
        mutableChargeStations.value = ApiResult2.success(sorted)
    }

    /** Re-sorts the places: by distance, by name or by rating. */
    fun selectSortOption(option: String) {
        val places = mutablePlaces.value?.data ?: return
        // Index 1 sorts by name and index 2 by rating, highest first; any other label, including
        // one not in the list, keeps the natural order.
        val sorted = when (sortOptions.indexOf(option)) {
            1 -> places.sortedBy { it.placesSearchResult.name }
            2 -> places.sortedByDescending { it.placesSearchResult.rating }
            else -> places.sorted()
        }
        mutablePlaces.value = ApiResult2.success(sorted)
    }

    /**
     * A station passes only when all three checks hold, and a null available count counts as 0.
     * Example: with minimumAvailable 2, a station reporting 1 free connector is dropped. An empty
     * connectorTypes set lets any connector type pass.
     */
    private fun applyFilter(stations: List<ChargeStation>, filter: CslFilter): List<ChargeStation> =
        stations.filter { station ->
            (!filter.onlyAvailable || (station.totalCountAvailable ?: 0) > 0) &&
                (station.totalCountAvailable ?: 0) >= filter.minimumAvailable &&
                (filter.connectorTypes.isEmpty() || station.connectors.any { it.type in filter.connectorTypes })
        }

    /**
     * Counts the criteria that differ from CslFilter.default: scalar fields are compared with the
     * default, and set fields count as soon as they are non-empty. Example: switching
     * onlyAvailable on and choosing two connector types gives 2.
     */
    private fun countActiveFilters(filter: CslFilter): Int {
        val default = CslFilter.default
        return listOf(
            filter.openOnly != default.openOnly,
            filter.partnerOnly != default.partnerOnly,
            filter.minimumAvailable != default.minimumAvailable,
            filter.compatibleOnly != default.compatibleOnly,
            filter.accessTypes.isNotEmpty(),
            filter.connectorTypes.isNotEmpty(),
            filter.acceptablePayments.isNotEmpty(),
            filter.specialRestrictions.isNotEmpty(),
            filter.powerTypes.isNotEmpty(),
            filter.accesses.isNotEmpty(),
            filter.open24Hours != default.open24Hours,
            filter.plugTypesF2M.isNotEmpty(),
            filter.chargingCableAttached != default.chargingCableAttached,
            filter.free != default.free,
            filter.indoor != default.indoor,
            filter.plugTypesBosch.isNotEmpty(),
            filter.powerTypesBosch.isNotEmpty(),
            filter.renewableEnergy != default.renewableEnergy,
            filter.onlyAvailable != default.onlyAvailable,
        ).count { it }
    }
}
