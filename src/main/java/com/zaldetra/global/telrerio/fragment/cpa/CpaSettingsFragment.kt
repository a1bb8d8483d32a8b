package com.zaldetra.global.telrerio.fragment.cpa

import androidx.fragment.app.Fragment

class CpaSettingsFragment : Fragment()
