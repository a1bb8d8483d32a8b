/*
 * Loads a vehicle's off-road trips, grouped by day, as paged data, using one of two repository
 * calls depending on the API version. Each page is fetched in a coroutine, and its days are
 * stitched to the previous page. A day that may continue on the next page is held back in
 * currentDay, then merged into or prepended to the next page's days. The trip count runs across
 * pages and is reset on each initial load. Loading, appending and error states are posted as
 * LiveData for observers.
 */
package app.common.trips

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import androidx.paging.PageKeyedDataSource
import app.data.repository.VehicleRepository
import app.util.createDateFormat
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.data.offroadpagesV2.OffRoadPagesAPIVersion
import com.zaldetra.global.telrerio.model.offroadpagesV2.trips.ORPV2TripDay
import com.xtn.seapsdk.DSADF
import java.util.Date
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class OffRoadTripDataSource(
    private val apiVersion: OffRoadPagesAPIVersion,
    private val repository: VehicleRepository,
    private val vin: String,
    private val locale: String,
    dispatcher: CoroutineDispatcher
) : PageKeyedDataSource<String, ORPV2TripDay>() {

    /**
     * Builds a fresh data source each time paging needs one, which happens again after every
     * invalidation.
     */
    class OffRoadTripDataSourceFactory(
        private val apiVersion: OffRoadPagesAPIVersion,
        private val vin: String,
        private val locale: String,
        private val repository: VehicleRepository,
        private val dispatcher: CoroutineDispatcher
    ) : DataSource.Factory<String, ORPV2TripDay>() {

        /**
         * Gets each newly created source, so observers can switch to the current source's loading,
         * appending and error LiveData.
         */
        private val sourceState = MutableLiveData<OffRoadTripDataSource>()
        val source: LiveData<OffRoadTripDataSource> = sourceState

        override fun create(): OffRoadTripDataSource =
            OffRoadTripDataSource(apiVersion, repository, vin, locale, dispatcher).also { sourceState.postValue(it) }
    }

    /**
     * SupervisorJob keeps one failed load from cancelling the scope for later loads; invalidate
     * cancels it to stop in-flight requests.
     */
    private val scope = CoroutineScope(SupervisorJob() + dispatcher)

    /**
     * Last day of the latest page, carried into the next page so that trips from one day split
     * across pages end up in one item.
     */
    private var currentDay: ORPV2TripDay? = null
    /**
     * Running total of trips received since the last initial load, compared with totalRecords to
     * decide whether more pages follow.
     */
    private var itemCount: Int = 0

    private val loadingState = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = loadingState
    private val appendingState = MutableLiveData<Boolean>()
    val appending: LiveData<Boolean> = appendingState
    private val errorState = MutableLiveData<VolleyError>()
    val error: LiveData<VolleyError> = errorState

    override fun loadInitial(params: LoadInitialParams<String>, callback: LoadInitialCallback<String, ORPV2TripDay>) {
        loadingState.postValue(true)
        // Reset currentDay and itemCount
        reset()
        when (apiVersion) {
            // A null key asks the repository for the first page; the returned key becomes the key
            // for the first loadAfter.
            OffRoadPagesAPIVersion.V2 -> launchTripsV2(params = null, pageSize = params.requestedLoadSize) { key, items ->
                callback.onResult(items, null, nextPageKey = key)
            }
            OffRoadPagesAPIVersion.V2_1 -> launchTripsV21(params = null, pageSize = params.requestedLoadSize) { key, items ->
                callback.onResult(items, null, nextPageKey = key)
            }
        }
    }

    override fun loadBefore(params: LoadParams<String>, callback: LoadCallback<String, ORPV2TripDay>) {

    }

    override fun loadAfter(params: LoadParams<String>, callback: LoadCallback<String, ORPV2TripDay>) {
        // Cleared in the launched coroutine's finally block, whether the request succeeds or
        // fails.
        appendingState.postValue(true)
        when (apiVersion) {
            OffRoadPagesAPIVersion.V2 -> launchTripsV2(params = params.key, pageSize = params.requestedLoadSize) { key, items ->
                callback.onResult(items,key)
            }
            OffRoadPagesAPIVersion.V2_1 -> launchTripsV21(params = params.key, pageSize = params.requestedLoadSize) { key, items ->
                callback.onResult(items,key)
            }
        }
    }

    private fun launchTripsV2(
        params: String?,
        pageSize: Int,
        callback: suspend (String?, List<ORPV2TripDay>) -> Unit
    ) = scope.launch {
        try {
            // Trips from the two years (730 days) ending 30 seconds ago
            val to = (System.currentTimeMillis() - 30000)
            // 730 days × 86,400,000 ms per day = 63,072,000,000 ms.
            val from = to - 63072000000L
            val response = repository.requestOrpDailyTrip(
                vin, locale,
                from, to,
                pageSize, params, DSADF.dsadg("", ""))
            val mappedDays = mapDays(response.days).toMutableList().apply {
                // Counts only trips in this response, before the carried-over day is merged, so
                // held-back trips are not counted twice.
                map { itemCount += it.trips?.size ?: 0 }
            }

            val formatter = createDateFormat()
            // The two days are compared as strings formatted with createDateFormat's pattern;
            // equal strings merge the held-back trips ahead of the first day's own trips.
            if (currentDay != null && mappedDays.isNotEmpty()) {
                if (currentDay?.startTime?.toLong()?.let { start -> formatter.format(Date(start)) } == mappedDays.first().startTime?.let { formatter.format(Date(it)) }) {
                    // Carried-over day falls on the same date as the first day: merge its trips
                    currentDay?.trips?.let { trips ->
                        mappedDays.first().trips?.addAll(0, trips.toMutableList())
                    }
                } else {
                    mappedDays.add(0, currentDay!!)
                }
            }

            if (response.days.isNotEmpty()) {
                // An empty response keeps the previous carried-over day.
                currentDay = mappedDays.last()
            }

            response.totalRecords?.let { total ->
                if (total.toInt() > itemCount) {
                    // If the server reports more trips than received so far, the last day may be
                    // incomplete, so it is left out of this page. It survives in currentDay for
                    // the next page. Example: total 40, itemCount 25 drops the last day; its trips
                    // return merged at the start of the next page.
                    val index = mappedDays.lastIndex
                    if (index >= 0) {
                        mappedDays.removeAt(index)
                    }
                }
            }

            // The sessionId of the last trip of the held-back day is the next page's key; a null
            // key ends paging.
            callback(currentDay?.trips?.last()?.sessionId, mappedDays)
        } catch (error: VolleyError) {
            errorState.postValue(error)
        } finally {
            loadingState.postValue(false)
            appendingState.postValue(false)
        }
    }

    /**
     * Same flow as launchTripsV2, but uses response.days as given, with a null list treated as no
     * days.
     */
    private fun launchTripsV21(
        params: String?,
        pageSize: Int,
        callback: suspend (String?, List<ORPV2TripDay>) -> Unit
    ) = scope.launch {
        try {
            // Trips from the two years (730 days) ending 30 seconds ago
            val to = (System.currentTimeMillis() - 30000)
            val from = to - 63072000000L
            val response = repository.requestOrpV2Trips(
                vin, locale,
                from, to,
                pageSize, params, DSADF.dsadg("", ""))
            val mappedDays = response.days?.toMutableList() ?: mutableListOf()
            mappedDays.apply {
                map { itemCount += it.trips?.size ?: 0 }
            }

            val formatter = createDateFormat()
            if (currentDay != null && mappedDays.isNotEmpty()) {
                if (currentDay?.startTime?.toLong()?.let { start -> formatter.format(Date(start)) } == mappedDays.first().startTime?.let { formatter.format(Date(it)) }) {
                    // Carried-over day falls on the same date as the first day: merge its trips
                    currentDay?.trips?.let { trips ->
                        mappedDays.first().trips?.addAll(0, trips.toMutableList())
                    }
                } else {
                    mappedDays.add(0, currentDay!!)
                }
            }

            if (mappedDays.isNotEmpty()) {
                currentDay = mappedDays.last()
            }

            response.totalRecords?.let { total ->
                if (total.toInt() > itemCount) {
                    val index = mappedDays.lastIndex
                    if (index >= 0) {
                        mappedDays.removeAt(index)
                    }
                }
            }

            callback(currentDay?.trips?.last()?.sessionId, mappedDays)
        } catch (error: VolleyError) {
            errorState.postValue(error)
        } finally {
            loadingState.postValue(false)
            appendingState.postValue(false)
        }
    }

    /**
     * Cancelling first stops pending loads from calling back into a source that paging is
     * discarding.
     */
    override fun invalidate() {
        scope.cancel()
        super.invalidate()
    }

    /**
     * Must run before the first request of a new load so that counting and merging start empty.
     */
    private fun reset(){
        currentDay = null
        itemCount = 0
    }
}
