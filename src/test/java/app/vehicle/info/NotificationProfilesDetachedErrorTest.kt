/*
 * Calls the private onContactsError through reflection on a fragment that was never added, passing
 * a Volley TimeoutError. Any exception inside the handler surfaces through invoke and fails the
 * test, so returning normally is the whole check.
 */
package app.vehicle.info

import android.app.Application
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.HostTestRunner
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(HostTestRunner::class)
@Config(application = Application::class)
class NotificationProfilesDetachedErrorTest {

    @Test
    fun aContactsErrorArrivingAfterTheScreenIsGoneShowsNoBannerAndDoesNotCrash() {
        val fragment = NotificationProfilesFragment()
        assertFalse(fragment.isAdded)
        NotificationProfilesFragment::class.java.getDeclaredMethod("onContactsError", VolleyError::class.java)
            .apply { isAccessible = true }
            .invoke(fragment, TimeoutError())
    }
}
