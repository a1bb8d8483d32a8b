/*
 * Saves VIN1 as the only vehicle, and vehicle info reports for VIN1 and VIN2, each carrying one
 * charge schedule. It then checks that EvScheduleViewModel2's scheduleResults holds just VIN1's
 * schedule. VIN2 has a report but no saved vehicle, so its schedule showing up would mean results
 * were not limited to the current vehicle.
 */
package app.vehicle.viewmodel

import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.awaitMainLooper
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.EvInfo
import com.zaldetra.global.telrerio.model.EvScheduleModel.ScheduleV1
import com.zaldetra.global.telrerio.model.VehicleInfo
import com.zaldetra.global.telrerio.model.VehicleResponse
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class ScheduleV1OverviewLoadTest {

    @Test
    fun storedSchedulesOfTheCurrentVehicleReachTheOverviewsViewModel() {
        // The two schedules differ in every field, so the equality check in the assert can tell
        // them apart.
        val own = ScheduleV1(chargeUntilFull = true, scheduleStartTime = "22:00", scheduleEndTime = "06:00")
        val other = ScheduleV1(chargeUntilFull = false, scheduleStartTime = "01:00", scheduleEndTime = "05:00")
        fun withSchedules(vin: String, schedule: ScheduleV1) =
            VehicleResponse(vin, phevInfo = EvInfo(chargeSchedules = arrayOf(schedule)), vehicleInfo = VehicleInfo())
        val repository = FcaApplication.repository
        // runBlocking makes both saves finish before the view model is created and starts reading.
        runBlocking {
            repository.saveVehicles(listOf(VehicleResponse("VIN1")))
            repository.saveVehicleInfoReports(listOf(withSchedules("VIN1", own), withSchedules("VIN2", other)))
        }
        val schedules = EvScheduleViewModel2().scheduleResults.apply { observeForever {} }
        awaitMainLooper { schedules.value }
        assertEquals(listOf(own), schedules.value?.toList())
    }
}
