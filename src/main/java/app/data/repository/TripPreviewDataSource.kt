/*
 * Pages a vehicle's trip previews for the Android Paging library, loading only forward from a key
 * and exposing initial-load, page-load and error state as LiveData. Each load launches a coroutine
 * on the supplied dispatcher that requests up to the requested size of trips within a fixed time
 * window. The last trip's segment ID is passed back as the next page key. The nested factory
 * builds a fresh source whenever paging asks and publishes it, so observers can follow the current
 * source's state.
 */
package app.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import androidx.paging.PageKeyedDataSource
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.model.offroadpages.ORPTripPreview
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class TripPreviewDataSource(
    private val api: VehicleRepository,
    private val vehicleId: String,
    private val language: String,
    dispatcher: CoroutineDispatcher
) : PageKeyedDataSource<String, ORPTripPreview>() {

    /**
     * SupervisorJob keeps one failed load from cancelling the others; invalidate cancels the whole
     * scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + dispatcher)

    private val _initialLoading by lazy { MutableLiveData<Boolean>() }
    val initialLoading: LiveData<Boolean>
        get() = _initialLoading

    private val _pageLoading by lazy { MutableLiveData<Boolean>() }
    val pageLoading: LiveData<Boolean>
        get() = _pageLoading

    private val _error by lazy { MutableLiveData<VolleyError>() }
    val error: LiveData<VolleyError>
        get() = _error

    override fun loadInitial(
        params: PageKeyedDataSource.LoadInitialParams<String>,
        callback: PageKeyedDataSource.LoadInitialCallback<String, ORPTripPreview>
    ) {
        _initialLoading.postValue(true)
        // A null start key requests the first page; no previous key is given, since earlier pages
        // are never loaded.
        scope.loadAndNotify(null, params.requestedLoadSize) { last, data ->
            callback.onResult(data, null, last)
        }
    }

    override fun loadBefore(
        params: PageKeyedDataSource.LoadParams<String>,
        callback: PageKeyedDataSource.LoadCallback<String, ORPTripPreview>
    ) {
        // Earlier pages are never loaded
    }

    override fun loadAfter(
        params: PageKeyedDataSource.LoadParams<String>,
        callback: PageKeyedDataSource.LoadCallback<String, ORPTripPreview>
    ) {
        _pageLoading.postValue(true)
        scope.loadAndNotify(params.key, params.requestedLoadSize) { last, data ->
            callback.onResult(data, last)
        }
    }

    private fun CoroutineScope.loadAndNotify(
        startKey: String?,
        limit: Int,
        onReceive: suspend (startKey: String?, data: List<ORPTripPreview>) -> Unit
    ) = launch {
        try {
            // The window ends 30 seconds before the current time.
            val now = System.currentTimeMillis() - 30000
            // 730 * 86400 = 63,072,000 still fits in an Int before the 1000L widens it to Long, so
            // this is 730 days in milliseconds without overflow.
            val backTime = now - (730 * 86400 * 1000L)
            val data = api.requestOrpAllTrips(
                vehicleId = vehicleId,
                language = language,
                startKey = startKey,
                limit = limit,
                startTs = backTime,
                dateEndSkew = now,
                xSsmtlaKey = DSADF.dsadg("", "")
            )
            // An empty page yields a null next key, which tells paging that the list has ended.
            onReceive(data.lastOrNull()?.segmentId, data)
        } catch (e: VolleyError) {
            _error.postValue(e)
        } finally {
            // Both flags are cleared whichever load ran, because one helper serves both initial
            // and later loads.
            _initialLoading.postValue(false)
            _pageLoading.postValue(false)
        }
    }

    override fun invalidate() {
        // Cancelling stops in-flight requests so their results never reach an invalidated source.
        scope.cancel()
        super.invalidate()
    }

    class TripPreviewFactory(
        private val vehicleId: String,
        private val language: String,
        private val api: VehicleRepository,
        private val dispatcher: CoroutineDispatcher
    ) : DataSource.Factory<String, ORPTripPreview>() {

        private val _sourceLiveData: MutableLiveData<TripPreviewDataSource> by lazy { MutableLiveData<TripPreviewDataSource>() }
        val sourceLiveData: LiveData<TripPreviewDataSource>
            get() = _sourceLiveData

        override fun create(): TripPreviewDataSource {
            return TripPreviewDataSource(api, vehicleId, language, dispatcher).also {
                // postValue lets this run from any thread while observers still receive each newly
                // created source.
                _sourceLiveData.postValue(it)
            }
        }
    }
}
