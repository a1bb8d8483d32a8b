/*
 * Reacts to an owner's start and stop by changing shared state on FcaApplication. On start it
 * clears debugFlag and asks the application for a biometric popup. On stop it sets debugFlag and
 * firstRun, marks the app stopped in settings and calls loadVersions. The other callbacks only
 * call the default implementations.
 */
package app.core.data

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.zaldetra.global.telrerio.application.FcaApplication

class AppLifecycleObserver : DefaultLifecycleObserver {

    override fun onStart(owner: LifecycleOwner) {
        FcaApplication.debugFlag = false
        FcaApplication.getInstance().requestBiometricPopup()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    /**
     * debugFlag goes back and forth with each stop and start, while this class sets firstRun to
     * true and never clears it.
     */
    override fun onStop(owner: LifecycleOwner) {
        FcaApplication.debugFlag = true
        FcaApplication.firstRun = true
        FcaApplication.settings.setAppStopped(true)
        FcaApplication.getInstance().loadVersions()
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }
}
