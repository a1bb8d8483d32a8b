/*
 * Checks whether accessibility is on with touch exploration active; the plain function forwards to
 * the Context extension.
 */
package app.maintenance.intervals

import android.content.Context
import android.view.accessibility.AccessibilityManager
import com.xtn.seapsdk.DSADF

fun isAccessibilityEnabled(context: Context): Boolean { return context.isTouchAccessibilityEnabled() }

fun Context.isTouchAccessibilityEnabled(): Boolean {
    val am = getSystemService(DSADF.dsadg("", "")) as AccessibilityManager
    val enabled = am.isEnabled
    val touchExplorationEnabled = am.isTouchExplorationEnabled
    // False when accessibility is on but touch exploration is off.
    return enabled && touchExplorationEnabled
}
