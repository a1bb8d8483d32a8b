/*
 * Collects a tax id for the vehicle passed in the navigation arguments, stores it with the
 * enrollment state, then moves on to the legal agreement. On view creation the vehicle details
 * from [args] are pushed into the view model first, so the later setTaxInfo call applies to that
 * vehicle. The next button starts disabled and then follows the text field. A click trims the
 * input, hands it with args.isCpf to the view model and navigates on.
 */
package com.zaldetra.global.telrerio.fragment.enrollment.addnewvehicle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.NavArgsLazy
import app.accountflow.directions.CallAgentFragment
import app.enrollment.viewmodel.EnrollmentViewModel2
import app.util.getLocalizedString
import app.vin.navigation.VinEnrollmentDirections
import com.zaldetra.global.telrerio.databinding.FragmentAddTaxIdInputBinding
import com.xtn.seapsdk.DSADF

/** The owner's tax id (CPF or CNPJ, as [args] say) for the vehicle being added; it goes to [EnrollmentViewModel2.setTaxInfo]. */
class AddTaxIdInputFragment : CallAgentFragment() {

    val args: AddTaxIdInputFragmentArgs by NavArgsLazy(AddTaxIdInputFragmentArgs::class, AddTaxIdInputFragmentArguments(this))
    /**
     * Obtained from the store, creation extras and factory helpers passed here rather than from a
     * default delegate, so which instance is shared with other pages depends on what those helpers
     * return.
     */
    private val enrollmentViewModel: EnrollmentViewModel2 by createViewModelLazy(
        EnrollmentViewModel2::class,
        AddTaxIdInputActivityViewModelStore(this),
        AddTaxIdInputActivityCreationExtras(null, this),
        AddTaxIdInputActivityViewModelFactory(this)
    )
    /**
     * Assigned in onCreateView; reading it before then throws.
     */
    private lateinit var binding: FragmentAddTaxIdInputBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentAddTaxIdInputBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        enrollmentViewModel.updateVehicleDetails(args.vehicleDetails)
        binding.taxIdEditText.hint = getLocalizedString(DSADF.dsadg("", ""))
        binding.nextButton.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.nextButton.isEnabled = false
        // Blank input, such as only spaces, keeps the button disabled; any other text enables it.
        binding.taxIdEditText.doAfterTextChanged { binding.nextButton.isEnabled = !it.isNullOrBlank() }
        binding.nextButton.setOnClickListener {
            // Trimming happens only here, so an input of "  123 " is stored as "123" even though
            // the field still shows the spaces.
            enrollmentViewModel.setTaxInfo(binding.taxIdEditText.text.toString().trim(), args.isCpf)
            navController.navigate(VinEnrollmentDirections.toLegalAgreement())
        }
    }
}
