package com.zaldetra.global.telrerio

import android.os.Looper
import androidx.preference.PreferenceManager
import app.network.api.RemoteApiClient
import backend.BackendStandIn
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method

/**
 * Android installs the manifest's content providers (FirebaseInitProvider among them) before it calls
 * Application.onCreate. Robolectric can do the same but leaves it off; this runner turns that step on.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, true)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}

/** Points the started app's RemoteApiClient at [backend], through its base-URL preference. */
fun serve(backend: BackendStandIn): BackendStandIn = backend.also {
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putString(RemoteApiClient.BASE_URL_KEY, it.baseUrl).commit()
}

/** Runs the main looper, where Volley and LiveData deliver, until [value] gives an answer (ten seconds at most). */
fun <T> awaitMainLooper(value: () -> T?): T? {
    val end = System.currentTimeMillis() + 10_000
    while (value() == null && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    return value()
}
