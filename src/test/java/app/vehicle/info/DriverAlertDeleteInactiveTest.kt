package app.vehicle.info

import app.base.BaseFragment
import app.core.data.DriveAlertUtils
import app.core.data.Resource
import app.ui.base.BaseActivity
import app.ui.finder.DriverAlertViewModel
import com.fca.myconnect.utils.DaysOfWeek
import com.zaldetra.global.telrerio.AndroidKeyStoreProvider
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.activity.DriverAlertSections
import com.zaldetra.global.telrerio.data.local.DriveAlerts
import com.zaldetra.global.telrerio.data.local.Schedule
import com.zaldetra.global.telrerio.data.local.Speed
import com.zaldetra.global.telrerio.data.local.Timing
import com.zaldetra.global.telrerio.data.local.VehicleDriveAlerts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import java.security.Security

/** Deleting an inactive drive alert leaves the time slots of the active alerts occupied. */
@RunWith(AppTestRunner::class)
class DriverAlertDeleteInactiveTest {

    @Test
    fun deletedInactiveAlertKeepsTheActiveAlertsSlots() {
        Security.addProvider(AndroidKeyStoreProvider())
        // The screen's host is a BaseActivity, which no test can create (S1): the fragment gets one that is only attached.
        val host = Robolectric.buildActivity(BaseActivity::class.java).get()
        val schedule = arrayListOf(Schedule(day = DaysOfWeek.MONDAY.name, timings = arrayListOf(Timing(startIndex = 40, endIndex = 44))))
        val viewModel = DriverAlertViewModel()
        viewModel.driveAlertsLiveData.value = Resource(VehicleDriveAlerts(driveAlerts = DriveAlerts(speed = arrayListOf(
            Speed(identifier = "active", active = true, schedule = ArrayList(schedule)),
            Speed(identifier = "inactive", active = false, schedule = schedule)))))
        // The active alert holds Monday 10:00-11:00; the inactive one, deactivated for it, has the same hours.
        DriveAlertUtils.fillDaySlots(true, viewModel.speedGrid, listOf(DaysOfWeek.MONDAY), 40, 44)
        // The inactive alert is open for editing, as DriverAlertDetailFragment opens it.
        val fragment = DriverAlertCreationFragment.newInstance(DriverAlertSections.SPEED, "inactive", false)
        BaseFragment::class.java.getDeclaredField("hostActivity\$delegate").apply { isAccessible = true }.set(fragment, lazyOf(host))
        val type = DriverAlertCreationFragment::class.java
        mapOf("viewModel" to viewModel, "sections" to DriverAlertSections.SPEED, "isNew" to false, "alertId" to "inactive", "schedules" to schedule)
            .forEach { (name, value) -> type.getDeclaredField(name).apply { isAccessible = true }.set(fragment, value) }

        type.getDeclaredMethod("deleteAlert").apply { isAccessible = true }.invoke(fragment)

        assertEquals(1, viewModel.speedGrid.cells[DaysOfWeek.MONDAY.ordinal][40])
    }
}
