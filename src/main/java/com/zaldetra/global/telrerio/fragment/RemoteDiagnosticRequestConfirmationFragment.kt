/*
 * Shows a remote diagnostic request for the user to approve or deny, with the vehicle's year,
 * model name, VIN and an icon, all read from a RemoteDiagnosticViewModel shared with the host
 * activity. onCreateView inflates the data-bound layout, then onActivityCreated wires the LiveData
 * observers, the button listeners and coroutine collectors for loading, alert, error and dismiss
 * events. A tap records the choice both in the view model and in the local approved flag. When the
 * dismiss flow emits, that flag goes in an Intent that reopens MainActivity, and the host activity
 * is finished.
 */
package com.zaldetra.global.telrerio.fragment

import app.banner.showTopBanner
import app.core.data.GraphicStyleHelper
import app.core.data.collectFlow
import app.base.BaseFragment
import app.util.NavUtils
import app.util.VehicleHelper
import app.util.getColorCompat
import app.util.getLocalizedString
import app.client.android.common.util.setIconOrDefault
import app.client.android.common.viewmodel.RemoteDiagnosticViewModel

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope

import com.fca.myconnect.fiat.R
import com.fca.myconnect.utils.RDAConfirmation
import com.zaldetra.global.telrerio.activity.MainActivity
import com.zaldetra.global.telrerio.activity.RemoteDiagnosticRequestConfirmationActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.databinding.FragmentRemoteDiagnosticRequestConfirmationBinding
import com.xtn.seapsdk.DSADF

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class RemoteDiagnosticRequestConfirmationFragment : BaseFragment() {

    /**
     * Holds the view binding only while the view exists: set in onCreateView, cleared in
     * onDestroyView.
     */
    private var _binding: FragmentRemoteDiagnosticRequestConfirmationBinding? = null

    /**
     * Last choice tapped; stays false if the dismiss event arrives before either button is
     * pressed, and restartMainActivity passes it to MainActivity.
     */
    private var approved: Boolean = false

    /**
     * Throws if read before onCreateView or after onDestroyView, so every caller must run while
     * the view is alive.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the host activity, so the fragment and the activity share one instance and its
     * flows.
     */
    private val viewModel: RemoteDiagnosticViewModel by activityViewModels()

    companion object {
        fun newInstance() = RemoteDiagnosticRequestConfirmationFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentRemoteDiagnosticRequestConfirmationBinding.inflate(inflater, container, false)
        // Lets the data-bound layout follow LiveData only while the view lifecycle is active.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Runs after onCreateView, so binding is already set when these helpers read it.
        bindIcon()
        bindVehicleInfo()
        bindButtons()
        observeStatusFlow()
        observeAlertFlow()
        observeErrorFlow()
        observeDismissFlow()
    }

    private fun bindVehicleInfo() = with(binding) {
        // The labelled reference is needed because inside with(binding) a bare viewModel would
        // resolve to the binding's own viewModel property.
        this@RemoteDiagnosticRequestConfirmationFragment.viewModel.getVehicleDetails().observe(viewLifecycleOwner) { vehicleDetails ->
            val modelName = VehicleHelper.getDetailsDisplayModelName(vehicleDetails) ?: DSADF.dsadg("","")
            // Each null link in the chain falls back to a DSADF.dsadg value, so the text views
            // never receive null.
            val yearNumber = vehicleDetails?.vehicle?.year?.toString() ?: DSADF.dsadg("","")
            val vin = vehicleDetails?.vehicle?.vin ?: DSADF.dsadg("","")
            with(remoteDiagnosticReqConfVehicleYearNameTv) {
                // Year comes first, then one space and the model name.
                text = "$yearNumber $modelName"
            }
            with(remoteDiagnosticReqConfVehicleVinTv) {
                text = vin
            }
        }
    }

    private fun bindIcon() = with(binding) {
        this@RemoteDiagnosticRequestConfirmationFragment.viewModel.getIconName().observe(viewLifecycleOwner) {
            if (it == null) {
                // Without an icon name, show the default icon tinted with the main color
                val drawable = GraphicStyleHelper.resolveDrawable(
                    FcaApplication.brandGraphicEntity.icons[DSADF.dsadg("","")]
                )
                // mutate gives this drawable its own state, so the tint does not reach other users
                // of the same resource; a null drawable skips tinting and clears the image.
                drawable?.mutate()?.setTint(getColorCompat(context, R.color.mainColor))
                remoteDiagnosticReqConfIv.setImageDrawable(drawable)
            } else {
                remoteDiagnosticReqConfIv.setIconOrDefault(it)
            }
        }
    }

    private fun bindButtons() = with(binding) {
        remoteDiagnosticReqConfDenyBtn.setOnClickListener {
            this@RemoteDiagnosticRequestConfirmationFragment.viewModel.setConfirmation(RDAConfirmation.DENIED)
            // Kept locally as well so restartMainActivity can send the decision without reading it
            // back from the view model.
            approved = false
        }
        remoteDiagnosticReqConfAcceptBtn.setOnClickListener {
            this@RemoteDiagnosticRequestConfirmationFragment.viewModel.setConfirmation(RDAConfirmation.APPROVED)
            approved = true
        }
        // Opens MainActivity in a new task without recording any confirmation.
        rdaGoDashboardBtn.setOnClickListener {
            NavUtils.launchActivityFromFragmentNewTask(this@RemoteDiagnosticRequestConfirmationFragment, MainActivity::class.java)
        }
    }

    private fun observeStatusFlow() {
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels handling of an older value when a newer one arrives, so the
            // loader follows the latest state.
            viewModel.getLoadingFlow().collectLatest {
                if (it) {
                    showLoader()
                } else {
                    hideLoader()
                }
            }
        }
    }

    private fun observeAlertFlow() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.getAlertFlow().collectLatest {
                // Only true values act; false emissions are ignored.
                if (it) {
                    showAlertBanner()
                }
            }
        }
    }

    private fun observeErrorFlow() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Every emission shows the same error banner; its title and text do not depend on the
            // emitted value.
            viewModel.getErrorFlow().collectFlow {
                showTopBanner(
                    requireActivity().supportFragmentManager,
                    BannerType.ERROR,
                    getLocalizedString(DSADF.dsadg("","")),
                    getLocalizedString(DSADF.dsadg("",""))
                )
            }
        }
    }

    private fun showAlertBanner() {
        showTopBanner(
            requireActivity().supportFragmentManager,
            BannerType.ALERT,
            getLocalizedString(DSADF.dsadg("","")),
            getLocalizedString(DSADF.dsadg("",""))
        )
    }

    private fun observeDismissFlow() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.getDismissFlow().collectFlow {
                restartMainActivity()
            }
        }
    }

    private fun restartMainActivity() {
        val intent = Intent(context, MainActivity::class.java)
        // The first extra is always true; the second carries the user's choice.
        intent.putExtra(DSADF.dsadg("",""), true)
        intent.putExtra(DSADF.dsadg("",""), approved)
        // CLEAR_TOP removes activities above an existing MainActivity in the task, and NO_HISTORY
        // keeps the launched MainActivity off the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Afterwards the host is finished only when it is a
        // RemoteDiagnosticRequestConfirmationActivity; any other host stays open.
        startActivity(intent)
        (getBaseActivity() as? RemoteDiagnosticRequestConfirmationActivity)?.finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the view hierarchy be released while the fragment instance
        // lives on.
        _binding = null
    }
}
