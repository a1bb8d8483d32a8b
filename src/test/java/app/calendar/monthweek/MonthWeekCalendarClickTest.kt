/*
 * Verifies that one click on a day bound by MonthWeekCalendarAdapter notifies
 * OnDateSelectedListener exactly once, with that day.
 */
package app.calendar.monthweek

import android.app.Application
import android.widget.TextView
import com.zaldetra.global.telrerio.HostTestRunner
import com.zaldetra.global.telrerio.view.monthweekcalendar.MonthWeekCalendar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Date

@RunWith(HostTestRunner::class)
@Config(application = Application::class)
class MonthWeekCalendarClickTest {

    @Test
    fun oneTapOnADayTellsTheListenerOnce() {
        val selected = mutableListOf<Date>()
        val date = CalendarDateHelper.startOfToday
        // Adapter holding a single date, whose listener records every selected date, so a repeated
        // notification adds an extra entry.
        val adapter = MonthWeekCalendarAdapter(arrayListOf(date), null, listOf(date), object : MonthWeekCalendar.OnDateSelectedListener {
            override fun onDateSelected(position: Int, date: Date) {
                selected += date
            }
        })
        val day = TextView(RuntimeEnvironment.getApplication())
        // Binds click handling to a plain TextView at position 0, which is then clicked once.
        adapter.bindClickListener(day, 0, date)
        day.performClick()
        // A double notification would produce a two-element list and fail here.
        assertEquals(listOf(date), selected)
    }
}
