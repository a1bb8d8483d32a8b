/*
 * Sets alertCount to 2, then calls the private buildHealthReportState for VIN1 with a null report.
 * It checks that the count is reset to 0 rather than left at the earlier value.
 */
package app.vehicle.viewmodel

import androidx.lifecycle.MutableLiveData
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.data.local.Vehicle
import com.zaldetra.global.telrerio.data.local.VehicleHealthReport
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class ServiceSchedulerAlertCountTest {

    @Test
    fun aReportWithoutAlertsAfterOneWithAlertsBringsTheCountToZero() {
        val viewModel = ServiceSchedulerViewModel(schedulerEnabled = true)
        // The count an earlier report with two alerts left
        (viewModel.alertCount as MutableLiveData<Int>).value = 2
        ServiceSchedulerViewModel::class.java
            .getDeclaredMethod("buildHealthReportState", Vehicle::class.java, VehicleHealthReport::class.java)
            .apply { isAccessible = true }
            .invoke(viewModel, Vehicle(vin = "VIN1"), null)
        assertEquals(0, viewModel.alertCount.value)
    }
}
