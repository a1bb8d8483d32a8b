package com.zaldetra.global.telrerio.fragment

import app.base.BaseFragment

class DashboardScheduleV1Fragment : BaseFragment() {

    fun onPinReceived(pinToken: String) {
    }
}
