package com.zaldetra.global.telrerio.fragment.marketplace.base

/** State of the marketplace product list, combining the product request with the loyalty program enrollment. */
enum class MarketplaceProductStatus {
    LOADING,
    ERROR,
    SUCCESS_NO_LOYALTY_PROGRAM,
    SUCCESS_LOYALTY_PROGRAM_ACTIVE,
    SUCCESS_LOYALTY_PROGRAM_NOT_ACTIVE,
}
