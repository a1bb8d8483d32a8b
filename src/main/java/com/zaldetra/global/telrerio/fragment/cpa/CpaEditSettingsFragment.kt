/*
 * Edits the profile name in a bottom sheet, with the current name taken from the navigation
 * arguments and put into the text field. Update records a click, passes the field's text to
 * ProfileViewModel.saveProfileName and pops the back stack, while Close only pops it. The binding
 * is inflated in onCreateView and must exist before onViewCreated wires the buttons. onResume
 * attaches the fragment to a BaseActivity host.
 */
package com.zaldetra.global.telrerio.fragment.cpa

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.NavArgsLazy
import androidx.navigation.fragment.findNavController
import app.ui.base.BaseActivity
import app.util.toEditable
import app.vehicle.info.ProgressBottomSheetFragment
import app.vehicle.viewmodel.ProfileViewModel
import com.zaldetra.global.telrerio.databinding.FragmentCpaEditSettingsBinding
import com.zaldetra.global.telrerio.utils.LinkType
import com.zaldetra.global.telrerio.utils.TrackedClickType

class CpaEditSettingsFragment : ProgressBottomSheetFragment() {

    private val viewModel: ProfileViewModel by viewModels()

    private lateinit var binding: FragmentCpaEditSettingsBinding

    /**
     * Parsed through fromBundle only on first access, and reading it when the fragment has no
     * arguments throws IllegalStateException.
     */
    val args: CpaEditSettingsFragmentArgs by NavArgsLazy(CpaEditSettingsFragmentArgs::class, ArgsBundleProvider(this))

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentCpaEditSettingsBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Filled only on first creation, so after recreation the text the EditText restored is not
        // overwritten by the argument.
        if (savedInstanceState == null) {
            binding.editText.text = args.profileName.toEditable()
        }

        // Update CPA name
        binding.updateButton.setOnClickListener {
            (activity as? BaseActivity)?.trackClick(
                TrackedClickType.GENERIC_CLICK,
                "cpa-name:update",
                linkType = LinkType.CTA
            )
            viewModel.saveProfileName(binding.editText.text.toString())
            findNavController().popBackStack()
        }

        // Cancel
        binding.closeButton.setOnClickListener {
            findNavController().popBackStack()
        }
    }

    override fun onResume() {
        super.onResume()
        (activity as? BaseActivity)?.let {
            it.attachFragment(this)
        }
    }
}
