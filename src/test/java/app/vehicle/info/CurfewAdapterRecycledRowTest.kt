/*
 * Binds one hand-built row first to an active curfew and then to an inactive one, and checks that
 * neither bind reaches the adapter's toggle callback. It then checks that a switch change made
 * after the last bind reaches the callback exactly once, carrying that curfew's id. The callback
 * appends each (id, checked) pair to a list, so an empty list after both binds shows that setting
 * the switch for a bound curfew reports nothing.
 */
package app.vehicle.info

import android.widget.FrameLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.data.local.Curfew
import com.zaldetra.global.telrerio.data.local.Schedule
import com.zaldetra.global.telrerio.data.local.Timing
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/** A curfew row reused for another curfew. The row's views are built by hand, nested as the adapter looks them up. */
@RunWith(AppTestRunner::class)
class CurfewAdapterRecycledRowTest {

    @Test
    fun rebindingARowForAnotherCurfewReportsNoToggle() {
        val toggles = mutableListOf<Pair<String?, Boolean>>()
        // A factory rather than one shared list, so each curfew gets its own Monday schedule list.
        val monday = { arrayListOf(Schedule("MONDAY", 1, arrayListOf(Timing()))) }
        val adapter = CurfewAdapter(
            listOf(Curfew("night", "Night", true, monday()), Curfew("school", "School", false, monday())),
            { id, checked, _ -> toggles += id to checked },
            {}
        )
        val context = RuntimeEnvironment.getApplication()
        val switch = SwitchCompat(context).apply { id = R.id.row_alert_detail_switch }
        val row = FrameLayout(context).apply {
            addView(ConstraintLayout(context).apply {
                id = R.id.alert_card
                addView(ConstraintLayout(context).apply { id = R.id.alert_detail_layout; addView(switch) })
            })
        }
        val holder = adapter.ItemViewHolder(row)

        adapter.onBindViewHolder(holder, 0)
        // The two curfews differ in their active flag (true, then false), so this rebind is where
        // a listener left over from the first bind could report a change; none may appear.
        adapter.onBindViewHolder(holder, 1)
        assertEquals(emptyList<Pair<String?, Boolean>>(), toggles)

        // School was bound last, so the single toggle must carry its id with the new checked value
        // true, and the night curfew bound earlier must not be reported.
        switch.isChecked = true
        assertEquals(listOf<Pair<String?, Boolean>>("school" to true), toggles)
    }
}
