package app.mobile.android.client.extensions

import androidx.fragment.app.Fragment
import app.core.data.AnalyticsTracker
import app.ui.base.BaseActivity

/** Reports that [fragment] of [activity] was shown under [screenName]. */
fun trackScreenView(activity: BaseActivity, fragment: Fragment?, screenName: String) {
    AnalyticsTracker.trackAction(activity, fragment, screenName, emptyMap())
}
