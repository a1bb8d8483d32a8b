/*
 * Stored calendar events are mapped to UI models every time the repository's LiveData emits. The
 * signal LiveData runs its block when it first gets an active observer: it raises loading, fetches
 * events for the session's user, merges a successful result into storage with the current time in
 * seconds, lowers loading and emits the result once. A stored merge then flows back through
 * events, so the fetch and the list are linked only through the repository.
 */
package app.core.shared.common.viewmodel.calendar

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import app.core.data.Event
import app.data.repository.ApiResult as RepositoryResult
import app.data.repository.VehicleRepository
import app.vehicle.viewmodel.VehicleViewModel
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.calendarsync.CalendarEventValueWithId
import com.zaldetra.global.telrerio.viewmodel.calendarsync.uimodels.CalendarEventUiModel

/**
 * View model of the calendar events list (CalendarEventsFragment): exposes the stored active
 * calendar events as UI models, the loading state, and a signal that refreshes the events remotely.
 */
class ApiResult(
    repository: VehicleRepository = FcaApplication.repository
) : VehicleViewModel(repository) {

    /**
     * Written only by the signal block; readers get it through loadingLiveData.
     */
    private val loading = MutableLiveData(false)

    /**
     * A null stored list is treated as empty, which still yields the header item.
     */
    private val events: LiveData<List<CalendarEventUiModel>> =
        repository.getCalendarEventsLive().map { stored -> toUiModels(stored.orEmpty()) }

    /** Refreshes the calendar events from the backend and stores them; emits the request result. */
    private val signal: LiveData<Event<RepositoryResult<List<CalendarEventValueWithId>>>> = liveData {
        loading.postValue(true)
        // session comes from VehicleViewModel.
        val result = repository.fetchCalendarEvents(session.userId)
        // Only a success is merged; a failure is still emitted below so the UI can react to it.
        if (result is RepositoryResult.Success) {
            // The merge time is in whole seconds: 5_250 ms becomes 5.
            repository.mergeCalendarEvents(result.data, (System.currentTimeMillis() / 1000).toInt())
        }
        loading.postValue(false)
        // Wrapped in Event so an observer handles the result only once. Once this block completes
        // it does not run again for this view model, so there is one fetch per view model.
        emit(Event(result))
    }

    fun eventsLiveData(): LiveData<List<CalendarEventUiModel>> = events

    fun loadingLiveData(): LiveData<Boolean> = loading

    fun signalLiveData(): LiveData<Event<RepositoryResult<List<CalendarEventValueWithId>>>> = signal

    /**
     * Drops items whose event value, start or end is missing and converts seconds to milliseconds.
     */
    private fun toUiModels(stored: List<CalendarEventValueWithId>): List<CalendarEventUiModel> {
        val nowMillis = System.currentTimeMillis()
        val uiEvents = stored.mapNotNull { item ->
            val value = item.event.calendarEventValue ?: return@mapNotNull null
            // Example: start 100 and end 200 seconds give 100_000..200_000 ms; at now 150_000 the
            // event is in progress, at 250_000 it is passed, and before 100_000 both flags are
            // false.
            val start = (value.startTimestamp ?: return@mapNotNull null) * 1000L
            val end = (value.endTimestamp ?: return@mapNotNull null) * 1000L
            CalendarEventUiModel.EventUiModel(
                id = item.id,
                title = value.title,
                startTimestamp = start,
                endTimestamp = end,
                isInProgressEvent = nowMillis in start..end,
                isPassed = end < nowMillis,
            )
        }
        // The header is always the first item, even when no events remain.
        return listOf<CalendarEventUiModel>(CalendarEventUiModel.CurrentEventsHeaderUiModel) + uiEvents
    }
}
