/*
 * Checks that TripReportMapFragment, once replaced by a plain fragment on the back stack and
 * popped back, attaches its child map fragment's view under its own new view. The map screen is
 * committed first with no back-stack entry, so the pop brings it back rather than removing it.
 */
package com.zaldetra.global.telrerio.fragment.tripreport

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.HostTestRunner
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/** The trip report's map: back from another screen, its map is shown again in the map fragment's new view. */
@RunWith(HostTestRunner::class)
@Config(application = Application::class)
class TripReportMapBackStackTest {

    @Test
    fun mapIsShownAgainWhenTheTripReportMapComesBackFromTheBackStack() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().apply { setTheme(R.style.AppTheme) }
        val mapScreen = TripReportMapFragment()
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, mapScreen).commitNow()
        // The replacement goes on the back stack, so the map screen's view is destroyed while the
        // fragment itself is kept for the pop.
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, Fragment()).addToBackStack(null).commit()
        activity.supportFragmentManager.executePendingTransactions()
        activity.supportFragmentManager.popBackStackImmediate()
        // Looked up after the pop, so the child found by its tag is the one the map screen holds
        // once its view is made again.
        val map = mapScreen.childFragmentManager.findFragmentByTag("trip_report_map")!!
        // The map's view must hang directly under the map screen's new root view, not under the
        // destroyed one.
        assertSame(mapScreen.requireView(), map.requireView().parent)
    }
}
