/*
 * AnalyticsTracker variant whose isEnabled getter always returns false.
 */
package app.client.mobile.core.analytics

import app.core.data.AnalyticsTracker

class DisabledAnalyticsTracker : AnalyticsTracker() {
    override val isEnabled: Boolean
        get() = false
}
