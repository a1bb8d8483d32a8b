package com.zaldetra.global.telrerio.fragment.dealer

import androidx.fragment.app.Fragment

class DealerCouponsFragment : Fragment()
