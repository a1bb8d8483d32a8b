package app.vehicle.info

import android.app.Activity
import app.base.BaseFragment
import app.ui.base.BaseActivity
import app.ui.finder.DriverAlertViewModel
import com.zaldetra.global.telrerio.AndroidKeyStoreProvider
import com.zaldetra.global.telrerio.AppTestRunner
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import java.security.Security

/** Cancelling the PIN screen of the drive alerts keeps the changes pending, so they can still be saved. */
@RunWith(AppTestRunner::class)
class DriverAlertPinCancelTest {

    @Test
    fun cancelledPinScreenKeepsTheChangesPending() {
        Security.addProvider(AndroidKeyStoreProvider())
        // The screen's host is a BaseActivity, which no test can create (S1): the fragment gets one that is only attached.
        val host = Robolectric.buildActivity(BaseActivity::class.java).get()
        val fragment = DriverAlertFragment()
        BaseFragment::class.java.getDeclaredField("hostActivity\$delegate").apply { isAccessible = true }.set(fragment, lazyOf(host))
        // As launchPinActivity leaves it when it opens the PIN screen.
        fragment.viewModel = DriverAlertViewModel().apply { setPendingChanges(false) }

        @Suppress("DEPRECATION")
        fragment.onActivityResult(101, Activity.RESULT_CANCELED, null)

        assertTrue(fragment.viewModel.isPendingChanges)
    }
}
