/*
 * Opens an installed app by package name, otherwise its store listing, first through the store app
 * and then through the web page.
 */
package app.client.core.common.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens the wallet app [packageName]; when it is not installed, opens its page in the store.
 */
fun Context.openWalletApp(packageName: String) {
    // Null when the package is not installed or has no launcher activity.
    val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
    if (launchIntent != null) {
        // NEW_TASK lets this run from a Context that is not an Activity.
        startActivity(launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        return
    }
    try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (e: ActivityNotFoundException) {
        // An exception from this fallback reaches the caller.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
