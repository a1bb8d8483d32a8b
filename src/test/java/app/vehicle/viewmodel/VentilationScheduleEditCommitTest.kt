/*
 * Seeds schedules with one schedule named Morning and collects the names of every emitted list. It
 * selects index 0 with prepareSchedule, renames selectedSchedule to Evening and commits it, then
 * checks that the last emission seen is just Evening.
 */
package app.vehicle.viewmodel

import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.model.ScheduleModel
import com.zaldetra.global.telrerio.model.ScheduleWrapperVentilation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class VentilationScheduleEditCommitTest {

    @Test
    fun committingAnEditedScheduleReachesTheSchedulesObservers() {
        val viewModel = VentilationScheduleViewModel2()
        viewModel.schedules.value = arrayOf(ScheduleWrapperVentilation(true, "Morning", "07:00",
            ScheduleModel.ScheduledDays(true), false, 0, ScheduleModel.ScheduleClimateSettings(null, null), false))
        val seen = mutableListOf<List<String>>()
        // Unconfined runs the collector at once on this thread, so each emission is recorded
        // before the next line runs; cancel ends a collect that would otherwise never return.
        val observer = CoroutineScope(Dispatchers.Unconfined).launch { viewModel.schedules.collect { seen += it.map { s -> s.scheduleName } } }

        viewModel.prepareSchedule(0)
        viewModel.selectedSchedule!!.scheduleName = "Evening"
        // Renaming selectedSchedule alone is not enough: only after this commit may observers see
        // Evening.
        viewModel.commitSelectedSchedule()
        observer.cancel()

        assertEquals(listOf("Evening"), seen.last())
    }
}
