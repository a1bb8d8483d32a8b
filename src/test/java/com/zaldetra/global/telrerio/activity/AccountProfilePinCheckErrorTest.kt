package com.zaldetra.global.telrerio.activity

import androidx.constraintlayout.widget.Group
import androidx.preference.PreferenceManager
import app.network.api.RemoteApiClient
import com.fca.myconnect.fiat.R
import com.sun.net.httpserver.HttpServer
import com.zaldetra.global.telrerio.AndroidKeyStoreProvider
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.awaitMainLooper
import com.zaldetra.global.telrerio.databinding.ActivityAccountProfileBinding
import com.zaldetra.global.telrerio.databinding.PinActivityLoadingBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.security.Security

/** A PIN check that fails with an error whose cause is not an API error opens the PIN screen with its error. */
@RunWith(AppTestRunner::class)
class AccountProfilePinCheckErrorTest {

    @Test
    fun aPinCheckAnsweredByAWiFiLoginPageOpensThePinErrorScreen() {
        Security.addProvider(AndroidKeyStoreProvider())
        // A Wi-Fi login page answers every request with its own page.
        val portal = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { it.sendResponseHeaders(200, 0); it.responseBody.use { body -> body.write("<html>Wi-Fi login</html>".toByteArray()) } }
            start()
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString(RemoteApiClient.BASE_URL_KEY, "http://127.0.0.1:${portal.address.port}").commit()
        // The screen is a BaseActivity, which no test can create (S1): it only gets its PIN loader's views.
        val activity = Robolectric.buildActivity(AccountProfileActivity::class.java).get().apply { setTheme(R.style.AppTheme) }
        AccountProfileActivity::class.java.getDeclaredField("binding").apply { isAccessible = true }
            .set(activity, PinLoaderViews(PinActivityLoadingBinding.inflate(activity.layoutInflater)))

        activity.requestPinVerification("MTIzNA==")
        val started = awaitMainLooper { shadowOf(activity).peekNextStartedActivityForResult() }
        portal.stop(0)

        assertEquals(PinActivity::class.java.name, started?.intent?.component?.className)
    }

    /** The screen's binding with its PIN loader only: the toolbar's fonts don't load here. */
    private class PinLoaderViews(pinLoader: PinActivityLoadingBinding) :
        ActivityAccountProfileBinding(null, pinLoader.root, 0, Group(pinLoader.root.context), pinLoader, null, null) {
        override fun executeBindings() {}
        override fun invalidateAll() {}
        override fun hasPendingBindings() = false
        override fun setVariable(variableId: Int, value: Any?) = false
        override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
    }
}
