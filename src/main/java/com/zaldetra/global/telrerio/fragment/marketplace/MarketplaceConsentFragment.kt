package com.zaldetra.global.telrerio.fragment.marketplace

import androidx.fragment.app.Fragment

class MarketplaceConsentFragment : Fragment()
