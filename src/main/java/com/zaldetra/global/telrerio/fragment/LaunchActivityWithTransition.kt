/*
 * Starts an activity with a slide-in-left entry and no exit animation.
 */
package com.zaldetra.global.telrerio.fragment

import android.content.Intent
import com.fca.myconnect.fiat.R

internal fun DashboardWidgetFragment.launchActivityWithTransition(intent: Intent) {
    startActivity(intent)
    // Must follow startActivity so that it affects that transition.
    hostActivity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.no_animation)
}
