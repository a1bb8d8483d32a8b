/*
 * On a broadcast, stops the activity's primary loader. It then runs the app version check when the
 * cache manager reports an app update, and loads the trails config otherwise.
 */
package app.ui.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.core.data.DebugLog

class VersionCheckReceiver2 : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // The receiver must be registered with a BaseActivity context, since any other context
        // makes this cast throw.
        val isAppUdapte = (context as BaseActivity).cacheManager.isAppUpdate()
        context.stopPrimaryLoader()
        if (isAppUdapte) {
            DebugLog.log("Performing app update : init()")
            context.checkAppVersion()
        } else {
            DebugLog.log("Performing config check : getConfig()")
            context.loadTrailsConfig()
        }
    }
}
