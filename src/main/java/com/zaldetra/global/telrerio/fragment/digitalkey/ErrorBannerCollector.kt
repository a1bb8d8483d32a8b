package com.zaldetra.global.telrerio.fragment.digitalkey

import app.banner.showBanner
import app.util.getLocalizedString
import com.zaldetra.global.telrerio.fragment.BannerType
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.flow.FlowCollector

class ErrorBannerCollector(private val fragment: DigitalKeyFragment) : FlowCollector<Unit> {

    override suspend fun emit(value: Unit) {
        showErrorBanner(value)
    }

    // Shows an error banner with a localized title and subtitle; the remaining banner options use their defaults.
    suspend fun showErrorBanner(unit: Unit) {
        fragment.requireActivity().supportFragmentManager.showBanner(
            BannerType.ERROR,
            getLocalizedString(DSADF.dsadg("", "")),
            getLocalizedString(DSADF.dsadg("", ""))
        )
    }
}
