/*
 * Shows two tax-id choices and opens the tax-id input. The input screen gets the vehicle details
 * from the arguments and whether the CPF button was chosen.
 */
package com.zaldetra.global.telrerio.fragment.enrollment.addnewvehicle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.NavArgsLazy
import app.accountflow.directions.CallAgentFragment
import app.util.getLocalizedString
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.databinding.FragmentAddTaxIdEntryPointBinding
import com.xtn.seapsdk.DSADF

/** Which tax id the owner of the vehicle in [args] has (CPF or CNPJ); the id itself is typed on the next screen. */
class AddTaxIdEntryPointFragment : CallAgentFragment() {

    /**
     * The arguments are read through `NavArgsLazy`, with
     * `AddTaxIdEntryPointFragmentArguments(this)` as the bundle source, and are resolved on first
     * access in `openTaxIdInput`.
     */
    val args: AddTaxIdEntryPointFragmentArgs by NavArgsLazy(AddTaxIdEntryPointFragmentArgs::class, AddTaxIdEntryPointFragmentArguments(this))
    private lateinit var binding: FragmentAddTaxIdEntryPointBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentAddTaxIdEntryPointBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.titleTextView.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.cpfButton.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.cnpjButton.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.cpfButton.setOnClickListener { openTaxIdInput(true) }
        binding.cnpjButton.setOnClickListener { openTaxIdInput(false) }
    }

    private fun openTaxIdInput(isCpf: Boolean) {
        // `isCpf` is true for the CPF button and false for CNPJ. Navigation uses a destination id
        // and a bundle built by the args class, so both must match the arguments that
        // `addTaxIdInputFragment` expects.
        navController.navigate(R.id.addTaxIdInputFragment, AddTaxIdInputFragmentArgs(args.vehicleDetails, isCpf).toBundle())
    }
}
