/*
 * AnalyticsTracker variant whose isEnabled always returns true; it keeps the given Application.
 */
package app.client.mobile.core.analytics

import android.app.Application
import app.core.data.AnalyticsTracker

class EnabledAnalyticsTracker(val application: Application) : AnalyticsTracker() {
    override val isEnabled: Boolean
        get() = true
}
