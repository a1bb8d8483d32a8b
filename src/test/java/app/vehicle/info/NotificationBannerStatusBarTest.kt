package app.vehicle.info

import android.graphics.Color
import app.base.BaseFragment
import app.ui.base.BaseActivity
import com.zaldetra.global.telrerio.AndroidKeyStoreProvider
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.fragment.BannerPosition
import com.zaldetra.global.telrerio.fragment.BannerType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import java.security.Security

/** A bottom banner, which never turns the status bar white, leaves its colour as it was when it stops. */
@RunWith(AppTestRunner::class)
class NotificationBannerStatusBarTest {

    @Test
    fun stoppedBottomBannerKeepsTheStatusBarColour() {
        Security.addProvider(AndroidKeyStoreProvider())
        // The banner's host is a BaseActivity, which no test can create (S1): the banner gets one that is only attached.
        val host = Robolectric.buildActivity(BaseActivity::class.java).get()
        host.window.statusBarColor = Color.BLUE
        val banner = NotificationBannerFragment.create(BannerType.ERROR_CONNECTION, "No connection", null, BannerPosition.BOTTOM)
        BaseFragment::class.java.getDeclaredField("hostActivity\$delegate").apply { isAccessible = true }.set(banner, lazyOf(host))

        banner.onStop()

        assertEquals(Color.BLUE, host.window.statusBarColor)
    }
}
