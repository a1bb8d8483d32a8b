/*
 * Drives the network callback that FcaApplication registers, through the connectivity manager's
 * shadow. The test feeds the callback Wi-Fi and mobile availability and then their losses, and
 * reads the static networkReady flag after each step that matters. The flag must stay true while
 * one network remains and fall to false once both are lost.
 */
package com.zaldetra.global.telrerio.application

import android.net.ConnectivityManager
import com.zaldetra.global.telrerio.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

@RunWith(AppTestRunner::class)
class NetworkHandoverTest {

    @Test
    fun losingWifiAfterMobileDataCameUpKeepsTheNetworkReady() {
        val app = RuntimeEnvironment.getApplication() as FcaApplication
        val manager = app.getSystemService(ConnectivityManager::class.java)
        // The stand-in's name for the hidden service name that registerNetworkCallback asks for
        shadowOf(app).setSystemService("FcaApplication.kt#registerNetworkCallback", manager)
        // Callbacks that were already registered are set aside, so the one added by
        // registerNetworkCallback is found as the difference. single() fails if the call adds none
        // or more than one.
        val before = shadowOf(manager).networkCallbacks.toSet()
        app.registerNetworkCallback()
        val callback = (shadowOf(manager).networkCallbacks - before).single()
        // The two networks differ only by their ids, 1 and 2.
        val wifi = ShadowNetwork.newInstance(1)
        val mobile = ShadowNetwork.newInstance(2)

        callback.onAvailable(wifi)
        callback.onAvailable(mobile)
        callback.onLost(wifi)
        val afterHandover = FcaApplication.networkReady
        callback.onLost(mobile)

        // The pair checks both readings in one assertion: true after Wi-Fi is lost while mobile is
        // still up, and false after both are gone.
        assertEquals(true to false, afterHandover to FcaApplication.networkReady)
    }
}
