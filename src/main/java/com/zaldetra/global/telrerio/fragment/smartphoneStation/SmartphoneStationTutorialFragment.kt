/*
 * A dialog fragment that inflates its layout through view binding and dismisses itself when its
 * root view is tapped. The binding is held only between onCreateView and onDestroyView.
 * newInstance packs the vehicle code into the arguments that args decodes.
 */
package com.zaldetra.global.telrerio.fragment.smartphoneStation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.zaldetra.global.telrerio.databinding.SmartphoneStationTutorialFragmentBinding

/**
 * Dialog with the Smartphone Station tutorial for the vehicle identified by
 * [SmartphoneStationTutorialFragmentArgs.vehicleCode].
 */
class SmartphoneStationTutorialFragment : DialogFragment() {

    /**
     * Cleared in onDestroyView so the fragment does not keep the destroyed view tree alive while
     * the fragment itself lives on.
     */
    private var binding: SmartphoneStationTutorialFragmentBinding? = null

    /**
     * Decoded again on every read; requireArguments throws IllegalStateException if the fragment
     * was created without arguments, for example without newInstance.
     */
    val args: SmartphoneStationTutorialFragmentArgs
        get() = SmartphoneStationTutorialFragmentArgs.fromBundle(requireArguments())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val inflated = SmartphoneStationTutorialFragmentBinding.inflate(inflater, container, false)
        binding = inflated
        return inflated.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The tutorial is closed by tapping it
        view.setOnClickListener { dismiss() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {
        fun newInstance(vehicleCode: String): SmartphoneStationTutorialFragment =
            SmartphoneStationTutorialFragment().apply {
                arguments = SmartphoneStationTutorialFragmentArgs(vehicleCode).toBundle()
            }
    }
}
