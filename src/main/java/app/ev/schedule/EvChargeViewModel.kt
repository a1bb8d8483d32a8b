/*
 * Keeps the charge type of an electric vehicle in step with its battery state, and edits and sends
 * the vehicle's charge and climate schedules. On creation it reads the stored battery report and
 * then collects a cache stream that drives the loading state. updateBattery derives both
 * chargeType and the immediate flag from the battery, and isDeferred, isImmediateCharge,
 * setScheduleEnabled, saveChargeSchedule and postResult all read that pair. Schedule edits work on
 * the shared getSchedules() list and are marked with isModified before sendSchedules sends them.
 */
package app.ev.schedule

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.data.ApiCache
import app.core.data.CacheKeys
import app.core.data.to12HourTime
import app.data.repository.VehicleRepository
import app.network.api.CNowModels
import app.util.VehicleHelper
import app.vehicle.viewmodel.VehicleBaseViewModel
import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.BatteryEntity
import com.zaldetra.global.telrerio.data.local.VehicleInfoReport
import com.zaldetra.global.telrerio.model.EvScheduleModel.BpChargeStatus
import com.zaldetra.global.telrerio.model.EvScheduleModel.BrimenoChargeType
import com.zaldetra.global.telrerio.model.EvScheduleModel.ScheduleTypeV2
import com.zaldetra.global.telrerio.model.EvScheduleModel.ScheduleV3ClimateParameters.PARAMS_NOT_SET
import com.zaldetra.global.telrerio.model.ScheduleModel.ScheduleClimateSettings
import com.zaldetra.global.telrerio.model.ScheduleModel.ScheduledDays
import com.zaldetra.global.telrerio.model.ScheduleWrapperV3
import com.zaldetra.global.telrerio.model.ev.BevCase
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EvChargeViewModel(
    repository: VehicleRepository = FcaApplication.repository
) : VehicleBaseViewModel(repository) {

    /**
     * Set by saveSchedule to the position it is given.
     */
    var selectedIndex = 0

    var batteryLiveData = MutableLiveData<BatteryEntity?>()

    /**
     * The first value is the caller's result; the second is the deferred flag that postResult
     * fills in.
     */
    private val mutableResult = MutableLiveData<Pair<Boolean, Boolean>>()

    val result: LiveData<Pair<Boolean, Boolean>> = mutableResult

    /**
     * updateChargeType sets this to true exactly when chargeType is IMMEDIATE, but both are public
     * and can be assigned on their own.
     */
    var immediate: Boolean = true
    var chargeType = BrimenoChargeType.IMMEDIATE

    val vehicleReports: LiveData<List<VehicleInfoReport>> = repository.observeVehicleInfoReportsByVin(getVehicleId())

    /**
     * Computed once when the view model is built, so a later change of the selected vehicle is not
     * reflected here.
     */
    val hasBcpCharge: Boolean =  VehicleHelper.hasAllResponseServices(getVehicleManager().selectedVehicle(), VehicleServiceType.BCPCHRG)

    val isSpecialModel = getVehicleManager().selectedVehicle().model == DSADF.dsadg("", "")

    init {
        viewModelScope.launch(Dispatchers.IO) {
            // Runs on the IO dispatcher because getVehicleInfoReportSync blocks; a missing report
            // or battery passes null to updateBattery.
            updateBattery(repository.getVehicleInfoReportSync(getVehicleId())?.phevInfo?.battery)

            // the first emission only reports the current state and must not reset the charge type
            var first = false
            ApiCache.getInstance().observe(CacheKeys.identityKey(DSADF.dsadg("", ""), getVehicleId())).collect {
                if (it.getContent() is CNowModels.CNowRequestState.Done && first)
                    updateChargeType(BrimenoChargeType.IMMEDIATE)
                first = true
                (getLoadingState() as MutableLiveData<Boolean>).postValue(it.getContent() is CNowModels.CNowRequestState.Loaded)
            }

            ApiCache.getInstance().observe(CacheKeys.identityKey(DSADF.dsadg("", ""), getVehicleId())).collect(ScheduleStateCollector(this@EvChargeViewModel))
        }
    }

    fun countClimateSchedules(): Int {
        // A null schedule list counts as 0.
        return getSchedules().value?.filter {
            it.scheduleType == ScheduleTypeV2.CLIMATE
        }?.size ?: 0
    }

    fun setScheduleEnabled(position: Int, enabled: Boolean){
        getSchedules().value?.get(position)?.apply {
            enableScheduleType = enabled
            // isModified takes the current value of isImmediateCharge, whatever value of enabled
            // was passed in.
            isModified = isImmediateCharge()
        }
    }

    private fun updateChargeType(chargeType: BrimenoChargeType) {
        this.chargeType = chargeType
        immediate = when (chargeType) {
            BrimenoChargeType.IMMEDIATE -> {
                true
            }

            else -> {
                false
            }
        }
    }

    /**
     * Recomputed on every read from the latest battery value, which can be null.
     */
    val chargeStatus: BpChargeStatus
        get() = VehicleHelper.getBevCase(batteryLiveData.value).toChargeStatus()

    /**
     * The result is true only when chargeType is not IMMEDIATE and immediate is true, for example
     * DEFERRED with immediate left true; after updateChargeType(DEFERRED) alone, immediate is
     * false and this returns false.
     */
    fun isDeferred(): Boolean {
        return (when (chargeType) {
            BrimenoChargeType.IMMEDIATE -> {
                null
            }

            else -> {
                true
            }
        } == true) && immediate
    }

    /**
     * The result is true only when chargeType is not DEFERRED and immediate is false.
     */
    fun isImmediateCharge(): Boolean {
        return (when (chargeType) {
            BrimenoChargeType.DEFERRED -> {
                null
            }

            else -> {
                true
            }
        } == true) && !immediate
    }

    /**
     * Returns false when the list is null or when no entry is modified.
     */
    fun hasModifiedSchedules(): Boolean {
        return !(getSchedules().value?.filter {
            it.isModified
        }.isNullOrEmpty())
    }

    /** Sends the charge schedules to the vehicle when [changed]. */
    fun saveSchedules(changed: Boolean) {
        if (changed) sendSchedules(VehicleServiceType.CPCHRG2.name)
    }

    fun updateBattery(it: BatteryEntity?) {
        // A PluggedNotChargingLowFuel battery maps to PLUGGED and gives DEFERRED with immediate
        // false; Charging maps to CHARGING and gives IMMEDIATE.
        updateChargeType(if (VehicleHelper.getBevCase(it).toChargeStatus() == BpChargeStatus.PLUGGED) BrimenoChargeType.DEFERRED else BrimenoChargeType.IMMEDIATE)
        batteryLiveData.postValue(it)
    }

    fun saveSchedule(entryId: Int? = null, position: Int = 0, type: ScheduleTypeV2) {
        this.selectedIndex = position
        // An existing entry is looked up by entryId, not by position, and is edited as a copy.
        // When entryId is null, a new wrapper is created with all seven days off, an index equal
        // to the list size (0 without a list), and isModified already set.
        entryId?.let { editSchedule(this.getSchedules().value!![entryId].copy() ?: return) }
            ?: editSchedule(ScheduleWrapperV3(true, type, if (type==ScheduleTypeV2.CHARGE) DSADF.dsadg("","") .to12HourTime() else DSADF.dsadg("","") .to12HourTime(),DSADF.dsadg("","") .to12HourTime(), false, ScheduledDays(false, false, false, false, false, false, false), false, getSchedules().value?.size ?: 0,
                ScheduleClimateSettings(null,null),
                PARAMS_NOT_SET).also { scheduleWrapper -> scheduleWrapper.isModified = true })
    }

    /** Deferred charge confirmed with [pin]: the battery state (and so the charge type) is read again. */
    fun batteryLiveData(pin: String) {
        // A blank pin returns without reading the battery again.
        if (pin.isBlank()) return
        viewModelScope.launch(Dispatchers.IO) {
            updateBattery(repository.getVehicleInfoReportSync(getVehicleId())?.phevInfo?.battery)
        }
    }

    fun postResult(result: Boolean, def: Boolean? = null) {
        // When def is null, the second value is taken from isDeferred() at the time of posting.
        mutableResult.postValue(Pair(result, def ?: isDeferred()))
    }

    fun saveChargeSchedule(s: String) {
        getSchedules().value?.firstOrNull { wrapper: ScheduleWrapperV3 ->
            wrapper.scheduleType == ScheduleTypeV2.CHARGE
        }?.also {
            // Only the first CHARGE schedule is changed; it runs on all seven days without repeat
            // and is enabled only when the charge is not immediate.
            it.enableScheduleType = !immediate
            it.repeatSchedule = false
            it.chargeToFull = false
            it.scheduledDays = ScheduledDays(true, true, true, true, true, true, true)
        }
        // Sent even when no CHARGE schedule was found.
        sendSchedules(s)
    }

    fun BevCase.toChargeStatus(): BpChargeStatus {
        return when (this) {
            BevCase.Charging -> BpChargeStatus.CHARGING
            // Both plugged-but-not-charging cases map to PLUGGED; any case not listed here maps to
            // UNPLUGGED.
            BevCase.PluggedNotChargingAllGood -> BpChargeStatus.PLUGGED
            BevCase.PluggedNotChargingLowFuel -> BpChargeStatus.PLUGGED
            BevCase.ChargeComplete -> BpChargeStatus.CHARGED_100
            else -> BpChargeStatus.UNPLUGGED
        }
    }
}
