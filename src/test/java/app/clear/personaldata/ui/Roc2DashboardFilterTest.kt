/*
 * Starts a plain activity and attaches the dashboard fragment held at CREATED. It sets Unlock as
 * the activity-scoped view model's pending operation, applies the "lock" filter, and checks that
 * Unlock is still pending.
 */
package app.clear.personaldata.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import climate.viewmodel.Roc2ViewModel
import com.zaldetra.global.telrerio.AndroidKeyStoreProvider
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.model.roc2.Roc2Op
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import java.security.Security

/** The remote operations dashboard's filter: applying one leaves the operation that waits for a PIN unsent. */
@RunWith(AppTestRunner::class)
class Roc2DashboardFilterTest {

    @Test
    fun applyingAFilterKeepsThePendingOperationWaitingForItsPin() {
        // Registers AndroidKeyStoreProvider with java.security before the activity and the
        // fragment start.
        Security.addProvider(AndroidKeyStoreProvider())
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dashboard = Roc2DashboardFragment()
        // Holding the fragment at CREATED keeps it from being started or resumed while the filter
        // is applied.
        activity.supportFragmentManager.beginTransaction().add(dashboard, null)
            .setMaxLifecycle(dashboard, Lifecycle.State.CREATED).commitNow()
        // Scoped to the activity, so the assertion reads back the same instance whose pendingOp
        // was set here.
        val viewModel = ViewModelProvider(activity)[Roc2ViewModel::class.java].apply { pendingOp = Roc2Op.Unlock }
        dashboard.applyFilter("lock")
        assertEquals(Roc2Op.Unlock, viewModel.pendingOp)
    }
}
