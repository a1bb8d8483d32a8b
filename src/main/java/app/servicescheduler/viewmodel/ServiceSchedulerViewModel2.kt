/*
 * Holds the state of a service-appointment scheduling screen. On creation it requests a month of
 * time slots for the services in its saved state, and it turns user input into reminder lists and
 * button-enabled flags. Repository replies fill saved LiveData for time segments, advisors,
 * transportation or an agenda. Text parsed by the repository drives input or inputString, which
 * recompute filteredReminders and then enabledReminders. confirmEnabled and slotTimeValid are
 * derived from several sources at once, so the setters only write sources and observers see the
 * combined results. Slot lookups depend on which concrete repository type was passed in.
 */
package app.servicescheduler.viewmodel

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import app.base.BaseViewModel
import app.core.data.Event
import app.data.repository.ApiResult
import app.scheduler.appointment.AppointmentRepository
import app.scheduler.appointment.AppointmentRepository2
import app.data.repository.scheduler.SchedulerRepository
import app.util.combineAll
import app.util.combinePair
import com.zaldetra.global.telrerio.model.servicescheduler.AppointmentDetails
import com.zaldetra.global.telrerio.model.servicescheduler.GetAdvisorsResponse
import com.zaldetra.global.telrerio.model.servicescheduler.Option
import com.zaldetra.global.telrerio.model.servicescheduler.ReminderItem
import com.zaldetra.global.telrerio.model.servicescheduler.Service
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceSchedulerCase
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceWithCommentItem
import com.zaldetra.global.telrerio.model.servicescheduler.Slot
import com.zaldetra.global.telrerio.model.servicescheduler.TimeSegmentsResponse
import com.zaldetra.global.telrerio.model.servicescheduler.TransportationOptionResponse
import com.zaldetra.global.telrerio.model.servicescheduler.getReminderItems
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.Agenda
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.GetAgendaResponse
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.ServiceMaserati
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.TimeFence
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.launch

class ServiceSchedulerViewModel2(handle: SavedStateHandle, private val repository: SchedulerRepository) : BaseViewModel(handle) {

    companion object {
        /**
         * Returns null when both inputs are null, and an empty list when the text is not a whole
         * number; the numeric value wins when both are given. Otherwise it keeps the reminder
         * items whose timeLong is below the gap between start and now: a start two hours ahead
         * gives a gap of 7,200,000, keeping items under that value. A start in the past gives a
         * negative gap, so only items with a still smaller timeLong remain.
         */
        fun filterRemindersBefore(vm: ServiceSchedulerViewModel2, startMillis: Number?, stringVal: String?): List<ReminderItem>? {
            val start = when {
                startMillis != null -> startMillis.toLong()
                stringVal != null -> try { stringVal.toLong() } catch (e: NumberFormatException) { return emptyList() }
                else -> null
            }
            val diff = start?.minus(System.currentTimeMillis())
            return diff?.let { d -> vm.reminderItems.filter { it.elem.timeLong < d } }
        }

        /**
         * Keeps only reminders whose checkbox is on; a null list stays null.
         */
        fun filterEnabledReminders(list: List<ReminderItem>?) = list?.filter { it.checkBoxEnabled }

        /**
         * True only when the first two sources are both exactly true; null counts as false.
         */
        fun allTrue(arr: Array<Any?>):Boolean = arr[0] == true && arr[1] == true

        /**
         * Indices follow the source order of confirmEnabled: 0 is the reminders switch, 1 the
         * enabled reminders, 2 the numeric input, 3 the selected option and 4 the text input. With
         * reminders on, at least one checked reminder is needed, plus an option unless the case is
         * EMEA or LATAM. Otherwise EMEA and MASERATI need numeric input when the remote config
         * flag is set, else text input. Other cases need numeric input and, outside LATAM, an
         * option.
         */
        fun isConfirmEnabled(vm: ServiceSchedulerViewModel2, arr: Array<Any?>): Boolean {
            val case = vm.repository.getCaseState()
            if (arr[0] == true) {
                val list = arr[1] as List<*>?
                return list?.isNotEmpty() == true && (arr[3] != null || case == ServiceSchedulerCase.EMEA || case == ServiceSchedulerCase.LATAM)
            } else if (case == ServiceSchedulerCase.EMEA || case == ServiceSchedulerCase.MASERATI) {
                return if (Firebase.remoteConfig.getBoolean(DSADF.dsadg("", ""))) {
                    arr[2] != null || case == ServiceSchedulerCase.LATAM
                } else arr[4] != null
            } else return arr[2] != null && (arr[3] != null || case == ServiceSchedulerCase.LATAM)
        }

        /**
         * defaultArgs, when given, supplies initial values to the SavedStateHandle that the
         * factory creates.
         */
        fun createFactory(owner: SavedStateRegistryOwner, repository: SchedulerRepository, defaultArgs: Bundle? = null): ViewModelProvider.Factory {
            return ServiceSchedulerViewModelFactory(owner, defaultArgs, repository)
        }

        fun noOp() {}
    }

    /**
     * The three service groups are read once in init to build the request; each defaults to an
     * empty array, so a missing entry adds no services from that group.
     */
    val firstServices by savedState(DSADF.dsadg("", ""), emptyArray<ServiceWithCommentItem>())
    val secondServices by savedState(DSADF.dsadg("", ""), emptyArray<ServiceWithCommentItem>())
    val thirdServices by savedState(DSADF.dsadg("", ""), emptyArray<ServiceWithCommentItem>())

    val maseratiServices by savedState(DSADF.dsadg("", ""), emptyArray<ServiceMaserati>())
    val selectedDate: String by savedState(DSADF.dsadg("", ""), DSADF.dsadg("", ""))

    private val _timeSegments = savedLiveData<TimeSegmentsResponse?>(DSADF.dsadg("", ""), null)
    val timeSegments: LiveData<TimeSegmentsResponse?> = _timeSegments

    private val _advisors = savedLiveData<GetAdvisorsResponse?>(DSADF.dsadg("", ""), null)
    val advisors: LiveData<GetAdvisorsResponse?> = _advisors

    private val _transportation = savedLiveData<TransportationOptionResponse?>(DSADF.dsadg("", ""), null)
    val transportation: LiveData<TransportationOptionResponse?> = _transportation

    private val _agenda = savedLiveData<List<Agenda>?>(DSADF.dsadg("", ""), null)
    val agenda: LiveData<List<Agenda>?> = _agenda

    /**
     * Written by selectSlot; it holds 0 when no slot was found.
     */
    private val _slotId = savedLiveData<Number?>(DSADF.dsadg("", ""), null)
    val slotId:LiveData<Number?> = _slotId

    /**
     * Fixed source list that filterRemindersBefore filters; it is not itself observable.
     */
    private val reminderItems = getReminderItems()

    private val _remindersEnabled = MutableLiveData(false)

    private val _slotSelected = MutableLiveData(false)
    val slotTimeValid: LiveData<Boolean> = combineAll(_slotSelected, _remindersEnabled) { arr -> allTrue(arr) }

    private val _input = MutableLiveData<Number?>()
    val input: LiveData<Number?> = _input
    private val _inputString = MutableLiveData<String?>()
    val inputString: LiveData<String?> = _inputString
    private val _selectedOption = MutableLiveData<Option?>()
    val selectedOption: LiveData<Option?> = _selectedOption
    /**
     * Recomputed from input and inputString through filterRemindersBefore, and the setters below
     * also write into it after changing checkboxes. A later input change emits a new list built
     * from the same ReminderItem objects, so checkbox states carry over.
     */
    private val _filteredReminders = combinePair(input, inputString) { number: Number?, text: String? ->
        filterRemindersBefore(this@ServiceSchedulerViewModel2, number, text)
    } as MutableLiveData<List<ReminderItem>?>
    val filteredReminders: LiveData<List<ReminderItem>?> = _filteredReminders

    val enabledReminders: LiveData<List<ReminderItem>?> = filteredReminders.map { filterEnabledReminders(it) }

    /**
     * The source order fixes the array indices that isConfirmEnabled reads, so reordering these
     * arguments changes its result.
     */
    val confirmEnabled: LiveData<Boolean> =
        combineAll(_remindersEnabled, enabledReminders, input, selectedOption, inputString) { arr ->
            isConfirmEnabled(this, arr)
        }

    private val _firstRequestDone = MutableLiveData<Event<Unit>?>()

    val firstRequestDone: LiveData<Event<Unit>?> = _firstRequestDone

    private val _isLoading = MutableLiveData<Boolean?>()
    val isLoading: LiveData<Boolean?> = _isLoading

    /**
     * Guards init against requesting again; it becomes true after a successful reply and can be
     * changed through setLoadingValue.
     */
    private var loading:Boolean by savedState(default = false)

    var appointmentDate: String by savedState(default = DSADF.dsadg("", ""))
        private set

    init {
        // Both the in-memory flag and the saved flag must be clear; a fresh instance starts with
        // isLoading unset.
        if (isLoading.value != true && !loading) {
            // Services are added in group order: first, then second, then third.
            val serviceList = mutableListOf<Service>().apply {
                firstServices.forEach {
                    add(it.service)
                }
                secondServices.forEach {
                    add(it.service)
                }
                thirdServices.forEach {
                    add(it.service)
                }
            }

            // Request the next 30 days
            val fromTs = System.currentTimeMillis()
            val toTs = fromTs + 30L * 24 * 60 * 60 * 1000

            // Set before launching so observers see loading before the reply arrives; it is
            // cleared after either outcome.
            _isLoading.value = true

            viewModelScope.launch {
                val res = repository.fetchTimeSlots(serviceList, null, null, TimeFence.MONTH, fromTs)
                // A success with null data is handled like a failure and only signals
                // firstRequestDone.
                if (res is ApiResult.Success && null != res.data) {
                    val data = res.data
                    // Any other payload is taken to be a GetAgendaResponse, and the cast throws if
                    // it is not.
                    if (data is AppointmentDetails) {
                        val (date, segmentsResponse, advisorsResponse, transportationResponse) = data
                        // firstRequestDone fires here only when the reply has no segments; the
                        // reply is stored either way.
                        if (null == segmentsResponse.segments) {
                            _firstRequestDone.value = Event(Unit)
                        }
                        _timeSegments.value = segmentsResponse
                        _advisors.value = advisorsResponse
                        _transportation.value = transportationResponse

                        appointmentDate = date
                    } else {
                        _agenda.value = (data as GetAgendaResponse).agenda
                    }
                    // Set only on success, so a failed request leaves the guard open.
                    loading = true
                } else {
                    _firstRequestDone.value = Event(Unit)
                }

                _isLoading.value = false
            }
        }
    }

    /**
     * getSlotTime decides the form: a Number goes to input, anything else goes to inputString as
     * text, and null changes neither.
     */
    fun setInputText(text: String?) {
        repository.getSlotTime(text)?.let { parsed ->
            when (parsed) {
                is Number -> _input.value = parsed
                else -> _inputString.value = parsed.toString()
            }
        }
    }

    fun setSelectedOption(option: Option?) {
        _selectedOption.value = option
    }

    /**
     * Turning reminders off clears every filtered reminder's checkbox. Reassigning the same list
     * is needed because editing items in place does not notify observers. Turning reminders on
     * leaves the checkboxes as they are.
     */
    fun setRemindersChecked(checked: Boolean) {
        _remindersEnabled.value = checked
        if (!checked) {
            _filteredReminders.value?.forEach { r -> r.checkBoxEnabled = checked }
            _filteredReminders.value = _filteredReminders.value
        }
    }

    /**
     * Writes the saved guard that init checks before requesting slots.
     */
    fun setLoadingValue(loading: Boolean) {
        this.loading = loading
    }

    /**
     * Uses the service-based lookup, which only an AppointmentRepository provides; any other
     * repository, or an unknown time, stores 0.
     */
    fun selectSlot(time: String) {
        val selected = getSlotFromService(time)
        _slotId.value = selected?.slotId ?: 0
    }

    fun setSlotSelected(selected: Boolean) {
        _slotSelected.value = selected
    }

    /**
     * Requires filteredReminders to hold a list, otherwise it throws. Only the first reminder
     * whose timeString matches is changed, and a time with no match still re-emits the unchanged
     * list.
     */
    fun setReminderChecked(checked: Boolean, time: String) {
        val reminders = _filteredReminders.value!!
        reminders.find { it.elem.timeString == time }?.checkBoxEnabled = checked
        _filteredReminders.value = reminders
    }

    fun extractStrings(value:Any):List<String>?  {
        return repository.parseSegments(value)
    }

    fun splitStrings(value: String): List<String>? {
        return repository.parseSlots(value)
    }

    fun formatText(text:String, isPlate:Boolean):String {
        return repository.formatSlotTime(text, isPlate)
    }

    /**
     * Returns a slot only for an AppointmentRepository2; other repositories give null.
     */
    fun getSlotByTime(time:String): Slot? {
        return if (repository is AppointmentRepository2) repository.findSlotByTime(time) else null
    }

    private fun getSlotFromService(time:String): Slot? {
        return if (repository is AppointmentRepository) repository.findSlotFromService(time) else null
    }

}
