/*
 * Binds one hand-built row first to an active geofence, home, and then to an inactive one, school.
 * It checks that neither bind reaches the adapter's toggle callback, and that a later switch
 * change reaches it once, with the id of the geofence bound last. The callback appends each (id,
 * checked) pair to a list, so the list is empty after the binds and holds one pair after the
 * user-side change.
 */
package app.vehicle.info

import android.widget.FrameLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.data.local.Geofence
import com.zaldetra.global.telrerio.data.local.Schedule
import com.zaldetra.global.telrerio.data.local.Timing
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/** A geofence row reused for another geofence. The row's views are built by hand, nested as the adapter looks them up. */
@RunWith(AppTestRunner::class)
class GeofenceAlertAdapterRecycledRowTest {

    @Test
    fun rebindingARowForAnotherGeofenceReportsNoToggle() {
        val toggles = mutableListOf<Pair<String?, Boolean>>()
        // A factory rather than one shared list, so each geofence gets its own Monday schedule
        // list.
        val monday = { arrayListOf(Schedule("MONDAY", 1, arrayListOf(Timing()))) }
        val adapter = GeofenceAlertAdapter(
            listOf(
                Geofence(identifier = "home", name = "Home", active = true, schedule = monday()),
                Geofence(identifier = "school", name = "School", active = false, schedule = monday())
            ),
            { id, checked, _ -> toggles += id to checked },
            {},
            2020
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
        // Home is active and school is not, so rebinding is where a listener left over from the
        // first bind could fire with home's id; no toggle may be recorded.
        adapter.onBindViewHolder(holder, 1)
        assertEquals(emptyList<Pair<String?, Boolean>>(), toggles)

        // Only a change after binding counts: the one recorded pair must be school with true, and
        // nothing for home.
        switch.isChecked = true
        assertEquals(listOf<Pair<String?, Boolean>>("school" to true), toggles)
    }
}
