package com.zaldetra.global.telrerio.fragment.enrollment

import androidx.fragment.app.Fragment

class EnrollmentCountryLanguageFragment : Fragment()
