package app.vehicle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.core.data.ApiCache
import app.core.data.DebugLog
import app.core.data.RequestTracker
import app.data.repository.VehicleRepository
import app.network.api.CNowModels
import app.util.combineQuad
import app.util.combineTriple
import app.util.hasAllDetailServices
import app.util.hasBcpChargingDetails
import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.BatteryEntity
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.model.EvScheduleModel
import com.xtn.seapsdk.DSADF

/**
 * View model of the EV schedule functionality.
 */
class EvScheduleViewModel @JvmOverloads constructor(
    repository: VehicleRepository = FcaApplication.repository,
) : BaseViewModel(repository) {

    /** True when any EV charging service is supported. */
    val isEvChargingEnabled: LiveData<Boolean> = vehicleDetailsLiveData.map { isEvChargingAvailable(it) }

    /** True when CPCHRG2 is supported. */
    val isCharge2Enabled: LiveData<Boolean> = vehicleDetailsLiveData.map { isCharge2Available(it) }

    /**
     * State of the tracked charge-schedule requests of the vehicle: the first one in progress,
     * otherwise the state of the fallback request, or [CNowModels.CNowRequestState.Done].
     */
    val evRequestState: LiveData<CNowModels.CNowRequestState?> = vehicleDetailsLiveData.switchMap {
        combinedRequestState(
            ApiCache.identityKey(DSADF.dsadg("", ""), it?.vehicle?.vin ?: DSADF.dsadg("", "")),
            ApiCache.identityKey(DSADF.dsadg("", ""), it?.vehicle?.vin ?: DSADF.dsadg("", "")),
            ApiCache.identityKey(DSADF.dsadg("", ""), it?.vehicle?.vin ?: DSADF.dsadg("", "")),
            ApiCache.identityKey(DSADF.dsadg("", ""), it?.vehicle?.vin ?: DSADF.dsadg("", "")),
        )
    }

    /** [evRequestState] without gaps: no tracked state counts as [CNowModels.CNowRequestState.Done]. */
    val requestStateLiveData: LiveData<CNowModels.CNowRequestState> =
        evRequestState.map { it ?: CNowModels.CNowRequestState.Done }

    /** Combines the request states of the given keys; an in-progress request takes precedence. */
    fun combinedRequestState(
        fallbackKey: String,
        firstKey: String,
        secondKey: String,
        thirdKey: String,
    ): LiveData<CNowModels.CNowRequestState?> {
        return combineQuad(
            RequestTracker.getInstance().observeState(firstKey),
            RequestTracker.getInstance().observeState(secondKey),
            RequestTracker.getInstance().observeState(thirdKey),
            RequestTracker.getInstance().observeState(fallbackKey),
        ) { first, second, third, fallback ->
            val chosen = when {
                first?.data is CNowModels.CNowRequestState.InProgress -> first
                second?.data is CNowModels.CNowRequestState.InProgress -> second
                third?.data is CNowModels.CNowRequestState.InProgress -> third
                else -> fallback
            }
            (chosen?.data as? CNowModels.CNowRequestState) ?: CNowModels.CNowRequestState.Done
        }
    }

    /** Charge schedules v2 from the latest vehicle info report; only while EV charging is not enabled and requests are done. */
    val scheduleV2: LiveData<Array<EvScheduleModel.ScheduleV2>?> = combineTriple(
        isEvChargingEnabled,
        evRequestState,
        vehicleDetailsLiveData.switchMap { details ->
            repository.observeVehicleInfoReportsByVin(details?.vehicle?.vin ?: DSADF.dsadg("", ""))
                .map { reports -> reports.firstOrNull()?.phevInfo?.schedules }
        },
    ) { enabled, requestStatus, schedules ->
        schedules.takeIf { enabled == false && requestStatus is CNowModels.CNowRequestState.Done }
    }

    /** Charge schedules v3 (or v4 with CPCOOP) from the latest vehicle info report; only while EV charging is enabled and requests are done. */
    val scheduleV3: LiveData<Array<EvScheduleModel.ScheduleV3>?> = combineTriple(
        isEvChargingEnabled,
        evRequestState,
        vehicleDetailsLiveData.switchMap { details ->
            repository.observeVehicleInfoReportsByVin(details?.vehicle?.vin ?: DSADF.dsadg("", ""))
                .map { reports ->
                    reports.firstOrNull()?.phevInfo?.let { phevData ->
                        val hasCPCOOP = details.hasAllDetailServices(VehicleServiceType.CPCOOP)
                        DebugLog.log("Fetching schedulesV3V4LiveData: has CPCOOP:$hasCPCOOP : data:$phevData")
                        when {
                            hasCPCOOP -> phevData.chargeSchedulesV4
                            else -> phevData.chargeSchedulesV3
                        }
                    }
                }
        },
    ) { enabled, requestStatus, schedules ->
        schedules.takeIf { enabled == true && requestStatus is CNowModels.CNowRequestState.Done }
    }

    /** Vehicle battery data from the latest vehicle info report. */
    val battery: LiveData<BatteryEntity?> = vehicleDetailsLiveData.switchMap { details ->
        repository.observeVehicleInfoReportsByVin(details?.vehicle?.vin ?: DSADF.dsadg("", ""))
            .map { reports -> reports.firstOrNull()?.phevInfo?.battery }
    }

    /** Battery data plus the EV charging flag; non-null only when a schedule is available. */
    val batteryAndFlag: LiveData<Pair<BatteryEntity?, Boolean?>?> = combineQuad(
        isEvChargingEnabled,
        scheduleV2,
        scheduleV3,
        battery,
    ) { enabled, schedulesV2, schedulesV3, vehicleBattery ->
        val hasAnySchedule = schedulesV3?.isNotEmpty() == true || schedulesV2?.isNotEmpty() == true
        if (hasAnySchedule) Pair(vehicleBattery, enabled) else null
    }

    companion object {

        private fun isEvChargingAvailable(vehicle: VehicleDetails?): Boolean =
                vehicle.hasAllDetailServices(VehicleServiceType.CPPLUSBEV) ||
                vehicle.hasAllDetailServices(VehicleServiceType.CPPLUSPHEV) ||
                vehicle.hasAllDetailServices(VehicleServiceType.CPCHRG2) ||
                vehicle.hasBcpChargingDetails() ||
                vehicle.hasAllDetailServices(VehicleServiceType.CPCOOP)

        private fun isCharge2Available(vehicle: VehicleDetails?): Boolean =
            vehicle.hasAllDetailServices(VehicleServiceType.CPCHRG2)
    }


}
