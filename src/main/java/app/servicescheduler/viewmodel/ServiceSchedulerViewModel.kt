/*
 * Holds the service-scheduler screen state. On creation it fetches service options from
 * SchedulerRepository, unless a fetch is already running or saved state says one has finished, and
 * publishes them either as a Maserati option list or as three candidate lists, one per service
 * type. User actions toggle services into the default, dealer, factory or Maserati selection
 * lists, attach comments to items and set a free-text comment, all through LiveData. Derived
 * LiveData turn these selections into per-type counts, a total count, a total price and Maserati
 * list items with a selected flag. A failed fetch emits a refresh event instead of data.
 */
package app.servicescheduler.viewmodel

import app.base.BaseViewModel
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import app.core.data.Event
import app.data.repository.ApiResult
import app.data.repository.scheduler.SchedulerRepository
import app.util.combineAll
import app.util.getLocalizedString
import app.util.setIfChanged
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceResponse
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceSchedulerCase
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceType
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceWithCommentItem
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.ServiceList
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.ServiceListFlags
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.ServiceListItem
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.ServiceMaserati
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.launch

class ServiceSchedulerViewModel(handle: SavedStateHandle, private val repository: SchedulerRepository) : BaseViewModel(handle) {
    companion object {
        // CREATE
        fun createFactory(
            owner: SavedStateRegistryOwner,
            repository: SchedulerRepository,
            defaultArgs: Bundle? = null
        ): ViewModelProvider.Factory {
            // Each call returns a new factory that holds the given repository, so every view model
            // it builds shares that repository.
            return ServiceSchedulerFactory(owner, defaultArgs, repository)
        }

        private class ServiceSchedulerFactory(
            owner: SavedStateRegistryOwner,
            defaultArgs: Bundle?,
            private val repository: SchedulerRepository
        ) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {
            /**
             * The key and modelClass are ignored and this view model is always built. The
             * unchecked cast holds only when the caller asks for ServiceSchedulerViewModel.
             */
            override fun <T : ViewModel> create(
                key: String,
                modelClass: Class<T>,
                handle: SavedStateHandle
            ): T {
                @Suppress("UNCHECKED_CAST")
                return ServiceSchedulerViewModel(handle, repository) as T
            }
        }
    }

    // Primary, secondary and tertiary services loaded from the api
    private val _primaryServices = createLiveData<List<ServiceWithCommentItem>?>(DSADF.dsadg("", ""), null)
    val primaryServicesLiveData: LiveData<List<ServiceWithCommentItem>?> = _primaryServices
    private val _tertiaryServices = createLiveData<List<ServiceWithCommentItem>?>(DSADF.dsadg("", ""), null)
    val tertiaryServicesLiveData: LiveData<List<ServiceWithCommentItem>?> = _tertiaryServices
    private val _secondaryServices = createLiveData<List<ServiceWithCommentItem>?>(DSADF.dsadg("", ""), null)
    val secondaryServicesLiveData: LiveData<List<ServiceWithCommentItem>?> = _secondaryServices


    // Maserati services
    private val _maseratiSelection = createLiveData<List<ServiceMaserati>?>(DSADF.dsadg("", ""), null)
    val maseratiSelectionLiveData: LiveData<List<ServiceMaserati>?> = _maseratiSelection

    //region Loading
    @set:JvmName("assignLoading")
    private var loading by savedState(default = false)

    private fun isLoading(): Boolean = loading

    /**
     * The value is kept in saved state. The init block checks it, so once it is true a re-created
     * instance does not fetch again.
     */
    fun setLoading(value: Boolean) {
        loading = value
    }
    //endregion

    //region Refresh event
    private val refreshEvent: MutableLiveData<Event<Unit>> = MutableLiveData()
    val refreshEventLiveData: LiveData<Event<Unit>> = refreshEvent

    //endregion

    //region Busy
    private val _busy = MutableLiveData<Boolean?>()
    val busyLiveData: LiveData<Boolean?> = _busy
    //endregion

    // Default services
    private val _defaultServices =
        createLiveData<List<ServiceWithCommentItem>>(DSADF.dsadg("", ""), emptyList())
    val defaultServicesLiveData: LiveData<List<ServiceWithCommentItem>> = _defaultServices
    private val defaultServicesCount: LiveData<Int> = defaultServicesLiveData.map {
        it.size
    }

    // Services from the dealer only
    private val _dealerServices =
        createLiveData<List<ServiceWithCommentItem>>(DSADF.dsadg("", ""), emptyList())
    val dealerServicesLiveData: LiveData<List<ServiceWithCommentItem>> = _dealerServices
    private val dealerServicesCount: LiveData<Int> = dealerServicesLiveData.map {
        it.size
    }

    // Services from the factory only
    private val _factoryServices =
        createLiveData<List<ServiceWithCommentItem>>(DSADF.dsadg("", ""), emptyList())
    val factoryServicesLiveData: LiveData<List<ServiceWithCommentItem>> = _factoryServices
    private val factoryServicesCount: LiveData<Int> = factoryServicesLiveData.map {
        it.size
    }

    // Selected Maserati services
    private val _maseratiServices =
        createLiveData<MutableList<ServiceMaserati>>(DSADF.dsadg("", ""), mutableListOf())
    val maseratiServicesLiveData: LiveData<MutableList<ServiceMaserati>> = _maseratiServices
    private val maseratiCount: LiveData<Int> = maseratiServicesLiveData.map {
        it.size
    }
    /**
     * Index 0 is the loaded option list and index 1 is the current selection. Each option becomes
     * an item whose flag is true only if the selection contains it. The result stays null until
     * options are loaded.
     */
    val maseratiListItems = combineAll(maseratiSelectionLiveData, maseratiServicesLiveData) {
        val selections = it[1] as? List<ServiceMaserati>?
        val services = it[0] as? List<ServiceMaserati>?
        services?.map {
            ServiceListItem(it, selections?.contains(it) == true)
        }
    }

    //region Sum
    val totalCount = combineAll(
        defaultServicesCount,
        dealerServicesCount,
        factoryServicesCount,
        maseratiCount
    ) {
        // Only Int values are summed, so a missing count adds nothing. For example, counts of 2
        // default, 1 dealer, 0 factory and 1 Maserati give 4.
        it.filterIsInstance<Int>().sum()
    }
    //endregion

    //region All services price
    private val allServices = combineAll(
        defaultServicesLiveData,
        factoryServicesLiveData,
        dealerServicesLiveData) {
        // Maserati selections are left out here, so they never add to totalPrice.
        it.filterIsInstance<List<ServiceWithCommentItem>>().flatten()
    }
    val totalPrice: LiveData<Float> =
        allServices.map { list ->
            list.map {
                // A null price counts as 0. For example, prices 10, null and 25.5 sum to 35.5.
                it.service.price?.toFloat() ?: 0f
            }.sum()
        }
    //endregion

    //region Comments
    private val _comments = createLiveData(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
    val commentTextLiveData: LiveData<String> = _comments
    //endregion

    init {
        // The fetch starts only if no fetch is in flight and no earlier fetch has succeeded.
        if (busyLiveData.value != true && !isLoading()) {
            val serviceListKey: String by savedState<String>(DSADF.dsadg("", ""))
            // flag the view model as busy
            _busy.value = true
            // Busy is set synchronously before the launch, so the comment setters are blocked
            // until the coroutine clears it on either outcome.
            viewModelScope.launch {
                val key = serviceListKey
                val result = repository.fetchServiceOptions()
                // On success, loading is set to true after the values are published. On failure
                // nothing is published, loading stays false and observers of the refresh event can
                // ask for a retry.
                if (result is ApiResult.Success) {
                    when (result.data) {
                        is ServiceList -> _maseratiSelection.value = result.data.servicesList
                        else -> {
                            // Any payload other than a ServiceList is read as a list whose first
                            // three entries are ServiceResponse values. In order they fill the
                            // primary, secondary and tertiary lists, and a null services field
                            // gives a null list.
                            val accessoriesData = result.data as List<*>
                            val primarySB = accessoriesData[0] as ServiceResponse
                            val primaryWB = accessoriesData[1] as ServiceResponse
                            val primaryAdasCalibration = accessoriesData[2] as ServiceResponse
                            _primaryServices.value =
                                primarySB.services?.map { ServiceWithCommentItem(it) }
                            _secondaryServices.value =
                                primaryWB.services?.map { ServiceWithCommentItem(it) }
                            _tertiaryServices.value =
                                primaryAdasCalibration.services?.map { ServiceWithCommentItem(it) }
                        }
                    }

                    // loading is complete
                    setLoading(true)
                } else {
                    // loading failed, ask for a refresh
                    refreshEvent.value = Event(Unit)
                }
                // no longer busy
                _busy.value = false
            }
        }
    }

    /**
     * Ignored while busy. setIfChanged leaves the value alone when the text is equal, which avoids
     * redundant emissions.
     */
    fun updateCommentText(text: String) {
        // never update if busy
        if (_busy.value == true) {
            return
        }
        // manage the live data
        _comments.setIfChanged(text)
    }

    /**
     * Ignored while busy or when item is null. Types other than FACTORY and DEALER go to the
     * default list.
     */
    fun setItemComment(text: String, item: ServiceWithCommentItem?, type: ServiceType) {
        // stop if busy
        if (_busy.value == true) {
            return
        }
        if (item == null) {
            return
        }
        val liveData = when(type) {
            ServiceType.FACTORY -> _factoryServices
            ServiceType.DEALER -> _dealerServices
            else -> _defaultServices
        }
        val list = liveData.value
        // if list is not null. set comment
        val match = list?.firstOrNull { it.service == item.service }
        // Matching is by the service field. The matching item is changed in place and the list
        // LiveData is not reassigned. If no item matches, nothing happens.
        match?.comment = text
    }

    fun getCountLiveData(type: ServiceType) = when(type) {
        ServiceType.FACTORY -> factoryServicesCount
        ServiceType.DEALER -> dealerServicesCount
        else -> defaultServicesCount
    }

    fun getServicesLiveData(type: ServiceType) = when(type) {
        ServiceType.FACTORY -> factoryServicesLiveData
        ServiceType.DEALER -> dealerServicesLiveData
        else -> defaultServicesLiveData
    }

    /**
     * Maps each type to the candidate lists filled by the fetch: FACTORY to primary, DEALER to
     * secondary, any other to tertiary.
     */
    fun getAltServicesLiveData(type: ServiceType) = when(type) {
        ServiceType.FACTORY -> primaryServicesLiveData
        ServiceType.DEALER -> secondaryServicesLiveData
        else -> tertiaryServicesLiveData
    }

    /**
     * Works on a copy of the current list, or an empty list if it is null, and then assigns the
     * copy. The new value is therefore a different list instance.
     */
    fun toggleService(
        service: ServiceWithCommentItem,
        type: ServiceType) {
        when(type) {
            ServiceType.FACTORY -> _factoryServices
            ServiceType.DEALER -> _dealerServices
            else -> _defaultServices
        }.let { liveData ->
            val list = liveData.value?.toMutableList() ?: mutableListOf()
            // Membership uses equality. For example, toggling A on [A] gives [], and toggling B on
            // [] gives [B].
            if (list.contains(service)) {
                list.remove(service)
            } else {
                list.add(service)
            }
            liveData.value = list
        }
    }

    fun setMaseratiServices(services: Array<ServiceMaserati>) {
        _maseratiServices.value = services.toMutableList()
    }

    /**
     * Before comparing, the service is normalized. If its description equals the localized string
     * of some ServiceListFlags entry, a new ServiceMaserati is built from the same code and that
     * entry's name, so equal selections match however they were described.
     */
    fun toggleMaserati(addService: Boolean, service: ServiceMaserati) {
        // map a localized description back to its flag name
        val code = ServiceListFlags.values().firstOrNull {
            getLocalizedString(it.string) == service.description
        }?.name
        // manage code
        val actualService = if (code != null) { ServiceMaserati(service.code, code) } else service
        // get the current selection
        var list = _maseratiServices.value ?: mutableListOf()
        // manage
        if (addService && !list.contains(actualService)) {
            // In the MASERATI case the selection holds at most one service, so adding Y to [X]
            // gives [Y]. Otherwise services accumulate. A duplicate add or a removal of an absent
            // service leaves the list unchanged.
            if (repository.getCaseState() == ServiceSchedulerCase.MASERATI) {
                // only one service at a time
                list.clear()
                list.add(actualService)
            } else {
                // just add service
                list.add(actualService)
            }
        } else if (!addService && list.contains(actualService)) {
            // remove service
            list.remove(actualService)
        }
        // The list may be the same instance that LiveData already holds, changed in place. It is
        // reassigned so observers and the derived count receive it.
        _maseratiServices.value = list
    }

    /**
     * A null or empty vin gives false whatever the case state. Otherwise the result is true only
     * when the repository case is LATAM.
     */
    fun isLatam(vin: String?) = if (vin.isNullOrEmpty()) {
        false
    } else {
        repository.getCaseState() == ServiceSchedulerCase.LATAM
    }
}
