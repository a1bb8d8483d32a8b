/*
 * Loads a list of dealers into memory and drives a cascading state, city and dealer selection from
 * it. loadDealers fills dealers and then publishes the distinct states. The screen sets the state
 * and then the city. getCities and getDealerNames filter against the current values of those
 * LiveData fields, so each returns matches only after the choice it depends on has been set.
 * selectDealer then looks up the dealer matching all three choices.
 */
package app.valvofen.dealer

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.data.DebugLog
import app.core.data.Event
import app.core.data.loadJsonRemote
import app.data.repository.VehicleRepository
import app.util.isNotBlank
import app.vehicle.viewmodel.BaseViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.valvofen.ValvoFenDealer
import com.zaldetra.global.telrerio.model.valvofen.ValvoFenDealerEntity
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.launch

class ValvoFenDealerViewModel(repository: VehicleRepository = FcaApplication.repository) : BaseViewModel(repository) {

    var dealers: List<ValvoFenDealer?>? = null

    private val _state = MutableLiveData<String>()
    val state: LiveData<String> = _state

    private val _city = MutableLiveData<String>()
    val city: LiveData<String> = _city

    private val _name = MutableLiveData<String>()
    val name: LiveData<String> = _name

    private val _states = MutableLiveData<Event<Set<String>>>()
    val states: LiveData<Event<Set<String>>> = _states

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    var selectedDealer: ValvoFenDealer? = null

    /**
     * loading is set to true before the coroutine starts and set back to false after the
     * try/catch, so it is cleared whether the load succeeds or fails.
     */
    fun loadDealers(context: Context) {
        _loading.postValue(true)
        viewModelScope.launch {
            try {
                // Falls back to the tyre_dealers raw resource when the session holds no dealers
                val dealers = session.valvoFenDealer ?: loadJsonRemote(
                    context,
                    ValvoFenDealerEntity::class.java,
                    DSADF.dsadg("", ""),
                    R.raw.tyre_dealers,
                    DSADF.dsadg("", "")
                )
                // Null or empty data leaves any dealers and states already held unchanged.
                if (!dealers.data.isNullOrEmpty()) {
                    this@ValvoFenDealerViewModel.dealers = dealers.data
                    updateStates()
                }
            } catch (e: Exception) {
                DebugLog.logError(e)
            }
            _loading.postValue(false)
        }
    }

    fun setSelectedState(state: String?) {
        _state.value = state
    }

    fun setSelectedCity(city: String?) {
        _city.value = city
    }

    fun selectDealer(name: String?) {
        // A null name clears the selection; otherwise first needs a dealer whose name, state and
        // city all equal the current selections.
        selectedDealer = name?.let { dealerName ->
            dealers?.first { it?.name == dealerName && it?.state == _state.value && it?.city == _city.value }
        }
        _name.value = name
    }

    private fun updateStates() {
        // Null or blank states are dropped, and toSortedSet sorts and removes duplicates, so ["B",
        // "A", "B", ""] becomes {"A", "B"}.
        dealers?.map { it?.state.takeIf { state -> state.isNotBlank() } }
            ?.filterNotNull()
            ?.toSortedSet()
            ?.toSet()
            ?.let { _states.postValue(Event(it)) }
    }

    /**
     * Returns null until dealers is loaded; gives the sorted, distinct, non-blank cities within
     * the selected state.
     */
    fun getCities(): Set<String>? = dealers
        ?.filter { it?.state == _state.value }
        ?.map { it?.city.takeIf { city -> city.isNotBlank() } }
        ?.filterNotNull()
        ?.toSortedSet()

    /**
     * Names stay in data order and are not deduplicated, unlike states and cities.
     */
    fun getDealerNames(): List<String>? = dealers
        ?.filter { it?.state == _state.value && it?.city == _city.value }
        ?.map { it?.name.takeIf { name -> name.isNotBlank() } }
        ?.filterNotNull()

}
