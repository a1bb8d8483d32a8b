/*
 * Navigation and device helpers for activities and fragments: launching activities with preset
 * transitions, opening web links and email, reading screen size, requesting a permission, finding
 * a nav host child fragment and restarting the app. Every launch helper funnels into
 * launchActivity, which builds the intent, starts it, applies the transition and optionally
 * finishes the caller. Link opening runs through openWebLink, which normalizes and validates the
 * URL, then opens the browser either directly or after a confirmation dialog, depending on a
 * remote config flag. Fragment variants delegate to the host activity or context and do nothing
 * when that is null.
 */
package app.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.WindowInsets
import android.webkit.URLUtil

import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment

import app.banner.createAlertDialog
import app.core.data.DebugLog

import com.fca.myconnect.fiat.R
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.xtn.seapsdk.DSADF

/**
 * Shared launch path; the variants below differ only in transitions, extra flags and whether the
 * caller is finished.
 */
fun launchActivity(
    activityFrom: Activity,
    activityTo: Class<out Activity>,
    intentModifiers: Array<Int>? = null,
    extras: Bundle? = null,
    transitionIn: Int,
    transitionOut: Int,
    finishCurrent: Boolean,
) {
    // Starting from an activity that is already finishing is skipped, so no intent is fired and no
    // transition is applied.
    if (activityFrom.isFinishing) return

    val intent = Intent(activityFrom, activityTo).apply {
        // addFlags ORs each entry into the intent, so duplicate flags are harmless and a null or
        // empty array adds none.
        intentModifiers?.let { modifiers ->
            for (intentModifier in modifiers) {
                addFlags(intentModifier)
            }
        }
        extras?.let { putExtras(it) }
    }
    activityFrom.startActivity(intent)
    // The transition is set right after startActivity so that it applies to this launch rather
    // than a later one.
    activityFrom.overridePendingTransition(transitionIn, transitionOut)

    if (finishCurrent) {
        activityFrom.finish()
    }
}

fun Activity.launchActivitySlideIn(
    activityTo: Class<out Activity>,
    intentModifiers: Array<Int>? = null,
    extras: Bundle? = null,
) {
    launchActivity(
        activityFrom = this,
        activityTo = activityTo,
        intentModifiers = intentModifiers,
        extras = extras,
        transitionIn = R.anim.anim_slide_in_left,
        transitionOut = R.anim.no_animation,
        finishCurrent = false,
    )
}

/**
 * When the fragment is not attached, activity is null and nothing is launched.
 */
fun Fragment.launchActivitySlideIn(
    activityTo: Class<out Activity>,
    intentModifiers: Array<Int>? = null,
    extras: Bundle? = null,
) {
    activity?.launchActivitySlideIn(
        activityTo = activityTo,
        intentModifiers = intentModifiers,
        extras = extras,
    )
}

fun Activity.launchActivityNewTask(
    activityTo: Class<out Activity>,
    intentModifiers: Array<Int>? = null,
    extras: Bundle? = null,
) {
    // CLEAR_TOP is appended to the caller's flags or used alone, so [FLAG_ACTIVITY_NO_HISTORY]
    // becomes [NO_HISTORY, CLEAR_TOP] and null becomes [CLEAR_TOP]; the calling activity is then
    // finished.
    val newIntentModifiers = intentModifiers
        ?.plus(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        ?: arrayOf(Intent.FLAG_ACTIVITY_CLEAR_TOP)

    launchActivity(
        activityFrom = this,
        activityTo = activityTo,
        intentModifiers = newIntentModifiers,
        extras = extras,
        transitionIn = R.anim.no_animation,
        transitionOut = R.anim.anim_slide_out_right,
        finishCurrent = true,
    )
}

fun Fragment.launchActivityNewTask(
    activityTo: Class<out Activity>,
    intentModifiers: Array<Int>? = null,
    extras: Bundle? = null,
) {
    activity?.launchActivityNewTask(
        activityTo = activityTo,
        intentModifiers = intentModifiers,
        extras = extras,
    )
}

fun Activity.openUrl(url: String, showNameWarning: Boolean = false) = openWebLink(url, showNameWarning, this)

fun Fragment.openUrl(url: String, showNameWarning: Boolean = false) = openWebLink(url, showNameWarning, context)

fun openWebLink(inputUrl: String, showNameWarning: Boolean = false, context: Context?) {
    var urlToOpen = inputUrl
    // When neither prefix matches (case-insensitive), a scheme is prepended, chosen by
    // showNameWarning.
    if (!urlToOpen.startsWith(DSADF.dsadg("", ""), true)
        && !urlToOpen.startsWith(DSADF.dsadg("", ""), true)
    ) {
        urlToOpen = ((if (showNameWarning) "https://" else "http://")) + urlToOpen
    }
    // A URL that is still invalid after prefixing, or a missing context, ends the call silently
    // with no dialog and no browser.
    if (!URLUtil.isValidUrl(urlToOpen) || context == null) return

    // The remote config flag decides whether the user must confirm before leaving; only the
    // dialog's positive button opens the link.
    if (Firebase.remoteConfig.getBoolean(DSADF.dsadg("", ""))) {
        createAlertDialog(
            context = context,
            title = getLocalizedString(DSADF.dsadg("", "")),
            message = getLocalizedString(DSADF.dsadg("", "")),
            positive = getLocalizedString(DSADF.dsadg("", "")),
            negative = getLocalizedString(DSADF.dsadg("", "")),
            onPositive = { dialog, which -> openLinkAfterConfirm(context, urlToOpen, dialog, which) },
            cancelable = true,
        )

    } else {
        openInBrowser(context, urlToOpen)
    }
}

private fun openLinkAfterConfirm(
    context: Context,
    url: String,
    dialog: DialogInterface,
    which: Int
) {
    openInBrowser(context, url)
}

@SuppressLint("UnsafeImplicitIntentLaunch")
fun openInBrowser(context: Context, urlToOpen: String) {
    // Any failure to start the view intent, such as no matching handler, is logged with the URL
    // and not rethrown.
    try {
        context.startActivity(Intent(DSADF.dsadg("", ""), Uri.parse(urlToOpen)))
    } catch (e: Exception) {
        DebugLog.log("BrowserError: Could not open: ${e.message} : $urlToOpen")
    }
}

/**
 * A null address does nothing; otherwise the address is passed as a mailto URI and the fragment
 * starts the intent.
 */
fun Fragment.composeEmail(emailAddress: String?) {
    emailAddress?.let {
        val intent = Intent(DSADF.dsadg("", "")).apply {
            data = Uri.parse("mailto:$it")
        }
        this.startActivity(intent)
    }
}

/**
 * Width is in physical pixels. From API R it is the window bounds minus the left and right system
 * bar insets; on older versions it is the display's widthPixels.
 */
fun Activity.getScreenWidth(): Int {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val windowMetrics = windowManager.currentWindowMetrics

        @Suppress("DEPRECATION")
        val insets = windowMetrics.windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())

        return windowMetrics.bounds.width() - insets.left - insets.right
    } else {

        val metrics = DisplayMetrics()

        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getMetrics(metrics)

        return metrics.widthPixels
    }
}

// Height in density-independent pixels
fun Activity.getScreenHeight(): Int {

    val metrics = DisplayMetrics()

    @Suppress("DEPRECATION")
    windowManager.defaultDisplay.getMetrics(metrics)

    // For example, 2400 px at density 3.0 gives 800.
    return (metrics.heightPixels / metrics.density).toInt()
}

fun Fragment.requestPermission(
    launcher: ActivityResultLauncher<String>,
    function: (Boolean) -> Unit
) = requestPermission(DSADF.dsadg("", ""), launcher, function)

fun Fragment.requestPermission(
    permission: String,
    launcher: ActivityResultLauncher<String>,
    function: (Boolean) -> Unit
) {
    // When the permission is already granted, the callback gets true; when a rationale should be
    // shown, it gets false and no request is made. Otherwise the launcher asks the user, and the
    // result goes to the launcher's own callback, not to function.
    when {
        requireContext().checkSelfPermission(
            permission
        ) == PackageManager.PERMISSION_GRANTED -> {
            function(true)
        }
        shouldShowRequestPermissionRationale(permission) -> {
            function(false)
        }
        else -> {
            launcher.launch(permission)
        }
    }
}

inline fun <reified T> FragmentActivity.findNavHostChildFragment(): T? {
    // The last NavHostFragment in the activity's fragment list is used, and the first of its
    // children that casts to T is returned. The result is null when no nav host or matching child
    // exists.
    val navHost = supportFragmentManager.fragments.findLast { it is NavHostFragment } as? NavHostFragment?

    return navHost?.childFragmentManager?.fragments?.firstNotNullOfOrNull { it as? T }
}

fun Activity.restartApp(): Unit {
    // The package's launch intent is started with CLEAR_TOP, and the current activity is then
    // finished.
    val intent = packageManager.getLaunchIntentForPackage(packageName)
    intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    startActivity(intent)
    finish()
}

/**
 * Plain-function wrappers around the extensions, for call sites that pass the receiver as an
 * argument.
 */
object NavUtils {
    fun getScreenWidth(activity: Activity): Int = activity.getScreenWidth()

    fun getScreenHeight(activity: Activity): Int = activity.getScreenHeight()

    fun launchActivityFromFragment(fragment: Fragment, activityTo: Class<out Activity>) =
        fragment.launchActivitySlideIn(activityTo)

    fun launchActivityFromFragmentNewTask(fragment: Fragment, activityTo: Class<out Activity>) =
        fragment.launchActivityNewTask(activityTo)

    /**
     * A null context is passed through, and openWebLink then returns without doing anything.
     */
    fun openUrl(context: Context?, url: String) = openWebLink(url, false, context)

    fun openUrl(fragment: Fragment, url: String) = fragment.openUrl(url)

    fun restartApp(activity: Activity) = activity.restartApp()
}
