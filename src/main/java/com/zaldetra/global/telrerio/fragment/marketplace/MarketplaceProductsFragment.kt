package com.zaldetra.global.telrerio.fragment.marketplace

import app.dashboard.marketplace.MarketplaceProductsBase
import com.zaldetra.global.telrerio.activity.MarketplaceActivity

/** Products of the marketplace partners, opened inside [MarketplaceActivity]. */
class MarketplaceProductsFragment : MarketplaceProductsBase() {

    /** The products page uses the default header colours of the marketplace toolbar. */
    override fun setupToolbar() {
        (activity as? MarketplaceActivity)?.applyHeaderTint()
    }
}
