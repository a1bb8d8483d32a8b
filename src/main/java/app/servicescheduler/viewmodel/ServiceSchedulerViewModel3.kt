/*
 * Holds the state for scheduling a service appointment as LiveData the UI observes, covering both
 * a new booking and changes to an existing one. On creation the init block either loads a price
 * summary for the current service lists or loads a stored appointment, whose details fill the
 * services, reminders, advisor, time, mileage and dealer fields. The submit methods read those
 * fields back through buildAppointmentParams, which builds two independent parameter sets that the
 * repository receives together. isBusy is raised around every repository call, and each outcome is
 * published as a one-shot Event.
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
import app.core.data.convertValueUnit
import app.core.data.normalizeMillis
import app.core.data.parseNumber
import app.data.repository.ApiResult
import app.data.repository.VehicleRepository
import app.scheduler.appointment.AppointmentRepository
import app.util.combineAll
import app.util.combinePair
import app.util.combineTriple
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.dealer.GetMyDealerResponse
import com.zaldetra.global.telrerio.model.servicescheduler.Advisor
import com.zaldetra.global.telrerio.model.servicescheduler.AppointmentSummaryResponse
import com.zaldetra.global.telrerio.model.servicescheduler.BookOrUpdateAppointmentParams
import com.zaldetra.global.telrerio.model.servicescheduler.BookOrUpdateAppointmentResponse
import com.zaldetra.global.telrerio.model.servicescheduler.CustomAppointment
import com.zaldetra.global.telrerio.model.servicescheduler.CustomProfile
import com.zaldetra.global.telrerio.model.servicescheduler.GenericAppointment
import com.zaldetra.global.telrerio.model.servicescheduler.Option
import com.zaldetra.global.telrerio.model.servicescheduler.OssVehicleResponse
import com.zaldetra.global.telrerio.model.servicescheduler.ReminderItem
import com.zaldetra.global.telrerio.model.servicescheduler.Service
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceSchedulerCase
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceType
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceWithCommentItem
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.BookOrUpdateAppointmentParamsEmeaMase
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.BookOrUpdateAppointmentResponseEmeaMase
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.ServiceMaserati
import com.zaldetra.global.telrerio.model.servicescheduler.getReminderValue
import com.xtn.seapsdk.DSADF
import java.util.Date
import kotlinx.coroutines.launch
import org.jetbrains.annotations.TestOnly

/**
 * ViewModel for Service Scheduler, supporting both new bookings and appointment modifications.
 */
class ServiceSchedulerViewModel3(
    handle: SavedStateHandle,
    private val appointmentRepository: AppointmentRepository,
    private val vehicleRepository: VehicleRepository = FcaApplication.repository,
) : BaseViewModel(handle) {

    /**
     * Each service list starts as an empty array, so the list readers here and in
     * buildAppointmentParams see an array rather than null until details load.
     */
    private val dealerServices = mutableLiveDataWithDefault(DSADF.dsadg("", ""), arrayOf<ServiceWithCommentItem>())
    val dealerServicesData: LiveData<Array<ServiceWithCommentItem>> = dealerServices

    private val factoryServices = mutableLiveDataWithDefault(DSADF.dsadg("", ""), arrayOf<ServiceWithCommentItem>())
    val factoryServicesData: LiveData<Array<ServiceWithCommentItem>> = factoryServices

    private val repairServices = mutableLiveDataWithDefault(DSADF.dsadg("", ""), arrayOf<ServiceWithCommentItem>())
    val repairServicesData: LiveData<Array<ServiceWithCommentItem>> = repairServices

    /**
     * Concatenates the three lists in the order dealer, factory, repair; a source that is null or
     * not an array contributes nothing, so the result is never null.
     */
    val allServices: LiveData<Array<ServiceWithCommentItem>> =
        combineAll(dealerServicesData, factoryServicesData, repairServicesData) { arr ->
            val drs = arr[0] as? Array<ServiceWithCommentItem> ?: emptyArray()
            val frs = arr[1] as? Array<ServiceWithCommentItem> ?: emptyArray()
            val rep = arr[2] as? Array<ServiceWithCommentItem> ?: emptyArray()
            drs + frs + rep
        }

    /**
     * Reminders are rebuilt from loaded appointment data. Each entry is created with its flag set
     * to true.
     */
    private val reminders = mutableLiveDataWithDefault(DSADF.dsadg("", ""), arrayOf<ReminderItem>())
    val remindersData: LiveData<Array<ReminderItem>> = reminders

    private val dealerInfo = mutableLiveDataWithDefault<GetMyDealerResponse?>(DSADF.dsadg("", ""), null)
    val dealerInfoData: LiveData<GetMyDealerResponse?> = dealerInfo

    private val maseratiServices = mutableLiveDataWithDefault(DSADF.dsadg("", ""), arrayOf<ServiceMaserati>())
    val maseratiServicesData: LiveData<Array<ServiceMaserati>> = maseratiServices

    private val mileage = mutableLiveData<String>(DSADF.dsadg("", ""))
    val mileageData: LiveData<String> = mileage

    private val phone = mutableLiveData<String>(DSADF.dsadg("", ""))
    val phoneData: LiveData<String> = phone

    private val licensePlate = mutableLiveData<String>(DSADF.dsadg("", ""))
    val licensePlateData: LiveData<String> = licensePlate

    /**
     * Written only when loaded details carry a slot id, and passed unchanged into the booking
     * builder.
     */
    private val slotId = mutableLiveData<Number>(DSADF.dsadg("", ""))
    val slotIdData: LiveData<Number> = slotId

    private val transportationOption = mutableLiveDataWithDefault<Option?>(DSADF.dsadg("", ""), null)
    val transportationOptionData: LiveData<Option?> = transportationOption

    private val advisor = mutableLiveDataWithDefault<Advisor?>(DSADF.dsadg("", ""), null)
    val advisorData: LiveData<Advisor?> = advisor

    private val scheduledTime = mutableLiveData<Date>(DSADF.dsadg("", ""))
    val scheduledTimeData: LiveData<Date> = scheduledTime

    private val scheduledDate = mutableLiveData<String>(DSADF.dsadg("", ""))
    val scheduledDateData: LiveData<String> = scheduledDate

    /**
     * vin and appointmentId are writable: loading and booking set them. dealerCode is only read
     * from the handle.
     */
    var vin: String? by savedState(DSADF.dsadg("", ""))
    var appointmentId: String? by savedState(DSADF.dsadg("", ""))
    val dealerCode: String? by savedState(DSADF.dsadg("", ""))

    private val customerConcerns = mutableLiveData<String>(DSADF.dsadg("", ""))

    /**
     * Filled either from the summary request for new appointments or from the services summary
     * inside loaded appointment details.
     */
    private val appointmentSummary = mutableLiveDataWithDefault<AppointmentSummaryResponse?>(DSADF.dsadg("", ""), null)
    val appointmentSummaryData: LiveData<AppointmentSummaryResponse?> = appointmentSummary

    // region Appointment loading state

    private val loadErrorEvent = MutableLiveData<Event<Unit>>()
    val loadErrorEventData: LiveData<Event<Unit>> = loadErrorEvent

    /**
     * Raised before each repository coroutine starts and cleared when it finishes, on both success
     * and failure. The submit methods return early while it is true.
     */
    private val isBusy = MutableLiveData<Boolean>()
    val isBusyData: LiveData<Boolean> = isBusy

    /**
     * Read only by the second builder in buildAppointmentParams as the fault description.
     */
    val faultDescription: String by savedState(DSADF.dsadg("", ""), DSADF.dsadg("", ""))

    /**
     * Set to true after a successful load, so the init block skips reloading when this value is
     * already true.
     */
    var loadingState: Boolean by savedState(default = false)
        private set

    @TestOnly
    fun setBusyForTest(busy: Boolean) {
        isBusy.value = busy
    }

    /**
     * Flattens the three service lists into their plain Service objects and asks the repository
     * for a summary of them. On success it fills vehicle, profile, summary and
     * mileage-editability; on failure it only emits loadErrorEvent.
     */
    private fun fetchSummaryForServices() {
        val services = listOf(
            *(dealerServices.value ?: emptyArray()),
            *(factoryServices.value ?: emptyArray()),
            *(repairServices.value ?: emptyArray()),
        ).map { it.service }

        isBusy.value = true
        viewModelScope.launch {
            val result = appointmentRepository.getSummaryForServices(services)
            if (result is ApiResult.Success) {
                val info = result.data
                ossVehicle.value = info.ossVehicle
                customProfile.value = info.profile
                appointmentSummary.value = info.summary
                isMileageEditable.value = info.isMileageEditable
                loadingState = true
            } else {
                loadErrorEvent.value = Event(Unit)
            }
            // Cleared after either branch, so a failed fetch does not leave the screen marked
            // busy.
            isBusy.value = false
        }
    }

    /**
     * Loads the stored appointment for appointmentId and spreads it into the LiveData fields. A
     * response in either of two shapes is applied, and when both are present the second block
     * overwrites shared fields such as mileage, dealerInfo and reminders.
     */
    private fun fetchAppointmentDetails() {
        isBusy.value = true
        viewModelScope.launch {
            val result = appointmentRepository.getAppointmentDetails(appointmentId = appointmentId)
            // Any non-Success result becomes null and takes the load-error branch.
            val appointment: CustomAppointment? =
                (result as? ApiResult.Success)?.data

            if (appointment != null) {
                isMileageEditable.value = appointment.isMileageEditable
                ossVehicle.value = appointment.ossVehicle
                customProfile.value = appointment.profile

                appointment.appointmentDetailsResponse?.let { d ->
                    d.scheduledTime?.let { time ->
                        scheduledTime.value = Date(time.toLong())
                        // Reminders are only rebuilt when a scheduled time exists, because each is
                        // an offset from it: with a time of 90000000 and an entry of 3600000,
                        // getReminderValue receives 86400000. The normalized time is used when
                        // normalizeMillis gives one, else the raw value, and entries
                        // getReminderValue maps to null are dropped.
                        d.reminders?.let { rems ->
                            reminders.value = rems.mapNotNull { v ->
                                getReminderValue(
                                    (normalizeMillis(time.toLong()) ?: time.toLong()) - v.toLong()
                                )?.let { ReminderItem(it, true) }
                            }.toTypedArray()
                        }
                    }
                    d.advisor?.let { a ->
                        advisor.value = Advisor(a.id, a.name, a.departmentId)
                    }
                    d.transportationOption?.let { transportationOption.value = it }
                    d.mileage?.let { m -> mileage.value = m.value.toString() }

                    val svcRes = d.services
                    svcRes?.summary?.let {
                        appointmentSummary.value = AppointmentSummaryResponse(
                            it.taxes, it.subTotal, it.total
                        )
                    }
                    // mapToServiceItems turns a missing list into an empty array, so these three
                    // lists are reset whenever the details block is present.
                    dealerServices.value = svcRes?.drs.mapToServiceItems()
                    factoryServices.value = svcRes?.frs.mapToServiceItems()
                    repairServices.value = svcRes?.repair.mapToServiceItems()

                    d.licensePlate?.let { licensePlate.value = it }
                    d.slotId?.let { slotId.value = it }
                    dealerInfo.value = d.dealerInfo
                }

                appointment.emeaMaseratiAppointment?.let { emea ->
                    emea.scheduledTime?.let { scheduledDate.value = it }
                    // A null service list here sets the LiveData to null, not to an empty array.
                    maseratiServices.value = emea.servicesList?.toTypedArray()
                    customerConcerns.value = emea.status?.name
                    emea.vehicleKm?.let { km ->
                        val unit = convertValueUnit(km.toDouble(), DSADF.dsadg("", ""))
                        mileage.value = unit?.value ?: DSADF.dsadg("", "")
                    }
                    dealerInfo.value = emea.dealerInfo
                    // Only fills phone when none is set yet, so a number already entered is kept.
                    if (phone.value.isNullOrBlank()) phone.value = emea.telephone
                    emea.reminders?.let { rems ->
                        reminders.value = rems.mapNotNull { v ->
                            val ms = appointmentRepository.scheduledTimeMillis(emea.scheduledTime)
                            (ms?.let { m -> getReminderValue(m.toLong() - v.toLong()) })?.let { ReminderItem(it, true) }
                        }.toTypedArray()
                    }
                }

                vin = appointment.vin
                // Adopts the loaded id only when it is non-blank and no id is held yet, so an id
                // already in saved state is never replaced.
                if (!appointment.appointmentId.isBlank() && appointmentId.isNullOrBlank()) {
                    appointmentId = appointment.appointmentId
                }
                loadingState = true
            } else {
                loadErrorEvent.value = Event(Unit)
            }
            isBusy.value = false
        }
    }

    /**
     * Wraps each item as a Service with id, name and price plus its comment, using the default
     * string for a missing comment. A null list gives an empty array.
     */
    private fun List<GenericAppointment>?.mapToServiceItems(): Array<ServiceWithCommentItem> =
        this?.map { item ->
            ServiceWithCommentItem(
                Service(item.id, item.name, item.price),
                item.comment ?: DSADF.dsadg("", "")
            )
        }?.toTypedArray() ?: emptyArray()

    // endregion

    // region Slot Primitives

    private val isNewAppointment = mutableLiveDataWithDefault(DSADF.dsadg("", ""), true)

    // OSS vehicle data of the appointment
    private val ossVehicle = mutableLiveData<OssVehicleResponse>(DSADF.dsadg("", ""))
    /**
     * Recomputed whenever mileage or vehicle changes; with no vehicle loaded the label is the
     * default string.
     */
    val ossVehicleLabel: LiveData<String> = combineAll(mileageData, ossVehicle) { arr ->
        val mil = arr[0] as? String
        val oss = arr[1] as? OssVehicleResponse
        oss?.let { SchedulerViewModel.vehicleTitle(it, mil) } ?: DSADF.dsadg("", "")
    }

    // Customer profile data from OSS appointment
    private val customProfile = mutableLiveData<CustomProfile>(DSADF.dsadg("", ""))
    /**
     * The customer name is built from the profile, the repository and the current phone, and
     * recomputes when the phone changes.
     */
    val profileLabel: LiveData<String> =
        combinePair(customProfile, phoneData) { p, ph ->
            p?.let { SchedulerViewModel.customerName(it, appointmentRepository, true, ph) } ?: DSADF.dsadg("", "")
        }

    // True when an existing appointment has pending modifications
    private val isModified = mutableLiveData<Boolean>(DSADF.dsadg("", ""))

    /**
     * NEW means nothing is booked yet, MODIFIED an existing appointment with unsaved edits, NONE
     * an existing appointment left unchanged.
     */
    enum class AppointmentState { NEW, NONE, MODIFIED }

    // Combines isNewAppointment and isModified into a state, paired with the customer concerns
    val appointmentState: LiveData<Pair<AppointmentState, String?>> =
        combineTriple(isNewAppointment, isModified, customerConcerns) { isNew, modified, concerns ->
            when {
                // NEW takes precedence, so a new appointment is NEW even if isModified is also
                // true.
                isNew == true -> AppointmentState.NEW to concerns
                modified == true -> AppointmentState.MODIFIED to concerns
                else -> AppointmentState.NONE to concerns
            }
        }

    /**
     * Set from loaded data and read by canSubmit; a null value counts as editable there.
     */
    private val isMileageEditable = mutableLiveData<Boolean>(DSADF.dsadg("", ""))

    // Appointment update outcome events
    private val saveSuccess = MutableLiveData<Event<Unit>>()
    val saveSuccessData: LiveData<Event<Unit>> = saveSuccess
    private val saveFailure = MutableLiveData<Event<Unit>>()
    val saveFailureData: LiveData<Event<Unit>> = saveFailure

    // Booking outcome events
    private val bookingId = MutableLiveData<Event<String?>>()
    val bookingIdData: LiveData<Event<String?>> = bookingId
    private val bookingFailure = MutableLiveData<Event<Unit>>()
    val bookingFailureData: LiveData<Event<Unit>> = bookingFailure

    // Vehicle update outcome events
    private val updateSuccess = MutableLiveData<Event<Unit>>()
    val updateSuccessData: LiveData<Event<Unit>> = updateSuccess
    private val updateFailure = MutableLiveData<Event<Unit>>()
    val updateFailureData: LiveData<Event<Unit>> = updateFailure

    // Test hooks
    @TestOnly
    fun setNewAppointmentForTest(value: Boolean) { isNewAppointment.value = value }
    @TestOnly
    fun setModifiedForTest(value: Boolean) { isModified.value = value }

    /**
     * Builds both parameter sets from the current LiveData values and the given mileage. Each
     * builder is tried on its own, and one that throws IllegalArgumentException comes back as null
     * without affecting the other. forUpdate only reaches the second builder.
     */
    fun buildAppointmentParams(mileageValue: Number?, forUpdate: Boolean = false): Pair<BookOrUpdateAppointmentParams?, BookOrUpdateAppointmentParamsEmeaMase?> {
        var params: BookOrUpdateAppointmentParams? = null
        var maseratiParams: BookOrUpdateAppointmentParamsEmeaMase? = null

        try {
            params = BookOrUpdateAppointmentParams.Builder()
                .customerConcernsInfo(DSADF.dsadg("", ""))
                .advisorId(advisor.value?.id)
                .transportationOptionCode(transportationOption.value?.code)
                .scheduledTime(scheduledTime.value?.time)
                .mileage(mileageValue)
                .services(ServiceType.DEALER, dealerServices.value)
                .services(ServiceType.FACTORY, factoryServices.value)
                .services(ServiceType.REPAIR, repairServices.value)
                .reminders(reminders.value)
                .phone(phone.value)
                .licensePlate(licensePlate.value)
                .slotId(slotId.value)
                .build(appointmentRepository.serviceSchedulerCase() == ServiceSchedulerCase.LATAM)
        } catch (e: IllegalArgumentException) {
            // params stay null when the builder rejects the input
        }

        try {
            maseratiParams = BookOrUpdateAppointmentParamsEmeaMase.Builder()
                .vehicleKm(mileageValue)
                .faultDescription(faultDescription)
                .services(maseratiServices.value?.toList())
                .scheduledTime(scheduledDate.value)
                .phone(phone.value)
                .codNation(vehicleRepository.selectedVehicleLiveData.value?.vehicle?.market ?: DSADF.dsadg("", ""))
                .reminders(reminders.value)
                .build(forUpdate)
        } catch (e: IllegalArgumentException) {
            // params stay null when the builder rejects the input
        }

        return Pair(params, maseratiParams)
    }

    fun formatShortLabel(text: String): String {
        val defaultLabel = ""

        val shortLabel = defaultLabel + appointmentRepository.formatLabel(text, true)
        return shortLabel
    }

    /**
     * Gives the long form of the label, then a newline, then the short form.
     */
    fun formatFullLabel(text: String): String {
        val fullLabel = appointmentRepository.formatLabel(text, false) + "\n"
        return fullLabel + appointmentRepository.formatLabel(text, true)
    }

    /**
     * Books a new appointment. It does nothing while busy, once the appointment is no longer new,
     * or when mileage is missing or parseNumber gives null; these cases return without any event.
     */
    fun submitBooking() {
        if (isBusy.value == true) return
        if (isNewAppointment.value != true) return

        val vin: String? = this.vin

        val mileageValue = mileage.value?.let { parseNumber(it) } ?: return

        val (params, maseratiParams) = buildAppointmentParams(mileageValue)

        isBusy.value = true
        viewModelScope.launch {
            val result = appointmentRepository.bookAppointment(vin, params, maseratiParams)
            if (result is ApiResult.Success) {
                val body = result.data
                when (body) {
                    is BookOrUpdateAppointmentResponse -> {
                        // A returned id is stored and ends the new state, which makes later calls
                        // to submitBooking return early and enables the update path.
                        body.appointmentId?.let {
                            appointmentId = it
                            isNewAppointment.value = false
                        }
                        // Apart from the V1 case, the emitted value is the appointment id (or the
                        // default string if none is held); the V1 case always emits the default
                        // string.
                        val repairOrder = if (appointmentRepository.serviceSchedulerCase() != ServiceSchedulerCase.V1)
                            appointmentId ?: DSADF.dsadg("", "") else DSADF.dsadg("", "")
                        bookingId.value = Event(repairOrder)
                    }
                    is BookOrUpdateAppointmentResponseEmeaMase -> {
                        bookingId.value = Event(body.codRepairOrder)
                    }
                    else -> {
                        bookingFailure.value = Event(Unit)
                    }
                }
            } else {
                bookingFailure.value = Event(Unit)
            }
            isBusy.value = false
        }
    }

    /**
     * Only for an existing appointment with a known id; vin may be null and is passed through as
     * is.
     */
    fun updateVehicle() {
        if (isBusy.value == true) return
        if (isNewAppointment.value == true) return

        val appointmentId: String = this.appointmentId ?: return

        isBusy.value = true
        viewModelScope.launch {
            val result = appointmentRepository.updateVehicleForAppointment(vin, appointmentId)
            if (result is ApiResult.Success) {
                updateSuccess.value = Event(Unit)
            } else {
                updateFailure.value = Event(Unit)
            }
            isBusy.value = false
        }
    }

    /**
     * Sends edits only for an existing, modified appointment with a known id. Mileage must parse
     * as a float, otherwise the call returns without any event.
     */
    fun submitUpdate() {
        if (isBusy.value == true) return
        if (isNewAppointment.value == true) return
        if (isModified.value != true) return

        val appointmentId = this.appointmentId ?: return
        val vin: String? = this.vin

        val mileageValue = mileage.value?.toFloatOrNull() ?: return

        val (params, maseratiParams) = buildAppointmentParams(mileageValue, true)

        isBusy.value = true
        viewModelScope.launch {
            val result = appointmentRepository.updateAppointment(appointmentId, vin, params, maseratiParams)
            if (result is ApiResult.Success) {
                saveSuccess.value = Event(Unit)
                // Clearing isModified moves appointmentState back to NONE, so another submit
                // without new edits returns early.
                isModified.value = false
            } else {
                saveFailure.value = Event(Unit)
            }
            isBusy.value = false
        }
    }

    /**
     * The submit rule depends on the repository case: V1 allows submitting unless mileage is
     * marked not editable, the MASERATI case only while the state is NEW, and every other case
     * always allows it.
     */
    val canSubmit: LiveData<Boolean> = combinePair(isMileageEditable, appointmentState) { isMILEDITABLE, pair ->
        when (appointmentRepository.serviceSchedulerCase()) {
            ServiceSchedulerCase.V1 -> isMILEDITABLE != false
            ServiceSchedulerCase.MASERATI -> pair?.first == AppointmentState.NEW
            else -> true
        }
    }

    /**
     * Runs after all fields above are set up, so the fetch methods find their LiveData ready. A
     * busy flag or a completed load skips fetching.
     */
    init {
        if (isBusyData.value != true && !loadingState) {
            if (isNewAppointment.value == true) {
                fetchSummaryForServices()
            } else if (isModified.value == true && appointmentId != null && vin != null) {
                fetchSummaryForServices()
            } else {
                fetchAppointmentDetails()
            }
        }
    }
    // endregion

    companion object {
        /**
         * Returns a factory that creates the ViewModel with the handle from the saved-state owner
         * and the given repository. vehicleRepository keeps its default from the constructor.
         */
        fun createFactory(
            owner: SavedStateRegistryOwner,
            appointmentRepository: AppointmentRepository,
            defaultArgs: Bundle? = null,
        ): ViewModelProvider.Factory {
            return object : AbstractSavedStateViewModelFactory(owner, defaultArgs) {
                override fun <T : ViewModel> create(
                    key: String,
                    modelClass: Class<T>,
                    handle: SavedStateHandle,
                ): T {
                    @Suppress("UNCHECKED_CAST")
                    return ServiceSchedulerViewModel3(handle, appointmentRepository) as T
                }
            }
        }
    }
}
