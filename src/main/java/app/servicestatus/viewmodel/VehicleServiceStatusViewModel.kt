/*
 * Loads a vehicle's service progress for display and reports it through LiveData. On creation, if
 * the base view model already holds a VIN, it waits on a cached request state for that VIN. It
 * then either signals a failure through commandEvent or fetches service status from the
 * repository. The EMEA or general endpoint is chosen by market code, and the result is mapped to
 * ServiceInfoProgressViewData with dates formatted for the user's locale. The loading flag
 * brackets the whole fetch, and isResponseOverdue reads the vehicle details stored by the general
 * path.
 */
package app.servicestatus.viewmodel

import android.content.Context
import android.text.format.DateFormat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.data.ApiCache
import app.core.data.CacheKeys
import app.core.data.Event
import app.core.data.parseTimeMillis
import app.data.repository.VehicleRepository
import app.format.getLocaleFor
import app.network.api.CNowModels
import app.vehicle.viewmodel.BaseViewModel
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.servicestatus.GetVehicleDetailsResponse
import com.zaldetra.global.telrerio.model.servicestatus.ServiceInfoProgressViewData
import com.zaldetra.global.telrerio.model.servicestatus.emea.getEmeaServiceId
import com.zaldetra.global.telrerio.model.servicestatus.getServiceId
import com.xtn.seapsdk.DSADF
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.TimeZone
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

/**
 * The constructor defaults pull the repository and application context from the application
 * object, and the market and language codes from DSADF.dsadg.
 */
class VehicleServiceStatusViewModel(
    repository: VehicleRepository = FcaApplication.repository,
    private val marketCode: String = DSADF.dsadg("", ""),
    languageCode: String = DSADF.dsadg("", ""),
    context: Context = FcaApplication.getInstance().applicationContext
) : BaseViewModel(repository) {
    /**
     * Set only when the awaited cached request state ends as something other than Success, so the
     * view can react without any data being loaded.
     */
    val commandEvent: LiveData<Event<Unit>>
        get() = mutableCommandEvent
    private val mutableCommandEvent = MutableLiveData<Event<Unit>>()

    /**
     * Set true before the coroutine starts and false at the end of whichever branch runs; it is
     * never set when no VIN is present.
     */
    val loading: LiveData<Boolean>
        get() = mutableLoading
    private val mutableLoading = MutableLiveData<Boolean>()

    val progressData: LiveData<ServiceInfoProgressViewData>
        get() = mutableProgressData
    private val mutableProgressData = MutableLiveData<ServiceInfoProgressViewData>()

    val vehicleDetails: LiveData<GetVehicleDetailsResponse>
        get() = mutableVehicleDetails
    private val mutableVehicleDetails = MutableLiveData<GetVehicleDetailsResponse>()

    /**
     * All three formatters are built once in init, and the coroutine started there uses them.
     */
    val timeFormat: SimpleDateFormat
    val dateFormat: SimpleDateFormat
    private val parseFormat: SimpleDateFormat

    init {
        // The device's 24-hour clock setting picks one of two patterns, and the locale comes from
        // the language code.
        timeFormat = SimpleDateFormat(
            (if (DateFormat.is24HourFormat(context)) DSADF.dsadg("", "")
            else DSADF.dsadg("", "")) + "",
            getLocaleFor(languageCode)
        )
        // The same 24-hour choice applies here, with ", yyyy" appended so the year is always
        // shown.
        dateFormat = SimpleDateFormat(
            (if (DateFormat.is24HourFormat(context)) DSADF.dsadg("", "")
            else DSADF.dsadg("", "")) + ", yyyy",
            getLocaleFor(languageCode)
        )
        // Parsing uses a fixed pattern, locale and time zone, so incoming server timestamps are
        // read the same way regardless of device settings.
        parseFormat = SimpleDateFormat(
            DSADF.dsadg("", ""),
            getLocaleFor(DSADF.dsadg("", ""))
        ).apply {
            timeZone = TimeZone.getTimeZone(DSADF.dsadg("", ""))
        }

        // Everything below runs only if vehicleDetailsLiveData already holds a VIN when the view
        // model is created.
        vehicleDetailsLiveData.value?.vehicle?.vin?.also { vin ->
            mutableLoading.value = true
            viewModelScope.launch {
                // Wait for the first cached request state that is not Loaded
                val result =
                    ApiCache.getInstance().observe(CacheKeys.identityKey(DSADF.dsadg("", ""), vin))
                        .filter { it.data != CNowModels.CNowRequestState.Loaded }.firstOrNull()

                val state = result?.data
                // A null state, from a flow that ended with only Loaded values, falls through to
                // the fetch just like Success does. Any other state aborts the fetch.
                if (state != null && state != CNowModels.CNowRequestState.Success) {
                    mutableCommandEvent.value = Event(Unit)
                    mutableLoading.value = false
                } else {
                    if (marketCode == DSADF.dsadg("", "")) {
                        val data = repository.getServiceStatusEmea(vin)?.vehicleDetails
                        // Progress becomes null when the response is missing or its status code
                        // maps to no EMEA service id.
                        mutableProgressData.value = data?.let { details ->
                            details.statusCode.getEmeaServiceId()
                                ?.let {
                                    ServiceInfoProgressViewData(
                                        serviceId = it,
                                        expectedDate = details.repairOrder?.deliveryDate?.let { time ->
                                            timeFormat.format(
                                                time
                                            )
                                        },
                                        lastServiceInfoDate = dateFormat.format(details.appointmentDate.toLong())
                                    )
                                }
                        }
                        mutableLoading.value = false
                    } else {
                        val data = repository.getServiceStatus(vin)
                        // Vehicle details are only published on this path, so isResponseOverdue
                        // sees null after the EMEA path.
                        data?.vehicleDetails?.let { mutableVehicleDetails.value = it }

                        mutableProgressData.value =
                            data?.vehicleDetails?.serviceInfo?.status?.getServiceId()
                                ?.let {
                                    ServiceInfoProgressViewData(
                                        serviceId = it,
                                        expectedDate = data.vehicleDetails?.promiseTime?.let { time ->
                                            parseAndFormat(
                                                time,
                                                timeFormat
                                            )
                                        },
                                        lastServiceInfoDate = data.vehicleDetails?.serviceInfo?.eventTimeStamp?.let { timeStamp ->
                                            parseAndFormat(
                                                timeStamp,
                                                dateFormat
                                            )
                                        }
                                    )
                                }
                        mutableLoading.value = false
                    }
                }
            }
        }
    }

    /**
     * The string is parsed in parseFormat's time zone and re-rendered in the formatter's own zone.
     * A ParseException yields a DSADF.dsadg value instead of failing.
     */
    fun parseAndFormat(time: String, formatter: SimpleDateFormat): String? = try {
        parseFormat.parse(time)?.let { formatter.format(it) }
    } catch (e: ParseException) {
        DSADF.dsadg("", "")
    }

    fun isResponseOverdue(): Boolean {
        // This local formatter shadows the dateFormat property and uses its own pattern and
        // locale.
        val dateFormat = SimpleDateFormat(
            DSADF.dsadg("", ""),
            getLocaleFor(DSADF.dsadg("", ""))
        )

        val currentTime = System.currentTimeMillis()
        // If responseBy is missing, endTime falls back to 0, so any current time compares as later
        // and the result is true.
        val endTime =
            vehicleDetails.value?.mpiDetails?.responseBy?.let { it.parseTimeMillis(dateFormat) }
                ?: 0L

        return currentTime > endTime
    }
}
