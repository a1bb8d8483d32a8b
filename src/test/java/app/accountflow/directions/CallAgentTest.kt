/*
 * Checks that callAnAgent starts an activity whose data is the fragment's call centre URI.
 */
package app.accountflow.directions

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.zaldetra.global.telrerio.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class CallAgentTest {

    @Test
    fun callAnAgentDialsTheCallCenterNumber() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).create().get()
        val fragment = CallAgentFragment().apply { callCenterNumber = "tel:0800123456" }
        // Adds the fragment without a container and caps its lifecycle at CREATED, so no view is
        // built before the call.
        activity.supportFragmentManager.beginTransaction().add(fragment, null).setMaxLifecycle(fragment, Lifecycle.State.CREATED).commitNow()
        fragment.callAnAgent()
        // Robolectric records started intents instead of launching them; the next one's data must
        // equal the number set above.
        assertEquals("tel:0800123456", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.dataString)
    }
}
