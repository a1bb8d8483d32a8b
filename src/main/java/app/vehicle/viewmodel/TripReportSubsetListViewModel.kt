/*
 * Builds a Pager whose paging source asks the repository for the selected vehicle's trips one page
 * at a time, keeps the trips matching every selected filter and groups them by local start day.
 * Each invalidation makes the Pager build a new source. That source takes the filter set current
 * at that moment and is stored in source so later calls can invalidate it. Selecting a filter or
 * applying settings therefore reloads the list from the refresh key.
 */
package app.vehicle.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.cachedIn
import app.core.data.parseDate
import app.core.data.setStartOfDay
import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripReportModel
import com.zaldetra.global.telrerio.model.tripreportV2.TripReportFilterType
import com.zaldetra.global.telrerio.model.tripreportV2.TripReportV2TripListItemGroup
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.util.Calendar

/**
 * Paged list of the selected vehicle's trips between [startTime] and [endTime] (milliseconds),
 * grouped by day and filtered by the selected [TripReportFilterType]s.
 */
class TripReportSubsetListViewModel(
    private val startTime: Long,
    private val endTime: Long,
    private val enablePlaceholders: Boolean,
) : BaseViewModel() {

    private var source: TripGroupPagingSource? = null

    private val filterTypes = MutableStateFlow<Set<TripReportFilterType>>(emptySet())

    private val pagingData: Flow<PagingData<TripReportV2TripListItemGroup>> =
        Pager(PagingConfig(pageSize = PAGE_SIZE, enablePlaceholders = enablePlaceholders, initialLoadSize = PAGE_SIZE)) {
            // The set is read once per source, so a filter change only takes effect through the
            // invalidation that follows it.
            TripGroupPagingSource(filterTypes.value).also { source = it }
        }.flow.cachedIn(viewModelScope)

    /** The trips grouped by day, page by page. */
    fun pagingDataFlow(): Flow<PagingData<TripReportV2TripListItemGroup>> = pagingData

    /** The selected filters (business / favourite trips). */
    fun filterTypesFlow(): StateFlow<Set<TripReportFilterType>> = filterTypes

    /** Adds [filterType] to the selected filters, or removes it when already selected, and reloads the trips. */
    fun selectFilterType(filterType: TripReportFilterType) {
        val current = filterTypes.value
        // The new set is stored before invalidating, so the source built next sees it. Example:
        // toggling FAVOURITE on {BUSINESS} gives {BUSINESS, FAVOURITE}.
        filterTypes.value = if (filterType in current) current - filterType else current + filterType
        source?.invalidate()
    }

    /** Reloads the trips so that they show the updated settings (cost, currency, business/favourite flags). */
    fun applyUpdatedSettings(settings: Pair<String?, TripReportModel.TripReportV2Settings>) {
        source?.invalidate()
    }

    private inner class TripGroupPagingSource(
        private val filters: Set<TripReportFilterType>,
    ) : PagingSource<Int, TripReportV2TripListItemGroup>() {

        /**
         * Reopens at the page next to the anchor: one after its previous key, or one before its
         * next key.
         */
        override fun getRefreshKey(state: PagingState<Int, TripReportV2TripListItemGroup>): Int? =
            state.anchorPosition?.let { anchor ->
                state.closestPageToPosition(anchor)?.let { page -> page.prevKey?.plus(1) ?: page.nextKey?.minus(1) }
            }

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, TripReportV2TripListItemGroup> {
            val page = params.key ?: FIRST_PAGE
            return try {
                val response = repository.fetchTripReportV2TripsList(
                    session.getVehicle().vin, session.getUserId(), startTime, endTime, page, params.loadSize
                )
                // Counts from the unfiltered size, which assumes every page requested the same
                // loadSize; initialLoadSize equal to pageSize ensures that. Example: page 3 with
                // loadSize 20 and 15 trips gives 2 * 20 + 15 = 55. With totalRecords 60 another
                // page follows, and with no totalRecords paging goes on until a page comes back
                // empty.
                val loaded = (page - FIRST_PAGE) * params.loadSize + response.trips.size
                val hasMore = response.trips.isNotEmpty() && (response.totalRecords?.let { loaded < it } ?: true)
                // Filtering happens after the page is fetched, so a page may hold fewer trips than
                // loadSize, or none, while a next key still follows.
                LoadResult.Page(
                    data = groupByDay(response.trips.filter { it.matches(filters) }),
                    prevKey = if (page == FIRST_PAGE) null else page - 1,
                    nextKey = if (hasMore) page + 1 else null
                )
            } catch (e: Exception) {
                LoadResult.Error(e)
            }
        }
    }

    /**
     * Every selected filter must hold; an empty set lets every trip through, and a null flag
     * counts as false.
     */
    private fun TripReportModel.TripReportV2Data.matches(filters: Set<TripReportFilterType>): Boolean =
        filters.all { filter ->
            when (filter) {
                TripReportFilterType.BUSINESS -> isBusinessTrip == true
                TripReportFilterType.FAVOURITE -> isFavouriteTrip == true
            }
        }

    /**
     * Grouping is done per page in order of first appearance, so trips of one day split across two
     * pages form one group in each page. A start time that parseDate cannot read leaves the
     * calendar at the current time, which puts the trip in today's group.
     */
    private fun groupByDay(trips: List<TripReportModel.TripReportV2Data>): List<TripReportV2TripListItemGroup> =
        trips.groupBy { trip ->
            val calendar = Calendar.getInstance()
            parseDate(trip.localStartTime)?.let { calendar.time = it }
            calendar.setStartOfDay().timeInMillis
        }.map { (day, dayTrips) -> TripReportV2TripListItemGroup(day, dayTrips) }

    companion object {
        private const val PAGE_SIZE = 20
        private const val FIRST_PAGE = 1

        fun provideFactory(startTime: Long, endTime: Long, enablePlaceholders: Boolean): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                // The factory ignores modelClass and always builds this view model.
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    TripReportSubsetListViewModel(startTime, endTime, enablePlaceholders) as T
            }
    }
}
