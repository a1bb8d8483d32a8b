/*
 * Pages trip reports through the Paging library. The Pager builds a new TripReportPagingSource
 * after each invalidation and records it in source, so applyUpdatedSettings can invalidate it.
 * Each page is fetched by a 1-based page number for the session's vehicle and user within the
 * fixed range. provideFactory builds the model with its range and placeholder flag.
 */
package app.client.android.core.viewmodel.tripreport

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.cachedIn
import app.core.data.Event
import app.vehicle.viewmodel.BaseViewModel
import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripReportModel
import kotlinx.coroutines.flow.Flow

/**
 * Paged list of the selected vehicle's trip reports between [from] and [to] (milliseconds).
 */
class TripReportListViewModel(
    private val from: Long,
    private val to: Long,
    private val enablePlaceholders: Boolean
) : BaseViewModel() {

    /**
     * Null until the flow is first collected and the Pager calls its factory.
     */
    private var source: TripReportPagingSource? = null

    /**
     * initialLoadSize equals pageSize, because the offset arithmetic in load assumes every page
     * holds loadSize items. The Paging default is three times pageSize. cachedIn keeps loaded
     * pages for as long as the model lives.
     */
    private val tripReportsFlow: Flow<PagingData<TripReportModel.TripReportV2Data>> =
        Pager(PagingConfig(pageSize = PAGE_SIZE, enablePlaceholders = enablePlaceholders, initialLoadSize = PAGE_SIZE)) {
            TripReportPagingSource().also { source = it }
        }.flow.cachedIn(viewModelScope)

    private val tripUpdated = MutableLiveData<Event<TripReportModel.TripReportV2Settings>>()

    /** The trip reports, page by page. */
    fun tripReports(): Flow<PagingData<TripReportModel.TripReportV2Data>> = tripReportsFlow

    /** One event each time updated settings were applied to the list. */
    fun tripUpdatedEvent(): LiveData<Event<TripReportModel.TripReportV2Settings>> = tripUpdated

    /** Reloads the trips so that they show the updated [settings] (cost, currency). */
    fun applyUpdatedSettings(settings: TripReportModel.TripReportV2Settings) {
        // Invalidation makes the Pager create a new source and reload. When no source exists yet,
        // the event is still posted.
        source?.invalidate()
        tripUpdated.value = Event(settings)
    }

    private inner class TripReportPagingSource : PagingSource<Int, TripReportModel.TripReportV2Data>() {

        /**
         * Both branches yield the key of the page nearest the anchor: prevKey 2 gives 3, and on
         * the first page nextKey 2 gives 1.
         */
        override fun getRefreshKey(state: PagingState<Int, TripReportModel.TripReportV2Data>): Int? =
            state.anchorPosition?.let { anchor ->
                state.closestPageToPosition(anchor)?.let { page -> page.prevKey?.plus(1) ?: page.nextKey?.minus(1) }
            }

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, TripReportModel.TripReportV2Data> {
            val page = params.key ?: FIRST_PAGE
            return try {
                val response = repository.fetchTripReportV2TripsList(
                    session.getVehicle().vin, session.getUserId(), from, to, page, params.loadSize
                )
                // Estimates the items loaded so far. On page 3 with loadSize 20 and 15 trips, this
                // is 2 × 20 + 15 = 55.
                val loaded = (page - FIRST_PAGE) * params.loadSize + response.trips.size
                // An empty page ends paging. With totalRecords 55 and 55 loaded there is no next
                // key; a null total keeps paging until a page comes back empty.
                val hasMore = response.trips.isNotEmpty() && (response.totalRecords?.let { loaded < it } ?: true)
                LoadResult.Page(
                    data = response.trips,
                    prevKey = if (page == FIRST_PAGE) null else page - 1,
                    nextKey = if (hasMore) page + 1 else null
                )
            } catch (e: Exception) {
                // Any exception becomes an error result that the paging UI receives, instead of
                // being thrown.
                LoadResult.Error(e)
            }
        }
    }

    companion object {
        private const val PAGE_SIZE = 20
        private const val FIRST_PAGE = 1

        /**
         * Ignores modelClass and always returns a new model with the given arguments.
         */
        fun provideFactory(from: Long, to: Long, enablePlaceholders: Boolean): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    TripReportListViewModel(from, to, enablePlaceholders) as T
            }
    }
}
