/*
 * Shows the profile name from the activity-scoped ProfileViewModel and shows the edit button only
 * in settings mode. The edit button passes the name as currently displayed to the edit screen.
 * Both values are observed, so the screen follows later changes to the response and to the mode.
 */
package com.zaldetra.global.telrerio.fragment.cpa

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import app.base.BaseFragment
import app.nav.cpa.CpaEditSettingsDirections
import app.util.getLocalizedString
import app.util.goneIf
import app.vehicle.viewmodel.profile.ProfileViewModel
import com.zaldetra.global.telrerio.databinding.FragmentCpaSettingsBinding
import com.xtn.seapsdk.DSADF

/** Settings of the connected driver profile held by the host's [ProfileViewModel]; in settings mode the name can be edited. */
class CpaSettingsFragment : BaseFragment() {

    /**
     * Activity-scoped, so it shares the response and mode with the host's other screens.
     */
    private val viewModel: ProfileViewModel by activityViewModels()
    /**
     * Assigned in onCreateView, so it must not be read before the view exists.
     */
    private lateinit var binding: FragmentCpaSettingsBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentCpaSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.profileNameTitleTextView.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.editButton.text = getLocalizedString(DSADF.dsadg("", ""))
        // Any null step in the chain leaves the name text empty.
        viewModel.cpaResponse.observe(viewLifecycleOwner) { response ->
            binding.profileNameTextView.text = response?.settings?.categories?.vehicleSettings?.settings?.profileUsername
        }
        // Hidden when settings mode is false and shown when it is true.
        viewModel.settingsMode.observe(viewLifecycleOwner) { binding.editButton.goneIf(!it) }
        binding.editButton.setOnClickListener {
            // Sends the text as shown, so the edit screen receives an empty string when no name is
            // loaded.
            findNavController().navigate(
                CpaEditSettingsDirections.actionOpenCpaEditSettingsFragment(binding.profileNameTextView.text.toString())
            )
        }
    }
}
