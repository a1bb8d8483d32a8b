/*
 * Checks the debuggable flag of the running application and forwards runtime permission requests
 * to ActivityCompat with the given request code.
 */
package app.common

import android.app.Activity
import android.content.pm.ApplicationInfo
import androidx.core.app.ActivityCompat
import com.zaldetra.global.telrerio.application.FcaApplication

fun isDebugBuild(): Boolean =
    FcaApplication.getInstance().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

fun requestAppPermissions(activity: Activity, requestCode: Int, vararg permissions: String) {
    ActivityCompat.requestPermissions(activity, permissions, requestCode)
}
