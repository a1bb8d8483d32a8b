/*
 * Applies each digital key state result to the dashboard: the card always receives it, and a
 * failure also raises an error banner.
 */
package com.zaldetra.global.telrerio.fragment

import app.data.repository.ApiResult
import app.banner.showBanner
import app.util.localized
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyVehicleState
import com.xtn.seapsdk.DSADF

internal fun DashboardWidgetFragment.handleVehicleStateUpdate(
    result: ApiResult<DigitalKeyVehicleState?>
) {
    // Runs before the failure check, so the card also receives failures.
    pimsCard.updateState(result)
    if (result is ApiResult.Failure) {
        showBanner(
            hostActivity.supportFragmentManager,
            BannerType.ERROR,
            localized(DSADF.dsadg("", "")),
            localized(DSADF.dsadg("", ""))
        )
    }
}
