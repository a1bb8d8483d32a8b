/*
 * Global analytics entry point: each constructed subclass registers itself as the current tracker,
 * and the companion's static functions check that tracker's isEnabled before forwarding to
 * TrackingState. With no tracker yet created, tracking counts as enabled. Callers pass maps with
 * nullable values; toParams drops the null entries before TrackingState sees them. Pending
 * parameters and the current URL are held in TrackingState and shared by every tracker, so reset
 * on any instance clears them for all.
 */
package app.core.data

import androidx.fragment.app.Fragment
import app.core.common.main.data.TrackingState
import app.ui.base.BaseActivity
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyModel
import com.zaldetra.global.telrerio.model.roc2.Roc2Op
import com.zaldetra.global.telrerio.model.sso.SSOData
import java.util.Locale

abstract class AnalyticsTracker {
    var ssoData: SSOData? = null

    abstract val isEnabled: Boolean

    /**
     * Runs in the superclass constructor, so the most recently constructed tracker replaces the
     * previous one as current; isEnabled is only read later, when a tracking call is made.
     */
    init {
        current = this
    }

    /**
     * Clears the shared pendingParams of TrackingState too, not only this instance's SSO data.
     */
    open fun reset() {
        ssoData = null
        TrackingState.pendingParams.clear()
    }

    companion object {
        private var current: AnalyticsTracker? = null

        /**
         * Defaults to true when no tracker has been constructed, so calls made before then are
         * still forwarded.
         */
        private val enabled: Boolean
            get() = current?.isEnabled ?: true

        val pendingParams: MutableMap<String, String>
            get() = TrackingState.pendingParams

        var currentUrl: String
            get() = TrackingState.currentUrl
            set(value) {
                TrackingState.currentUrl = value
            }

        /**
         * Keeps only non-null values; for example {"vin" to "X1", "trim" to null} becomes {"vin"
         * to "X1"}.
         */
        private fun Map<String, String?>.toParams(): MutableMap<String, String> {
            val params = HashMap<String, String>()
            for ((key, value) in this) {
                if (value != null) params[key] = value
            }
            return params
        }

        fun trackAction(
            activity: BaseActivity?,
            fragment: Fragment? = null,
            screenName: String,
            data: Map<String, String?>,
            customDimension1: String? = null,
            destination: String? = null
        ) {
            if (!enabled) return
            // With no customDimension1 the named url argument is used so TrackingState's own
            // default fills the dimension slot; otherwise the dimension and destination are passed
            // positionally.
            if (customDimension1 != null) {
                TrackingState.trackAction(activity, fragment, screenName, data.toParams(), customDimension1, destination)
            } else {
                TrackingState.trackAction(activity, fragment, screenName, data.toParams(), url = destination)
            }
        }

        fun track(activity: BaseActivity?, screenName: String, event: String, data: Map<String, String?>) {
            if (!enabled) return
            // The fragment comes from the activity's currentFragment, and event goes into the slot
            // that trackAction uses for the custom dimension.
            TrackingState.trackAction(activity, activity?.currentFragment, screenName, data.toParams(), event)
        }

        /**
         * Same forwarding as trackAction, with actionName in the dimension slot and no
         * destination.
         */
        fun appTotalyticsTrackAction(
            activity: BaseActivity?,
            fragment: Fragment?,
            action: String,
            data: Map<String, String?>,
            actionName: String
        ) {
            if (!enabled) return
            TrackingState.trackAction(activity, fragment, action, data.toParams(), actionName)
        }

        fun sendTrackingEvent(
            activity: BaseActivity?,
            fragment: Fragment? = null,
            screenName: String? = null,
            currentScreen: String? = null,
            vin: String? = null,
            tag: String? = null,
            availabilityCount: DigitalKeyModel.DigitalKeyListAvailabilityCount? = null
        ) {
            if (!enabled) return
            TrackingState.sendTrackingEvent(activity, fragment, screenName, currentScreen, vin, tag, availabilityCount)
        }

        fun trackClick(action: String, originPageName: String) {
            if (!enabled) return
            // originPageName is sent as the link type.
            TrackingState.trackClick(linkType = originPageName, action = action)
        }

        fun trackConnectivityEvent(eventSuffix: String, digitalKeyCount: String? = null) {
            if (!enabled) return
            TrackingState.trackConnectivityEvent(eventSuffix, digitalKeyCount)
        }

        fun trackRocOperation(activity: BaseActivity, op: Roc2Op) {
            if (!enabled) return
            TrackingState.trackRocOperation(activity, op)
        }

        /**
         * These log functions are silently dropped when tracking is disabled, like the track
         * functions above.
         */
        fun logUbiAnalytics(event: String) {
            if (enabled) TrackingState.logUbiAnalytics(event)
        }

        fun logPromoNotification(event: String) {
            if (enabled) TrackingState.logPromoNotification(event)
        }

        fun logDigitalKeyNotification(event: String) {
            if (enabled) TrackingState.logDigitalKeyNotification(event)
        }

        /**
         * The helpers from here down are not gated by enabled and always forward to TrackingState.
         */
        fun addVehicleInfo(params: MutableMap<String, String>) = TrackingState.addVehicleInfo(params)

        fun buildVehicleParams(activity: BaseActivity?, fragment: Fragment?): MutableMap<String, String> =
            TrackingState.buildVehicleParams(activity, fragment)

        fun getLoginStatus(): String = TrackingState.getLoginStatus()

        fun normalizeSlug(text: String): String = TrackingState.normalizeSlug(text)

        /**
         * Delegates to normalizeSlug as well, so both names give the same result.
         */
        fun normalizeString(text: String): String = TrackingState.normalizeSlug(text)

        /**
         * Lowercases the locale country with the default locale: country "US" gives
         * "connectivity:us", and a null locale gives "connectivity:".
         */
        fun baseDimension(): String =
            "connectivity:" + (TrackingState.locale?.country?.lowercase(Locale.getDefault()) ?: "")
    }
}
