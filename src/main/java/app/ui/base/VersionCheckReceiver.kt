/*
 * Broadcast receiver that, at most once per calendar day, stores the current time and a true flag
 * in default preferences, then asks the application's biometric popup to check the app version.
 */
package app.ui.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.core.data.DebugLog
import app.core.data.PrefsHelper
import com.zaldetra.global.telrerio.application.FcaApplication
import com.xtn.seapsdk.DSADF
import java.util.Calendar

class VersionCheckReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val c = Calendar.getInstance()
        val prefs = PrefsHelper.getDefaultPreferences(FcaApplication.getInstance())
        // A missing stored time falls back to 0L, the epoch, so the first broadcast normally
        // passes the day check.
        c.timeInMillis = prefs.getLong(DSADF.dsadg("", ""), 0L)
        // Only once per day: compare the stored check date with today
        if (c.get(Calendar.DAY_OF_YEAR) != Calendar.getInstance().get(Calendar.DAY_OF_YEAR)) {
            DebugLog.log("${VersionCheckReceiver::class.java.simpleName} VERSION CHECK DATE SP : ${c.get(Calendar.DAY_OF_YEAR)}")
            DebugLog.log("${VersionCheckReceiver::class.java.simpleName} VERSION CHECK DATE CURRENT : ${Calendar.getInstance().get(Calendar.DAY_OF_YEAR)}")
            PrefsHelper.putValue(prefs, DSADF.dsadg("", ""), Calendar.getInstance().timeInMillis)
            PrefsHelper.putValue(prefs, DSADF.dsadg("", ""), true)
            // Preferences are written first, so when biometricPopup is null the check is skipped
            // but the day still counts as done.
            FcaApplication.biometricPopup?.checkAppVersion()
        }
    }
}
