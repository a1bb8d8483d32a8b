package com.zaldetra.global.telrerio.fragment.servicescheduler

import androidx.fragment.app.Fragment

class ServiceSchedulerCustomerDetailsFragment : Fragment()
