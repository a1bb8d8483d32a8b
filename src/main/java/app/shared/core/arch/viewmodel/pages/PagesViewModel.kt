package app.shared.core.arch.viewmodel.pages

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.data.Event

/**
 * Activity-scoped view model of the off-road pages screens: relays the confirmed page actions
 * (from the activity's action dialogs) to the page fragments observing [pagesAction].
 */
class PagesViewModel : ViewModel() {

    private val pagesActionState = MutableLiveData<Event<Unit>>()

    /** One-shot event posted each time a page action has been confirmed. */
    val pagesAction: LiveData<Event<Unit>> = pagesActionState

    fun handlePagesAction() {
        pagesActionState.value = Event(Unit)
    }
}
