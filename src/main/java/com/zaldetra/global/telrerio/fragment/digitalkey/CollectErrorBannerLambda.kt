/*
 * Collects the view model's errorBannerFlow, letting ErrorBannerCollector show an error banner per
 * emission.
 */
package com.zaldetra.global.telrerio.fragment.digitalkey

import app.core.data.collectFlow

class CollectErrorBannerLambda(private val fragment: DigitalKeyFragment) {

    suspend operator fun invoke() {
        collectFlow(DigitalKeyFragment.getViewModelFrom(fragment).errorBannerFlow, ErrorBannerCollector(fragment))
    }
}
