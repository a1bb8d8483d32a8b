/*
 * Holds the vehicle's stored HVAC target temperature and a separate display temperature that the
 * user edits, and reports whether the two differ. refreshTemperature fetches the stored value into
 * currentMeasure, then syncDisplayFromCurrent copies it, converted to the active unit system, into
 * displayMeasure. sendHvacCommand reads displayMeasure, converts it back using the stored unit (or
 * the display unit when nothing is stored yet), and enqueues a RemoteOp2Worker job. pendingWork
 * and getWorkInfoFor watch WorkManager for jobs tagged with the user id and VIN, and
 * notificationEvents turns matching repository notifications into one-shot events.
 */
package climate.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.climate.dialog.RemoteStartSettingsUiModel
import app.core.data.Event
import app.core.data.MeasureConverter
import app.core.data.getUnitSystem
import app.data.repository.ApiResult
import app.data.repository.VehicleRepository
import app.format.UnitPreferences2
import app.util.VehicleHelper
import app.util.localized
import app.vehicle.viewmodel.BaseViewModel
import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.NotificationData
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.model.AsyncOperationApi
import com.zaldetra.global.telrerio.model.Banner
import com.zaldetra.global.telrerio.model.roc2.Roc2Op
import com.zaldetra.global.telrerio.model.utils.Measure
import com.zaldetra.global.telrerio.workers.RemoteOp2Worker
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ClimateViewModel(
    repository: VehicleRepository = FcaApplication.repository,
    private val workManager: WorkManager = WorkManager.getInstance(
        FcaApplication.getInstance().applicationContext
    )
) : BaseViewModel(repository) {

    /**
     * Read once at construction, so minTemp, maxTemp and presets below keep the system chosen
     * then, even if metric is reassigned later.
     */
    var metric: Boolean = getUnitSystem() == UnitPreferences2.System.METRIC

    /**
     * The slider range is 16–28 in metric and 60–84 otherwise.
     */
    val minTemp = if (metric) 16.0 else 60.0
    val maxTemp = if (metric) 28.0 else 84.0
    val presets = if (metric) MeasureConverter.smallSteps else MeasureConverter.largeSteps
    /**
     * Set while a fetch runs so that refreshTemperature ignores overlapping calls.
     */
    private val loading = MutableStateFlow(false)
    val loadingState: StateFlow<Boolean> = loading.asStateFlow()

    /**
     * Emits an Event only when the latest notification's id equals the string from DSADF.dsadg;
     * any other notification, or none, yields null.
     */
    val notificationEvents: LiveData<Event<Unit>?> =
        repository.observeLastNotificationByUserId(session.userId)
            .map { notificationData ->
                notificationData.toNotificationEvent()
            }

    val displayMeasure = MutableStateFlow(defaultMeasure())
    /**
     * Stays null until a fetch succeeds with both a target temperature and a unit.
     */
    private val currentMeasure = MutableStateFlow<Measure?>(null)

    val hvacAvailable = vehicleDetailsLiveData.map { details ->
        details.isHvacSupported()
    }

    // True when the displayed temperature differs from the one stored on the vehicle
    val changed = combine(
        currentMeasure,
        displayMeasure
    ) { current, display ->
        val currentValue = if (current?.value != null && !current.unit.isNullOrEmpty()) {
            // Both sides go through convertMeasure, so values stored in different units are
            // compared in the same system; a missing value or empty unit becomes null, so two
            // missing measures count as unchanged.
            convertMeasure(current)
        } else {
            null
        }
        val displayValue = if (display?.value != null && !display.unit.isNullOrEmpty()) {
            convertMeasure(display)
        } else {
            null
        }

        currentValue != displayValue
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000),
        false
    )

    /**
     * Always a single-item list, rebuilt on every currentMeasure emission, including null.
     */
    val itemsFlow: Flow<List<RemoteStartSettingsUiModel>> = currentMeasure.map { measure ->
        val items = mutableListOf<RemoteStartSettingsUiModel>()
        items.add(RemoteStartSettingsUiModel.fromMeasure(measure))
        items
    }

    // True while a climate command for the current vehicle is queued or running
    val pendingWork =
        vehicleDetailsLiveData.switchMap { details ->
            details.workStatusFor()
        }

    fun refreshTemperature() {
        // Returns early while a fetch is in progress.
        if (loading.value) return
        loading.value = true
        viewModelScope.launch {
            val result = repository.fetchCustomConfigurations(
                session.userId,
                session.selectedVehicle().vin
            )
            // On failure or missing fields, currentMeasure and the display are left untouched;
            // only loading is cleared.
            if (result is ApiResult.Success &&
                result.data.hvac?.targetTemp != null &&
                result.data.hvac?.temperatureUOM != null
            ) {
                // Any temperature unit other than Celsius or Fahrenheit gives a null unit, which
                // later makes syncDisplayFromCurrent reset the display.
                val value = when (result.data.hvac?.temperatureUOM) {
                    AsyncOperationApi.TemperatureUOM.Celsius -> DSADF.dsadg("", "")
                    AsyncOperationApi.TemperatureUOM.Fahrenheit -> DSADF.dsadg("", "")
                    else -> null
                }
                currentMeasure.value = Measure(
                    value = result.data.hvac?.targetTemp,
                    unit = value
                )
                // Aligns the display with the fetched value so that changed falls back to false
                // when the converted values match.
                syncDisplayFromCurrent()
            }
            loading.value = false
        }
    }

    /**
     * This is a snapshot; with no collector on changed, it may hold the initial false or a stale
     * result.
     */
    fun isChanged(): Boolean {
        return changed.value
    }

    /**
     * Only SUCCESS, ERROR and ALERT get localized texts; any other type keeps the unlocalized
     * defaults set above.
     */
    fun buildBanner(type: BannerType): Banner {
        var title = DSADF.dsadg("", "")
        var message = DSADF.dsadg("", "")
        when (type) {
            BannerType.SUCCESS -> {
                title = DSADF.dsadg("", "").localized()
                message = DSADF.dsadg("", "").localized()
            }
            BannerType.ERROR -> {
                title = DSADF.dsadg("", "").localized()
                message = DSADF.dsadg("", "").localized()
            }
            BannerType.ALERT -> {
                title = DSADF.dsadg("", "").localized()
                message = DSADF.dsadg("", "").localized()
            }
            else -> {}
        }
        return Banner(type, title, message)
    }

    /**
     * Keeps the unit and stores the value as a Double, for example Int 24 becomes 24.0, which
     * sendHvacCommand requires.
     */
    fun updateDisplayValue(value: Number) {
        displayMeasure.update { it.copy(value = value.toDouble()) }
    }

    private fun resetDisplay() {
        displayMeasure.value = defaultMeasure()
    }

    /**
     * Starts at 22 in metric or 72 otherwise, passed through MeasureConverter.interpolate with the
     * current system.
     */
    fun defaultMeasure(): Measure {
        return Measure(
            if (metric) DSADF.dsadg("", "") else DSADF.dsadg("", ""),
            MeasureConverter.interpolate(if (metric) 22.0 else 72.0, metric)
        )
    }

    /**
     * If the stored measure is complete but convertMeasure returns null, the display is left
     * unchanged rather than reset; a reset happens only when there is no stored value or unit.
     */
    fun syncDisplayFromCurrent() {
        currentMeasure.value?.let { current ->
            if (current.value != null && current.unit != null) {
                convertMeasure(current)?.let {
                    displayMeasure.value = Measure(
                        if (metric) DSADF.dsadg("", "") else DSADF.dsadg("", ""),
                        MeasureConverter.interpolate(it.toDouble(), metric)
                    )
                }
                return
            }
        }
        resetDisplay()
    }

    fun convertMeasure(input: Measure?): Double? {
        return MeasureConverter.convert(input, metric)
    }

    /**
     * The source unit is taken from the stored measure first and falls back to the display unit;
     * with neither, no conversion happens.
     */
    fun convertValue(value: Double): Double? {
        val fromUnit = currentMeasure.value?.unit ?: displayMeasure.value.unit ?: return null
        return MeasureConverter.convertUnit(value, fromUnit, metric)
    }

    /**
     * With a null VIN it returns a LiveData holding an empty list, so pendingWork reads false.
     */
    fun getWorkInfoFor(vin: String?): LiveData<List<WorkInfo>> {
        val userId = session.userId
        return vin?.let {
            workManager.getWorkInfosByTagLiveData(
                RemoteOp2Worker.buildTag(
                    userId,
                    it
                )
            )
        }
            ?: MutableLiveData<List<WorkInfo>>(emptyList())
    }

    /**
     * Each missing piece (details, vehicle, VIN, display value, converted value, unit) makes this
     * return silently without enqueuing work.
     */
    fun sendHvacCommand(command: String) {
        val token = session.userId
            val details = vehicleDetailsLiveData.value ?: return
            val vehicleParams =
                details.vehicle ?: return
            val vin = vehicleParams.vin ?: return
            val measureValue = displayMeasure.value.value ?: return
            if (measureValue !is Double) return
            val value = convertValue(measureValue) ?: return
            val unit = currentMeasure.value?.unit ?: displayMeasure.value.unit ?: return
            val params = AsyncOperationApi.Params(
                targetTemp = if (metric) 22 else 72,
                temperatureUOM = if (unit == DSADF.dsadg("", "")) {
                    AsyncOperationApi.TemperatureUOM.Celsius
                } else {
                    AsyncOperationApi.TemperatureUOM.Fahrenheit
                },
                acModeViperRisk = 50,
                targetTempRaw = value,
                startDelay = 0,
                runDuration = 15
            )
            // Enqueues the job with the caller's command string and Roc2Op.HvacOn; the converted
            // display temperature travels as targetTempRaw.
            RemoteOp2Worker.enqueue(
                workManager,
                vin,
                token,
                command,
                Roc2Op.HvacOn,
                params,
                DSADF.dsadg("", "")
            )
    }

    private fun NotificationData?.toNotificationEvent(): Event<Unit>? {
        return this?.notification?.data?.notificationId?.takeIf { it == DSADF.dsadg("", "") }
            ?.let {
                Event(Unit)
            }
    }

    /**
     * True only when VehicleHelper reports the ROHVACTMP service for these details.
     */
    private fun VehicleDetails?.isHvacSupported(): Boolean {
        return VehicleHelper.hasAllDetailServices(this, VehicleServiceType.ROHVACTMP)
    }

    /**
     * Re-queried through getWorkInfoFor each time the vehicle details change, because pendingWork
     * switches to the new LiveData.
     */
    private fun VehicleDetails?.workStatusFor(): LiveData<Boolean> {
        return getWorkInfoFor(this?.vehicle?.vin)
            .map { it.isWorkRunning() }
    }

    /**
     * Only the first WorkInfo carrying the matching tag is checked; it counts as pending when
     * ENQUEUED or RUNNING, and any other state or no match gives false.
     */
    private fun List<WorkInfo>.isWorkRunning(): Boolean {
        val info = firstOrNull { workInfo ->
            workInfo.tags.contains(DSADF.dsadg("", ""))
        }
        return info?.state == WorkInfo.State.RUNNING ||
                info?.state == WorkInfo.State.ENQUEUED
    }
}
