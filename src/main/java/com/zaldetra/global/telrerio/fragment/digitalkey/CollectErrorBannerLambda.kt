package com.zaldetra.global.telrerio.fragment.digitalkey

import app.core.common.base.data.collectFlow

class CollectErrorBannerLambda(private val fragment: DigitalKeyFragment) {

    suspend operator fun invoke() {
        collectFlow(DigitalKeyFragment.getViewModelFrom(fragment).errorBannerFlow, ErrorBannerCollector(fragment))
    }
}
