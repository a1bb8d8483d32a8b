/*
 * Makes accessibility services read one fixed localized string for any view this delegate is set
 * on, replacing the node text after the default setup.
 */
package app.vehicle.info

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import app.util.getLocalizedString
import com.xtn.seapsdk.DSADF

class TextAccessibilityDelegate : View.AccessibilityDelegate() {
    override fun onInitializeAccessibilityNodeInfo(
        host: View,
        info: AccessibilityNodeInfo
    ) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.apply {
            text = getLocalizedString(DSADF.dsadg("", ""))
        }
    }
}
