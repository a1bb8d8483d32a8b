/*
 * Exposes the charge schedules of the current vehicle as LiveData. Each change in the vehicle
 * details switches the source to the repository's observed info reports for that VIN. Each emitted
 * report list is then reduced to the schedules of its first entry. If the details or their vehicle
 * are null, a fixed fallback string is used as the VIN.
 */
package app.vehicle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap

import app.data.repository.VehicleRepository

import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.data.local.VehicleInfoReport
import com.zaldetra.global.telrerio.model.EvScheduleModel
import com.xtn.seapsdk.DSADF

class EvScheduleViewModel2(repository: VehicleRepository = FcaApplication.repository) :
    BaseViewModel(repository) {

    val scheduleResults = vehicleDetailsLiveData.switchMap { scheduleFor(repository, it) }

    companion object {
        private fun scheduleFor(
            repository: VehicleRepository,
            details: VehicleDetails?
        ): LiveData<Array<EvScheduleModel.ScheduleV1>?> {
            val vin = details?.vehicle?.vin ?: DSADF.dsadg("", "")
            return repository.observeVehicleInfoReportsByVin(vin)
                .map(::extractSchedules)
        }

        private fun extractSchedules(list: List<VehicleInfoReport>): Array<EvScheduleModel.ScheduleV1>? {
            // Only the first report is read. An empty list, a missing phevInfo or missing
            // chargeSchedules all give null.
            val lastInfo = list.firstOrNull()
            val phevInfo = lastInfo?.phevInfo
            val scheduleResults = phevInfo?.chargeSchedules
            return scheduleResults
        }
    }
}
