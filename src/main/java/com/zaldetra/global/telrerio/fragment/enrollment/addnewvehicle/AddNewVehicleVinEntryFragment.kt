package com.zaldetra.global.telrerio.fragment.enrollment.addnewvehicle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import com.fca.myconnect.fiat.R

class AddNewVehicleVinEntryFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_add_new_vehicle_vin_entry, container, false)
}
