/*
 * Calls onSyncFinished(false) on the application's active biometric popup, and does nothing when
 * none is active.
 */
package app.network.api

import com.zaldetra.global.telrerio.application.FcaApplication
import kotlinx.coroutines.CoroutineScope

internal val refreshDataLambda: suspend CoroutineScope.() -> Unit = {
    val app = FcaApplication.getInstance()
    val dover = app.getActiveBiometricPopup()
    if (dover != null) {
        dover.onSyncFinished(false)
    }
}
