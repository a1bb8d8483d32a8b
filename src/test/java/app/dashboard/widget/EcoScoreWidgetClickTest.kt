/*
 * Builds EcoScoreWidget inside a bare android.app.Activity, invokes its click listener, and checks
 * that the next started activity is EcoScoreActivity.
 */
package app.dashboard.widget

import android.app.Activity
import androidx.lifecycle.SavedStateHandle
import app.vehicle.viewmodel3.VehicleViewModel
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.activity.EcoScoreActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class EcoScoreWidgetClickTest {

    @Test
    fun tapFromAPlainActivityOpensEcoScore() {
        val activity = Robolectric.buildActivity(Activity::class.java).create().get()
        // The listener gets a null view, so the click must start the screen without the clicked
        // view.
        EcoScoreWidget(activity, VehicleViewModel(handle = SavedStateHandle())).clickListener.onClick(null)
        assertEquals(EcoScoreActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
