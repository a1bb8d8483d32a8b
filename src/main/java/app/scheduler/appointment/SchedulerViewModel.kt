/*
 * Base class for appointment scheduling repositories. It holds the brand and VIN, caches the user
 * profile, odometer reading and customer id after their first fetch, and turns time-segment
 * responses into date and time labels. On construction it reads the selected vehicle's channel
 * features to set the service case, which it publishes through caseUpdates. parseSegments must run
 * before parseSlots, and parseSlots before formatSlotTime, because each reads the map the previous
 * step saved. Subclasses supply the network calls for slots, services and appointments, and the
 * nested resolvers choose a concrete subclass from dealer ids.
 */
package app.scheduler.appointment

import app.core.data.createDateFormat
import app.data.repository.AccountRepositoryImpl
import app.data.repository.AccountService
import com.zaldetra.global.telrerio.connect.request.gson.base.ApiException
import app.data.repository.ApiResult
import app.data.repository.VehicleRepository
import app.data.repository.scheduler.SchedulerRepository
import app.savedstate.stringDelegate
import app.util.hasContent
import app.util.resolveServiceCase

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.FeatureCode
import com.zaldetra.global.telrerio.model.dealer.GetMyDealerResponse
import com.zaldetra.global.telrerio.model.servicescheduler.AppointmentSummaryDetails
import com.zaldetra.global.telrerio.model.servicescheduler.BookOrUpdateAppointmentParams
import com.zaldetra.global.telrerio.model.servicescheduler.ChannelFeature
import com.zaldetra.global.telrerio.model.servicescheduler.CustomAppointment
import com.zaldetra.global.telrerio.model.servicescheduler.CustomProfile
import com.zaldetra.global.telrerio.model.servicescheduler.CustomerDetails
import com.zaldetra.global.telrerio.model.servicescheduler.Odometer
import com.zaldetra.global.telrerio.model.servicescheduler.OssVehicleResponse
import com.zaldetra.global.telrerio.model.servicescheduler.SearchVin
import com.zaldetra.global.telrerio.model.servicescheduler.Service
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceSchedulerCase
import com.zaldetra.global.telrerio.model.servicescheduler.Slot
import com.zaldetra.global.telrerio.model.servicescheduler.TimeSegmentsResponse
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.BookOrUpdateAppointmentParamsEmeaMase
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.TimeFence
import com.gigya.android.sdk.account.models.Phone
import com.xtn.seapsdk.DSADF

import java.text.DateFormat
import java.util.Date
import java.util.TimeZone

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * The default arguments read global settings once, at construction, so a later change of brand or
 * selected vehicle does not reach an existing instance.
 */
abstract class SchedulerViewModel(
    val brand: String = FcaApplication.settings.getBrand(),
    val vin: String = FcaApplication.settings.selectedVehicle().vin,
    private val profileSource: AccountService = AccountRepositoryImpl(),
    private val schedulerService: VehicleRepository = FcaApplication.repository
) : SchedulerRepository {

    /**
     * Kept apart from customerId so that a lookup which returns a null id is still remembered and
     * not requested again.
     */
    var customerIdFetched = false
    var customerId: String? = null
    private var profile: CustomProfile? = null
    private var odometer: Odometer? = null
    /**
     * Keyed by the date label that dateFormat produces, and filled only by parseSegments.
     */
    private var slotsByDate: Map<String, List<Slot>?>? = null
    /**
     * Keyed by the time label for the date last passed to parseSlots. It starts empty and is
     * replaced by parseSlots or setSlotsByTime.
     */
    private var slotsByTime: Map<String, Slot>? = emptyMap()
    private val caseState = MutableLiveData<ServiceSchedulerCase>()
    val caseUpdates: LiveData<ServiceSchedulerCase> = caseState
    val timeFormat: DateFormat = DateFormat.getTimeInstance(DateFormat.SHORT)
    val dateFormat: DateFormat = createDateFormat()

    init {
        // Times are formatted in the device's current default time zone.
        timeFormat.timeZone = TimeZone.getDefault()
        // If the selected vehicle LiveData has no value yet, the list is empty, findChannelFeature
        // returns null and the case comes from resolveServiceCase on null.
        val featureList = schedulerService.getSelectedVehicleLiveData().value?.vehicle?.channelFeatures ?: emptyList()
        caseState.value = findChannelFeature(featureList).resolveServiceCase()
    }

    override fun getCaseState(): ServiceSchedulerCase? = caseState.value
    fun getSlotsByTime(): Map<String, Slot>? = slotsByTime
    fun setSlotsByTime(value: Map<String, Slot>?) { slotsByTime = value }

    /**
     * Fetches current odometer reading, either from a cached value or the API
     * @return Odometer reading
     */
    override suspend fun getOdometer(): Odometer {
        // Only a successful fetch is cached, because the also block runs only when the call
        // returns, so a failed call is retried next time.
        odometer?.let { return it }
        return schedulerService.getOdometer(vin, FcaApplication.settings.country).also { odometer = it }
    }

    /**
     * Fetches the customer id from the API
     * @param firstName User's first name
     * @param lastName User's last name
     * @return Customer Id
     */
    suspend fun fetchCustomerId(firstName: String, lastName: String): String? {
        if (customerIdFetched) return customerId
        // The result is cast to SearchVin, and a different type throws ClassCastException before
        // customerIdFetched is set.
        return schedulerService.searchVin(brand, vin, firstName, lastName).let {
            it as SearchVin
            customerIdFetched = true
            customerId = it.customerId
            customerId
        }
    }

    suspend fun fetchProfile(): CustomProfile? {
        // The profile is cached only when getProfile returns a non-null account, so a null result
        // leads to a new request on the next call.
        return profile ?: profileSource.getProfile()?.let {
            val phoneNumber = pickPhoneNumber(it.phones)
            CustomProfile(it.firstName, it.lastName, it.email, phoneNumber, it.industry).also { customProfile -> profile = customProfile }
        }
    }

    fun pickPhoneNumber(phones: List<Phone>?): String? {
        // Takes the number of the first phone matching one type, or a default string when there is
        // none. If that is blank, it tries a second lookup the same way, and it returns null when
        // both are blank or phones is null.
        return (phones?.firstOrNull { it.type == DSADF.dsadg("", "") }?.number ?: DSADF.dsadg("", ""))
            .takeIf { it.isNotBlank() }
            ?: (phones?.firstOrNull { it.type == DSADF.dsadg("", "") }?.number ?: DSADF.dsadg("", ""))
                .takeIf { it.isNotBlank() }
    }

    fun isFeatureForChannel(feature: ChannelFeature): Boolean {
        return DSADF.dsadg("", "") in feature.channels
    }

    fun findChannelFeature(list: List<ChannelFeature>): ChannelFeature? {
        // Returns the first feature in list order whose code is not NONE and whose channels
        // include the required value, or null if none matches.
        return list.find { it.featureCode != FeatureCode.NONE.value && isFeatureForChannel(it) }
    }

    override fun formatTimestamp(timeStamp: String, isTimeFormat: Boolean): String {
        return if (isTimeFormat) {
            // timeStamp must be a decimal count of epoch milliseconds. Any other text makes toLong
            // throw NumberFormatException.
            timeFormat.format(Date(timeStamp.toLong()))
        } else {
            dateFormat.format(Date(timeStamp.toLong()))
        }
    }

    /**
     * Fetches Customer Details outlined by a single profile source
     * @return CustomerDetails package
     */
    override suspend fun getCustomerDetails(getOdo: Boolean): ApiResult<CustomerDetails> {
        return try {
            coroutineScope {
                // The profile, vehicle and optional odometer requests run at the same time. If one
                // throws, coroutineScope cancels the others and rethrows the error.
                val profileDeferred = async { fetchProfile() }
                val ossVehicledeferred = async { getOssVehicle() }

                val odometerDeferred =
                    if (getOdo)
                        async { getOdometer() }
                    else null

                val profileInfo = profileDeferred.await()
                val ossVehicleInfo = ossVehicledeferred.await()
                val odometerInfo = when {
                    getOdo -> odometerDeferred?.await()
                    else -> null
                }

                ApiResult.Success(CustomerDetails(profileInfo, ossVehicleInfo, odometerInfo))
            }
        } catch (ex: Exception) {
            // Only VolleyError and ApiException become a Failure result. Every other exception,
            // including cancellation, is rethrown to the caller.
            when (ex) {
                is VolleyError, is ApiException -> ApiResult.Failure(ex)
                else -> throw ex
            }
        }
    }

    /**
     * Builds an OssVehicleResponse object
     * @return OssVehicleResponse object
     */
    override suspend fun getOssVehicle(): OssVehicleResponse {
        // Built from the selected vehicle in memory, with no network call. When no vehicle is
        // present the fields are null, but modelYear becomes the text "null" because toString runs
        // on a null year.
        val vehicle = schedulerService.getSelectedVehicleLiveData().value?.vehicle
        return OssVehicleResponse(
                vin = vehicle?.vin,
                brand = vehicle?.make,
                modelYear = vehicle?.year.toString(),
                model = vehicle?.modelDescription,
                odometer = null,
                odometerUnit = null,
                trimDescription = null
        )
    }

    override fun parseSegments(response: Any): List<String>? {
        // A response of the wrong type yields an empty list and leaves slotsByDate unchanged. A
        // response with null segments yields null and clears slotsByDate.
        if (response !is TimeSegmentsResponse) return emptyList()

        return response.segments?.map {
            // A segment without a date throws a NullPointerException. If two segments format to
            // the same label, toMap keeps the later one, so segments for 10:00 and 15:00 on one
            // day collapse into a single entry.
            dateFormat.format(it.date!!.toLong()) to it.slots
        }
            ?.toMap()
            .also { slotsByDate = it } // Save Map Here
            ?.keys
            ?.toList()
    }

    override fun parseSlots(date: String): List<String>? {
        // A date label that is not in the map returns null and also sets slotsByTime to null.
        return slotsByDate?.get(date)
            ?.map {
                // Slots whose times format to the same label, such as two in the same minute,
                // collapse into the last one.
                timeFormat.format(Date(it.time!!.toLong())) to it
            }
            ?.toMap()
            .also { slotsByTime = it }
            ?.keys
            ?.toList()
    }

    override fun formatSlotTime(time: String, isTimeFormat: Boolean): String {
         // Looks up the slot by the label from parseSlots. An unknown label or a slot without a
         // time gives the fallback string.
         return slotsByTime?.get(time)?.time?.let {
             formatTimestamp(it, isTimeFormat)
         }
                ?: DSADF.dsadg("", "")
     }

    override fun getSlotTime(time: String?): Number? {
            return null
    }

    abstract override suspend fun fetchTimeSlots(services: MutableList<Service>?, postalCode: Long?, category: Long?, fence: TimeFence, date: Long?): ApiResult<*>

    abstract override suspend fun fetchServiceOptions(): ApiResult<*>

    abstract override suspend fun getAppointmentSummary(service: MutableList<Service>): ApiResult<AppointmentSummaryDetails>

    abstract override suspend fun cancelAppointment(scheduleId: String?, customerId: String): ApiResult<Unit>

    abstract override suspend fun bookAppointment(customerId: String?, serviceParams: BookOrUpdateAppointmentParams?, emeaParams: BookOrUpdateAppointmentParamsEmeaMase?): ApiResult<*>

    abstract override suspend fun updateAppointment(appointmentId: String, customerId: String?, serviceParams: BookOrUpdateAppointmentParams?, emeaMaseParams: BookOrUpdateAppointmentParamsEmeaMase?): ApiResult<*>

    abstract override suspend fun getCustomAppointment(customerId: String?, scheduleId: String?): ApiResult<CustomAppointment>

    abstract override suspend fun fetchAvailableSlots(vin: String): ApiResult<*>

    class SavedStateResolver(
            private val savedState: SavedStateHandle
    ) : SchedulerRepository.CaseResolver {
        // Both ids are read from the SavedStateHandle through stringDelegate, under their own
        // keys.
        private val ossDealerId by savedState.stringDelegate(DSADF.dsadg("", ""))
        private val dealerId by savedState.stringDelegate(DSADF.dsadg("", ""))

        override fun getDealer(): SchedulerRepository {
            // A non-empty ossDealerId takes priority, and dealerId is used only when it is empty.
            return if (hasContent(ossDealerId)) {
                AppointmentRepository2(ossDealerId)
            } else {
                EmeaSchedulerImpl(dealerId)
            }
        }
    }

    class ServiceResolverFactory : SchedulerRepository.DealerResolverFactory {
        override fun resolveDealer(response: GetMyDealerResponse, serviceCase: ServiceSchedulerCase): SchedulerRepository? {
            val ossDealerId = response.ossDealerId
            val dealerId = response.dealerId

            return when {
                // The checks run in order. NAFTA and V1 need an ossDealerId, MASERATI and EMEA
                // need a dealerId, LATAM needs a dealerId, and any other case or an empty id gives
                // null.
                hasContent(ossDealerId) && (serviceCase == ServiceSchedulerCase.NAFTA || serviceCase == ServiceSchedulerCase.V1) -> AppointmentRepository2(ossDealerId!!)
                hasContent(dealerId) && (serviceCase == ServiceSchedulerCase.MASERATI || serviceCase == ServiceSchedulerCase.EMEA) -> EmeaSchedulerImpl(dealerId!!)
                hasContent(dealerId) && serviceCase == ServiceSchedulerCase.LATAM -> AppointmentRepository(dealerId!!)
                else -> null
            }
        }
    }
}
