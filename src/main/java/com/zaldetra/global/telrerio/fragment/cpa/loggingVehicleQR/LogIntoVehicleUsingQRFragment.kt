package com.zaldetra.global.telrerio.fragment.cpa.loggingVehicleQR

import androidx.fragment.app.Fragment

class LogIntoVehicleUsingQRFragment : Fragment()
