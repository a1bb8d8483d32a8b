/*
 * Sends an explicit broadcast to DealerLinkReceiver with a dealer ID and a VIN, runs the main
 * looper so that it is delivered, then takes the receiver instance the HostContext shadow
 * recorded. The checks read the receiver's private enabled flag by reflection and expect the
 * repository's dealer-link enrollment to stay empty.
 */
package com.zaldetra.global.telrerio.receiver

import android.content.Intent
import android.os.Looper
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.HostContext
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.enrollment.checkEnrollmentVisibility
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow

@RunWith(AppTestRunner::class)
class DealerLinkReceiverTest {

    @Test
    fun dealerLinkBroadcastReachesTheManifestReceiverWhichStopsAtTheEnrollmentFlagOfTheDefaults() {
        val app = RuntimeEnvironment.getApplication()
        app.sendBroadcast(Intent(app, DealerLinkReceiver::class.java).putExtra("dealerId", "D1").putExtra("vin", "VIN1"))
        // Broadcasts are delivered on the main looper, so idling it is what makes the receiver run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails if the broadcast reached no receiver or more than one.
        val receiver = Shadow.extract<HostContext>(app.baseContext).received.single() as DealerLinkReceiver
        // res/xml/remote_config_default.xml turns no enrollment flag on; the receiver read them when the broadcast
        // created it, so it does not hand the intent to VehicleRepository.handleIntent
        assertFalse(checkEnrollmentVisibility())
        assertFalse(DealerLinkReceiver::class.java.getDeclaredField("enabled").apply { isAccessible = true }.getBoolean(receiver))
        assertNull(FcaApplication.repository.getDealerLinkEnrollment().value)
    }
}
