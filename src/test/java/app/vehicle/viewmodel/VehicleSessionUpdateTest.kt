/*
 * Posts a session to an anonymous VehicleViewModel4 after it is created. It runs the main looper's
 * pending tasks and checks that the view model's session is that same instance.
 */
package app.vehicle.viewmodel

import android.os.Looper
import app.network.api.UserSession
import com.zaldetra.global.telrerio.AppTestRunner
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class VehicleSessionUpdateTest {

    @Test
    fun aSessionPostedAfterTheViewModelIsCreatedBecomesItsSession() {
        val viewModel = object : VehicleViewModel4() {}
        val posted = UserSession()
        viewModel.postSession(posted)
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(posted, viewModel.session)
    }
}
