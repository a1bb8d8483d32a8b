package com.zaldetra.global.telrerio

import android.app.AppComponentFactory
import android.content.BroadcastReceiver
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.preference.PreferenceManager
import app.network.api.RemoteApiClient
import backend.BackendStandIn
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import org.robolectric.manifest.AndroidManifest
import org.robolectric.shadows.ShadowContextImpl
import java.lang.reflect.Method

/**
 * The tests' host. Android creates a manifest receiver when a broadcast for it arrives, once the Application runs;
 * Robolectric creates them all while it sets a test up, before Application.onCreate. This runner keeps them from that
 * step, and [HostContext] hands each broadcast to a new instance of each manifest receiver that takes it.
 */
open class HostTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun getExtraShadows(method: FrameworkMethod): Array<Class<*>> = super.getExtraShadows(method) + HostContext::class.java

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val manifest = method.javaClass.getDeclaredMethod("getAppManifest").apply { isAccessible = true }.invoke(method) as AndroidManifest
        val receivers = manifest.broadcastReceivers.toList()
        manifest.broadcastReceivers.clear()
        try {
            super.beforeTest(sandbox, method, bootstrappedMethod)
        } finally {
            manifest.broadcastReceivers.addAll(receivers)
        }
    }
}

/** Delivers a broadcast as Android does: to the registered receivers, then to each manifest receiver, created for it. */
@Implements(className = ShadowContextImpl.CLASS_NAME)
class HostContext : ShadowContextImpl() {
    /** The manifest receivers created for this context's broadcasts, once their onReceive has returned. */
    val received = mutableListOf<BroadcastReceiver>()

    @Implementation
    override fun sendBroadcast(intent: Intent) {
        super.sendBroadcast(intent)
        val app = RuntimeEnvironment.getApplication()
        app.packageManager.queryBroadcastReceivers(intent, 0).forEach { info ->
            Handler(Looper.getMainLooper()).post {
                val receiver = AppComponentFactory().instantiateReceiver(app.classLoader, info.activityInfo.name, intent)
                receiver.onReceive(app, intent)
                received += receiver
            }
        }
    }
}

/**
 * Android installs the manifest's content providers (FirebaseInitProvider among them) before it calls
 * Application.onCreate. Robolectric can do the same but leaves it off; this runner turns that step on.
 */
class AppTestRunner(testClass: Class<*>) : HostTestRunner(testClass) {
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
