/*
 * Adds the selected VIN to an intent, then launches it with the slide transition on the main
 * thread.
 */
package com.zaldetra.global.telrerio.fragment

import android.content.Intent
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DashboardWidgetFragment.prepareAndLaunchActivity(intent: Intent) {
    intent.putExtra(
        DSADF.dsadg("", ""),
        vehicleViewModel.selectedVin()
    )
    // Runs startActivity and the transition override on the main thread.
    withContext(Dispatchers.Main) {
        launchActivityWithTransition(intent)
    }
}
