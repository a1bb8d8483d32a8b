/*
 * Hosts a profile-account flow inside a navigation host and connects a data-bound layout to
 * ProfileViewModel. onCreate passes a CpaResponse and a settings-mode flag from the intent to the
 * view model. It also tracks save and cancel taps as CTA clicks before forwarding them. A
 * destination listener sets the toolbar title on each navigation change. Results from the base
 * class and from launched activities drive retry, confirm and settings-mode updates in the same
 * view model.
 */
package com.zaldetra.global.telrerio.activity

import android.app.Activity
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.navigation.fragment.NavHostFragment
import app.ui.base.BaseActivity
import app.util.getLocalizedString
import app.util.gone
import app.util.show
import app.vehicle.viewmodel.profile.ProfileViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.databinding.ActivityConnectedProfileAccountBinding
import com.zaldetra.global.telrerio.model.cpa.CpaResponse
import com.zaldetra.global.telrerio.utils.LinkType
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedImageView
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

class ConnectedProfileAccountActivity : BaseActivity() {
    val viewModel : ProfileViewModel by viewModels()
    lateinit var binding : ActivityConnectedProfileAccountBinding
    lateinit var backImageView : LocalizedImageView
    lateinit var toolbarTitle: LocalizedTextView
    lateinit var cancelButton: LocalizedTextView
    lateinit var saveButton: LocalizedTextView
    /**
     * Stays null when the intent has no such extra or it is not a CpaResponse, because the safe
     * cast yields null; the view model then receives null.
     */
    var cpaResponse: CpaResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding =
            ActivityConnectedProfileAccountBinding.inflate(layoutInflater)
        // The lifecycle owner lets LiveData bound in the layout update. Setting binding.activity
        // lets layout expressions call back into this activity.
        binding.lifecycleOwner = this
        binding.viewModel = viewModel
        binding.activity = this
        setContentView(binding.root)

        cpaResponse = intent.getSerializableExtra(DSADF.dsadg("", "")) as? CpaResponse
        viewModel.setCpaResponse(cpaResponse)
        viewModel.setSettingsMode(intent.getBooleanExtra(DSADF.dsadg("", ""), false))
        // Layout
        cancelButton = binding.cancelButton
        saveButton = binding.saveButton
        backImageView = binding.backImageView
        toolbarTitle = binding.toolbarTitle
        saveButton.setOnClickListener {
            trackClick(
                type = TrackedClickType.GENERIC_CLICK,
                name = DSADF.dsadg("", ""),
                linkType = LinkType.CTA
            )
            viewModel.onSave()
        }
        cancelButton.setOnClickListener {
            trackClick(
                type = TrackedClickType.GENERIC_CLICK,
                name = DSADF.dsadg("", ""),
                linkType = LinkType.CTA
            )
            viewModel.onCancel()
        }
        // Handle navigation
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // This must run after setContentView, because the nav host fragment exists only once the
        // layout is inflated. The settings fragment changes only the title. Every other
        // destination also shows the title and back arrow and hides save and cancel.
        navHostFragment.navController.addOnDestinationChangedListener { _, destination, _ ->
            toolbarTitle.text =
                if (destination.id == R.id.cpaSettingsFragment) {
                    getLocalizedString(DSADF.dsadg("", ""))
                } else {
                    // Display back arrow except in the settings fragment
                    show(toolbarTitle)
                    show(backImageView)
                    gone(cancelButton)
                    gone(saveButton)
                    getLocalizedString(DSADF.dsadg("", ""))
                }
        }
    }
    override fun onActionResult(result: Any) {
        super.onActionResult(result)
        // A result that matches neither value gets only the base handling. Each match is tracked
        // as a CTA click before the view model acts on it.
        when (result) {
            DSADF.dsadg("", "") -> {
                trackClick(
                    type = TrackedClickType.GENERIC_CLICK,
                    name = DSADF.dsadg("", ""),
                    linkType = LinkType.CTA
                )
                viewModel.onRetry()
            }
            DSADF.dsadg("", "") -> {
                trackClick(
                    type = TrackedClickType.GENERIC_CLICK,
                    name = DSADF.dsadg("", ""),
                    linkType = LinkType.CTA
                )
                viewModel.onConfirm()
            }
        }
    }

    /**
     * Registering in a property initializer happens during construction, before the activity
     * starts, which the result API requires. Results other than OK are ignored. If the returned
     * intent is null, settings is null and is still passed on.
     */
    val activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { data ->
        if (data.resultCode == Activity.RESULT_OK) {
            val settings = data.data?.getBooleanExtra(DSADF.dsadg("", ""), false)
            viewModel.setSettingsMode(settings)
        }
    }
}
