package com.zaldetra.global.telrerio

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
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
import org.robolectric.manifest.AndroidManifest
import java.lang.reflect.Method

/**
 * Android installs the manifest's content providers (FirebaseInitProvider among them) before it calls
 * Application.onCreate. Robolectric can do the same but leaves it off; this runner turns that step on.
 * Android creates a manifest receiver for a broadcast, after Application.onCreate; Robolectric creates them all before
 * it, so this runner hands them over once the app has started.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, true)
        val manifest = method.javaClass.getDeclaredMethod("getAppManifest").apply { isAccessible = true }.invoke(method) as AndroidManifest
        val receivers = manifest.broadcastReceivers.toList()
        manifest.broadcastReceivers.clear()
        try {
            super.beforeTest(sandbox, method, bootstrappedMethod)
        } finally {
            manifest.broadcastReceivers.addAll(receivers)
        }
        sandbox.bootstrappedClass<Any>(ManifestReceivers::class.java).getMethod("register", List::class.java)
            .invoke(null, receivers.map { listOf(it.name, it.isExported.toString()) + it.actions })
    }
}

/** Registers the manifest's receivers (name, exported, actions) with the started app. */
object ManifestReceivers {
    @JvmStatic
    fun register(receivers: List<List<String>>) = receivers.forEach { r ->
        val receiver = Class.forName(r[0]).getDeclaredConstructor().newInstance() as BroadcastReceiver
        RuntimeEnvironment.getApplication().registerReceiver(receiver, IntentFilter().apply { r.drop(2).forEach(::addAction) },
            if (r[1].toBoolean()) Context.RECEIVER_EXPORTED else Context.RECEIVER_NOT_EXPORTED)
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
