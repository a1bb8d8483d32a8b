/*
 * Loads an appointment's reminder offsets from a repository and turns them into checked reminder
 * items. It exposes loading, success and failure states as LiveData, and books the appointment
 * with the reminders the user left checked. The reminder array and the selected time are kept in
 * saved state. Loading starts in init, and loadAppointment and bookAppointment share the _loading
 * flag, which bookAppointment also reads to refuse a call while work is running. Check changes
 * made through setReminderChecked are read back by collectEnabledReminders when the booking params
 * are built.
 */
package app.servicescheduler.viewmodel

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import app.base.BaseViewModel
import app.core.data.Event
import app.core.data.normalizeMillis
import app.data.repository.ApiResult
import app.scheduler.appointment.AppointmentRepository2
import app.scheduler.appointment.getAppointment
import app.util.addIfAbsentMutable
import com.zaldetra.global.telrerio.model.servicescheduler.NaftaBookAppointmantParams
import com.zaldetra.global.telrerio.model.servicescheduler.ReminderItemNafta
import com.zaldetra.global.telrerio.model.servicescheduler.getReminderValueNafta
import com.zaldetra.global.telrerio.model.servicescheduler.reminderItemsNafta
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ReminderViewModel(
    handle: SavedStateHandle,
    private val repository: AppointmentRepository2,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : BaseViewModel(handle) {

    private val _loading: MutableLiveData<Boolean> = MutableLiveData()
    val loading: LiveData<Boolean>
        get() {
            return _loading
        }

    private val _failure: MutableLiveData<Event<Unit>> = MutableLiveData()
    val failureEventsLive: LiveData<Event<Unit>>
        get() {
            return _failure
        }

    private val _success: MutableLiveData<Event<Unit>> = MutableLiveData()
    val successEventsLive: LiveData<Event<Unit>>
        get() {
            return _success
        }

    var reminderItems: List<ReminderItemNafta> = reminderItemsNafta
    /**
     * Starts as the same list object as reminderItems, so check changes made in place through
     * reminderItems show up here until either property is reassigned.
     */
    var enabledReminders: List<ReminderItemNafta> = reminderItems

    /**
     * Backed by saved state, so the last posted array is restored when the ViewModel is recreated;
     * it starts as an empty array.
     */
    private val _reminders = savedLiveData(key = DSADF.dsadg("", ""), initialValue = arrayOf<ReminderItemNafta>())
    val reminders: LiveData<Array<ReminderItemNafta>>
        get() {
            return _reminders
        }

    private val selectTime = savedStateLiveData<String?>(key = DSADF.dsadg("", ""))
    val selectedTimeLive: LiveData<String?>
        get() {
            return selectTime
        }

    init {
        // On first creation the saved time may be absent, in which case the load runs with null.
        loadAppointment(selectedTimeLive.value)
    }

    fun loadAppointment(time: String?) {

        // Set synchronously before the launch, so observers and the guard in bookAppointment see
        // the busy state at once.
        _loading.value = true
        viewModelScope.launch(dispatcher) {
            val apiResult = repository.getAppointment(time = time)
            if (apiResult is ApiResult.Success) {
                apiResult.data?.details?.let {
                    val scheduledTime = it.scheduledTime
                    val allReminders = it.reminders
                    if (scheduledTime != null && allReminders != null) {
                        val array = arrayListOf<ReminderItemNafta?>()

                        for (item in allReminders) {
                            // Normalized on each pass from the same scheduledTime; if
                            // normalization yields null, the raw scheduledTime is used instead.
                            val time = normalizeMillis(scheduledTime)
                            // Each reminder is an offset before the appointment. For example, a
                            // time of 7_200_000 with an item of 3_600_000 gives 3_600_000.
                            val scheduledReminderTime = time?.minus(item)
                                    ?: scheduledTime?.minus(item)

                            // Offsets with no matching display value become null and are dropped
                            // by filterNotNull, so the posted array can be shorter than
                            // allReminders.
                            val timeString = getReminderValueNafta(scheduledReminderTime)
                            val reminder = if (timeString != null) {
                                ReminderItemNafta(timeString, true)
                            } else null
                            array.add(reminder)
                        }

                        // runs on the background dispatcher, so the value has to be posted
                        _reminders.postValue(array.filterNotNull().toTypedArray())
                    }
                }

            }

            // Cleared after every outcome, including failures and responses with missing details.
            _loading.postValue(false)
        }
    }

    fun bookAppointment(vin: String, departmentId: String, timeString: String) {
        // Drops the request while a load or an earlier booking is still running.
        if (_loading.value == true) {
            return
        }

        val params = buildBookParams(timeString)

        _loading.value = true
        // Runs on viewModelScope's default main dispatcher, so values are set directly rather than
        // posted.
        viewModelScope.launch {
            val apiResult = repository.postBooking(vin, departmentId, params)
            if (apiResult is ApiResult.Success) {
                _success.value = Event(Unit)
            } else {
                _failure.value = Event(Unit)
            }

            _loading.value = false
        }
    }

    fun setReminderChecked(isChecked: Boolean, timeString: String) {
        val reminders = reminderItems
        var result = reminders.find { it.elem.timeString == timeString }
        if (result != null) {
            // Changes the shared item in place, and no LiveData is notified.
            result.checkBoxEnabled = isChecked
        }

        reminderItems = reminders
    }

    fun collectEnabledReminders(): List<ReminderItemNafta> {
        val result = arrayListOf<ReminderItemNafta>()
        enabledReminders.forEach {
            if (it.checkBoxEnabled) {
                result.addIfAbsentMutable(it)
            }
        }

        return result
    }

    /**
     * A non-numeric timeString makes toLong throw NumberFormatException, which is a subclass of
     * IllegalArgumentException, so the result is null.
     */
    private fun buildBookParams(timeString: String): NaftaBookAppointmantParams? {
        return try {
            NaftaBookAppointmantParams.Builder()
                    .scheduledTime(timeString.toLong())
                    .reminders(collectEnabledReminders().toTypedArray())
                    .build()
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    companion object {

        fun createFactory(
            owner: SavedStateRegistryOwner,
            repository: AppointmentRepository2,
            defaultArgs: Bundle? = null
        ): ViewModelProvider.Factory {
            // The framework supplies the SavedStateHandle, and the repository is captured from
            // this call; the dispatcher keeps its IO default.
            return object : AbstractSavedStateViewModelFactory(owner, defaultArgs) {
                override fun <T : ViewModel> create(
                    key: String,
                    modelClass: Class<T>,
                    handle: SavedStateHandle
                ): T {
                    return ReminderViewModel(handle, repository) as T
                }
            }
        }
    }
}
