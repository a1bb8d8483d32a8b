/*
 * The reason lives in the activity-scoped view model, which drives both the text field and the
 * Next button. Each edit stores the trimmed text and re-checks whether Next is allowed, and Next
 * leads on to the personal-info step.
 */
package com.zaldetra.global.telrerio.fragment.rtn

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.activityViewModels
import app.accountflow.directions.CallAgentFragment
import app.common.platform.main.viewmodel.RemoveVehicleViewModel
import app.nav.removal.PersonalInfoRemovalNav
import app.util.getLocalizedString
import com.zaldetra.global.telrerio.databinding.FragmentVehicleRemoveReasonBinding
import com.xtn.seapsdk.DSADF

/** Why the vehicle leaves the account; the reason goes with the removal request. */
class VehicleRemoveReasonFragment : CallAgentFragment() {

    private val viewModel: RemoveVehicleViewModel by activityViewModels()
    private lateinit var binding: FragmentVehicleRemoveReasonBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentVehicleRemoveReasonBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.reasonEditText.hint = getLocalizedString(DSADF.dsadg("", ""))
        binding.nextButton.text = getLocalizedString(DSADF.dsadg("", ""))
        // The field is refilled from the view model only on a fresh start; on recreation the
        // EditText restores its own text.
        if (savedInstanceState == null) binding.reasonEditText.setText(viewModel.reason)
        // Next stays disabled while the reason is null, empty or whitespace only; for example, "
        // " trims to "" and counts as blank.
        binding.nextButton.isEnabled = !viewModel.reason.isNullOrBlank()
        binding.reasonEditText.doAfterTextChanged {
            // The reason is stored trimmed, so "  lost  " is kept as "lost".
            viewModel.reason = it?.toString()?.trim()
            binding.nextButton.isEnabled = !viewModel.reason.isNullOrBlank()
        }
        binding.nextButton.setOnClickListener {
            navController.navigate(PersonalInfoRemovalNav.personalInfoRemovalDirections())
        }
    }
}
