/*
 * Creates two holders from ShopServiceHoursAdapter before binding either, then binds Monday and
 * Tuesday, and checks that each row keeps its own day and that the first shows Monday's hours.
 */
package app.ui.adapter

import android.app.Application
import android.widget.FrameLayout
import android.widget.TextView
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.HostTestRunner
import com.zaldetra.global.telrerio.model.lanrolor.BusinessDay
import com.zaldetra.global.telrerio.model.lanrolor.Shop
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Two rows created before either is bound: each shows its own day. */
@RunWith(HostTestRunner::class)
@Config(application = Application::class)
class ShopServiceHoursAdapterRowsTest {

    @Test
    fun eachRowShowsItsOwnDay() {
        // Every day has index 0 and closes at 5:00 PM; only the name and the AM opening time vary.
        val day = { name: String, open: String -> BusinessDay(0, name, Shop.OpenHours(Shop.Hour(open, "AM"), Shop.Hour("5:00", "PM"), false)) }
        val adapter = ShopServiceHoursAdapter(arrayListOf(day("Monday", "8:00"), day("Tuesday", "9:00")))
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        val first = adapter.onCreateViewHolder(parent, 0)
        val second = adapter.onCreateViewHolder(parent, 0)

        adapter.onBindViewHolder(first, 0)
        adapter.onBindViewHolder(second, 1)

        assertEquals("Monday", first.root.findViewById<TextView>(R.id.day_textview).text.toString())
        // Opening 8:00 with AM and closing 5:00 with PM give this text; the two spaces after the
        // dash are checked exactly.
        assertEquals("8:00 AM -  5:00 PM", first.root.findViewById<TextView>(R.id.hours_textview).text.toString())
        assertEquals("Tuesday", second.root.findViewById<TextView>(R.id.day_textview).text.toString())
    }
}
