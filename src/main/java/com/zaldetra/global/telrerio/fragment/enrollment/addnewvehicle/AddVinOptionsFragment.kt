package com.zaldetra.global.telrerio.fragment.enrollment.addnewvehicle

import androidx.fragment.app.Fragment

class AddVinOptionsFragment : Fragment()
