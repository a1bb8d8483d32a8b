/*
 * Reports an analytics state through MobileCore only when the state or its parameters differ from
 * the last ones sent, storing both on AnalyticsTracker so identical repeats are skipped.
 */
package app.core.data

import com.adobe.marketing.mobile.MobileCore
import com.zaldetra.global.telrerio.application.FcaApplication
import com.xtn.seapsdk.DSADF

fun trackingUpdateTask(dictionary: MutableMap<String, String>, state: String) {

    try {
        // Runs before the comparison, so vehicle fields count toward detecting a change.
        AnalyticsTracker.addVehicleInfo(dictionary)
        // Only report the state when it or its parameters changed
        if (AnalyticsTracker.pendingParams != dictionary
            || AnalyticsTracker.currentUrl != state
        ) {
            Logger.log("TRACKING_STATUS: $state")
            Logger.log("TRACKING_STATUS: dictionary = $dictionary")
            MobileCore.trackState(state, dictionary)
            AnalyticsTracker.currentUrl=state
            if(!AnalyticsTracker.pendingParams.isEmpty())
                AnalyticsTracker.pendingParams.clear()
            AnalyticsTracker.pendingParams.putAll(dictionary)
            if (FcaApplication.getInstance().isBiometricEnabled()) {
                // Set after trackState and the copy, so this entry changes only the caller's map.
                dictionary[DSADF.dsadg("", "")] =
                    DSADF.dsadg("", "")
            }
        }
    } catch (e: Exception) {
        Logger.logError(e)
    }
}
