/*
 * Hands the navigation arguments' vehicle code and VIN to ManualVinRegisterViewModel and inflates
 * a data-bound layout whose lifecycle owner is the view's. The SmartphoneStarter helper is built
 * only on first use, from the hosting MainActivity.
 */
package com.zaldetra.global.telrerio.fragment.sps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import app.base.BaseFragment
import app.nfc.deeplink.SmartphoneStarter
import app.vehicle.selection.ManualVinRegisterViewModel
import com.zaldetra.global.telrerio.activity.MainActivity
import com.zaldetra.global.telrerio.databinding.FragmentSpsRegisterVinManuallyBinding

/**
 * Registers by hand the VIN of a vehicle for the Smartphone Station of [args]'s vehicle code;
 * once saved, the station is started for it (see [RegisterVinAction]).
 */
class SpsRegisterVinManuallyFragment : BaseFragment() {

    val args: SpsRegisterVinManuallyFragmentArgs by navArgs()
    val viewModel: ManualVinRegisterViewModel by viewModels()

    /**
     * Created on first access only; requireActivity throws when the fragment is not attached, and
     * the cast throws ClassCastException when the host is not MainActivity.
     */
    val spsSdkHelper by lazy {
        SmartphoneStarter(requireActivity() as MainActivity)
    }

    lateinit var binding: FragmentSpsRegisterVinManuallyBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate rather than onViewCreated, so the view model gets the values once per
        // fragment instance, not on every view recreation.
        viewModel.setVin(args.vehicleCode, args.vin)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSpsRegisterVinManuallyBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }
}
