/*
 * Each search cancels the previous one, calls getLanroLor with either a text body or a "lat,lng"
 * body, and publishes the loading state, sorted results or an error. Distances in the results are
 * measured from searchCenter.
 */
package app.lanrolor.hours

import android.location.Location
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.data.Event
import app.data.repository.ApiResult
import app.data.repository.VehicleRepository
import app.lanrolor.collision.LanroLorUiModel
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.lanrolor.Shop
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/** Body shop search: runs the searches (by text or around a map position) and keeps their results. */
class VehicleSearchViewModel @JvmOverloads constructor(
    private val repository: VehicleRepository = FcaApplication.repository
) : ViewModel() {

    /** The last query typed by the user. */
    var searchText: String? = null
        private set

    /** The map position the last search was run around. */
    var searchCenter: LatLng? = null
        private set

    private val _results = MutableStateFlow<List<LanroLorUiModel>>(emptyList())
    val results: StateFlow<List<LanroLorUiModel>> = _results.asStateFlow()

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    /**
     * There is no replay, so an error emitted while nothing collects is lost; the one-slot buffer
     * lets emit proceed without waiting for a slow collector.
     */
    private val _errors = MutableSharedFlow<Event<Any?>>(extraBufferCapacity = 1)
    val errors: SharedFlow<Event<Any?>> = _errors.asSharedFlow()

    private var searchJob: Job? = null

    fun submitQuery(query: String) {
        searchText = query
        // A blank query is still stored but starts no search.
        if (query.isNotBlank()) search(query)
    }

    fun searchNear(target: LatLng?) {
        target ?: return
        searchCenter = target
        // Body example: 45.5, 9.2 becomes "45.5,9.2".
        search("${target.latitude},${target.longitude}")
    }

    private fun search(body: String) {
        // Cancelling first keeps a slower earlier response from overwriting newer results.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            _loading.value = true
            val result = repository.getLanroLor(body)
            // If this job was cancelled during the call, this throws and skips the publishing
            // below, leaving the loading state to the newer search.
            ensureActive()
            // Success maps the shops to UI models sorted by ascending distance, so shops with
            // unknown positions (0 km) come first; results that are neither success nor failure
            // change nothing.
            when (result) {
                is ApiResult.Success -> _results.value = result.data.shops.orEmpty()
                    .map { LanroLorUiModel(it, distanceTo(it)) }
                    .sortedBy { it.distance }
                is ApiResult.Failure -> _errors.emit(Event(result.error))
                else -> Unit
            }
            _loading.value = false
        }
    }

    /** Distance in km from the search position to the shop; 0 when either is unknown. */
    private fun distanceTo(shop: Shop): Double {
        // A text search reuses the last map position, so its distances refer to that point.
        val center = searchCenter ?: return 0.0
        val latitude = shop.gpsCoords?.latitude?.toDoubleOrNull() ?: return 0.0
        val longitude = shop.gpsCoords?.longitude?.toDoubleOrNull() ?: return 0.0
        val distance = FloatArray(1)
        Location.distanceBetween(center.latitude, center.longitude, latitude, longitude, distance)
        // distanceBetween writes meters; 2500 m becomes 2.5 km.
        return distance[0] / 1000.0
    }
}
