/*
 * Derives service-scheduler UI state for the current vehicle from vehicleDetailsLiveData: the
 * dealer data, a service case chosen from the vehicle's channel features, and a grouped health
 * report. Building the health report also writes the alert total into alertCount. Because that map
 * runs only while healthReports is observed, alertCount gets no value until then. buttonState
 * combines alertCount, the dealer response and the service case, and resolveServiceButton picks
 * one of four buttons from them.
 */
package app.vehicle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.core.data.HealthReportBuilder
import app.data.repository.VehicleRepository
import app.util.VehicleHelper
import app.util.combineAll
import app.util.firstSupportedFeature
import app.util.resolveServiceCase
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.Vehicle
import com.zaldetra.global.telrerio.data.local.VehicleHealthReport
import com.zaldetra.global.telrerio.model.dealer.GetMyDealerResponse
import com.zaldetra.global.telrerio.model.dealer.hasServiceScheduler
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceSchedulerCase
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.xtn.seapsdk.DSADF

class ServiceSchedulerViewModel(
    repository: VehicleRepository = FcaApplication.repository,
    val schedulerEnabled: Boolean = Firebase.remoteConfig.getBoolean(DSADF.dsadg("", "")),
) : VehicleViewModel(repository) {

    /**
     * This is created as a MutableLiveData, and buildHealthReportState casts it back to set the
     * total. Assigning any other LiveData type here would make that cast fail.
     */
    var alertCount: LiveData<Int> = MutableLiveData()
    val dealerResponse: LiveData<GetMyDealerResponse?> = vehicleDetailsLiveData.switchMap { vd ->
        vd?.vehicle?.vin?.let { repository.observeDealerByVin(it) }
    }

    val serviceCase: LiveData<ServiceSchedulerCase> = vehicleDetailsLiveData.map { vd ->
        val features = vd?.vehicle?.channelFeatures ?: emptyList()
        resolveServiceCase(features.firstSupportedFeature())
    }

    val healthReports: LiveData<HealthReportState> = vehicleDetailsLiveData.switchMap { vd ->
        val vehicle = vd?.vehicle ?: return@switchMap null
        repository.observeHealthReport(vehicle.vin)
            .map { report -> buildHealthReportState(vehicle, report) }
    }

    private fun buildHealthReportState(vehicle: Vehicle, report: VehicleHealthReport?): HealthReportState {
        val rawItems = HealthReportBuilder.buildHealthList(report, VehicleHelper.isFuelType1(vehicle))
        var totalCount = 0
        // Each group becomes a GroupItem header followed by its ChildItems. For example, groups
        // with 3 and 2 children give 7 entries.
        val allItems = rawItems.flatMap { item ->
            mutableListOf<HealthListItem>().apply {
                val childItems = item.healthItems.map { HealthListItem.ChildItem(it) }
                // Items flagged with either of the two criticality types count as alerts
                val count = childItems.count { it.healthItem.criticalityType == DSADF.dsadg("", "") ||
                        it.healthItem.criticalityType == DSADF.dsadg("", "") }
                totalCount += count
                add(HealthListItem.GroupItem(item.healthFather, count))
                addAll(childItems)
            }
        }
        (alertCount as MutableLiveData<Int>).value = totalCount
        return HealthReportState(timestamp = report?.healthReportCard?.timestamp, items = allItems)
    }

    val buttonState: LiveData<ServiceSchedulerButton> = combineAll(
        alertCount, dealerResponse, serviceCase
    ) { values ->
        resolveServiceButton(
            alertCount = values[0] as? Int,
            dealerResponse = values[1] as? GetMyDealerResponse,
            serviceCase = values[2] as? ServiceSchedulerCase,
        )
    }

    // Buttons are only offered when there are alerts and the scheduler feature is enabled
    private fun resolveServiceButton(
        alertCount: Int?,
        dealerResponse: GetMyDealerResponse?,
        serviceCase: ServiceSchedulerCase?
    ): ServiceSchedulerButton {
        // This is null when serviceCase is null. Only the explicit == true checks below count it
        // as present.
        val hasServiceScheduler = serviceCase?.let { dealerResponse.hasServiceScheduler(it) }
        // For V1 the negated conjunction is always true. For a non-V1, non-MASERATI case with no
        // preferred dealer, every clause holds, so this is false. With a preferred dealer that
        // lacks a scheduler, it is true.
        val showGoToDealer = !(serviceCase !== ServiceSchedulerCase.V1 &&
                (hasServiceScheduler == true || dealerResponse?.preferred != true || serviceCase === ServiceSchedulerCase.V1) &&
                (serviceCase !== ServiceSchedulerCase.MASERATI || dealerResponse?.serviceScheduling == true))
        val hasAlerts = alertCount != null && alertCount > 0
        // The checks run in order and the first match wins, so GO_TO_DEALER takes precedence over
        // the later buttons.
        if (showGoToDealer && hasAlerts && schedulerEnabled) return ServiceSchedulerButton.GO_TO_DEALER
        if (serviceCase !== ServiceSchedulerCase.V1 && dealerResponse?.preferred != true && hasAlerts && schedulerEnabled) return ServiceSchedulerButton.FIND_DEALER
        // For example, a non-V1, non-MASERATI case with a preferred dealer that has a scheduler
        // makes showGoToDealer false and skips FIND_DEALER, so it lands here.
        if (((serviceCase !== ServiceSchedulerCase.V1 && dealerResponse?.preferred == true && hasServiceScheduler == true) ||
                    (serviceCase === ServiceSchedulerCase.MASERATI && dealerResponse?.serviceScheduling == true)) &&
            hasAlerts && schedulerEnabled) return ServiceSchedulerButton.SCHEDULE_SERVICE
        // A null or zero alertCount, or a disabled flag, always ends here.
        return ServiceSchedulerButton.NONE
    }

    enum class ServiceSchedulerButton {
        GO_TO_DEALER, FIND_DEALER, SCHEDULE_SERVICE, NONE
    }
}
