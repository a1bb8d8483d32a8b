/*
 * Collects the view model's altErrorBannerFlow, letting AltErrorBannerCollector show an error
 * banner per emission.
 */
package com.zaldetra.global.telrerio.fragment.digitalkey

import app.core.data.collectFlow

class CollectAltErrorBannerLambda(private val fragment: DigitalKeyFragment) {

    suspend operator fun invoke() {
        collectFlow(DigitalKeyFragment.getViewModelFrom(fragment).altErrorBannerFlow, AltErrorBannerCollector(fragment))
    }
}
