package app.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.data.Event

/**
 * Tells the screens that show the destinations sent to the vehicle when they must reload them,
 * e.g. after a destination was sent successfully.
 */
class DestinationManager {

    private val refreshRequests = MutableLiveData<Event<Long>>()

    /** One event per refresh request, carrying the time of the request. */
    val refreshEvents: LiveData<Event<Long>> = refreshRequests

    fun refresh() {
        refreshRequests.postValue(Event(System.currentTimeMillis()))
    }
}
