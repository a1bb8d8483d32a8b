/*
 * Shows the smartphone station card on the dashboard. It sets the localized text and loads the
 * vehicle image, which is hidden or shown by the load result. The explore button opens a tutorial
 * dialog, and the arrow and label open the SDK directly. A vehicle-details observer opens the SDK
 * on its own for PIMS vehicles unless the view model says to skip. The binding is assigned in
 * onCreateView, and every helper called from onViewCreated depends on it.
 */
package com.zaldetra.global.telrerio.fragment.sps

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.activityViewModels

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zaldetra.global.telrerio.activity.MainActivity
import com.zaldetra.global.telrerio.databinding.FragmentDashboardSpsBinding
import com.zaldetra.global.telrerio.fragment.smartphoneStation.SmartphoneStationTutorialFragment
import com.xtn.seapsdk.DSADF

import app.core.data.DebugLog
import app.core.data.PimsVehicleRepository
import app.base.BaseFragment
import app.nfc.deeplink.SmartphoneStarter
import app.util.getLocalizedString
import app.util.gone
import app.util.loadImage
import app.util.show
import app.vehicle.viewmodel.DashboardViewModel

class DashboardSpsFragment : BaseFragment() {

    /**
     * Scoped to the activity, so the vehicle details and the auto-launch skip decision are shared
     * with anything else in the activity that uses DashboardViewModel.
     */
    private val viewModel: DashboardViewModel by activityViewModels()

    /**
     * Lazy so requireActivity runs only on first use, after the fragment is attached; the cast
     * throws ClassCastException if the host activity is not MainActivity.
     */
    private val spsSdkHelper by lazy {
        SmartphoneStarter(requireActivity() as MainActivity)
    }

    private lateinit var binding: FragmentDashboardSpsBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentDashboardSpsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindDashboardContent()
        setupClickListeners()
        observePimsVehicleDetails()
    }

    // ── UI helpers ────────────────────────────────────────────────────────────

    private fun bindDashboardContent() {
        binding.spsDashboardText.text = getLocalizedString(DSADF.dsadg("", ""))
        loadVehicleImage(PimsVehicleRepository.buildImageUrl(DSADF.dsadg("", "")))
        binding.spsExploreBtn.setOnClickListener { openSpsSdkTutorial() }
    }

    private fun loadVehicleImage(url: String?) {
        DebugLog.log("VEHICLE IMAGE $url")
        // A null URL, or one equal to the DSADF.dsadg value, hides the image at once; the load
        // call below still runs, and its listener then sets visibility from the outcome.
        if (url == null || url == DSADF.dsadg("", "")) binding.spsImageView.gone()
        binding.spsImageView.loadImage(url, requestListener = object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                binding.spsImageView.gone()
                // Returning false leaves Glide to carry on with its default failure handling after
                // the view is hidden.
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                binding.spsImageView.show()
                // Returning false lets Glide set the loaded drawable on the view as usual.
                return false
            }
        })
    }

    private fun setupClickListeners() {
        // Both the arrow and the text label trigger the SDK directly — no tutorial dialog
        binding.spsArrow.setOnClickListener { openSpsSdk() }
        binding.spsLabel.setOnClickListener { openSpsSdk() }
    }

    // ── Navigation helpers ────────────────────────────────────────────────────

    /** Opens the Smartphone Station SDK directly. */
    private fun openSpsSdk() {
        spsSdkHelper.startStation(DSADF.dsadg("", ""))
    }

    /** Opens the Smartphone Station SDK tutorial dialog. */
    private fun openSpsSdkTutorial() {
        val fragmentDialog = SmartphoneStationTutorialFragment.newInstance(DSADF.dsadg("", ""))
        fragmentDialog.show(
            this@DashboardSpsFragment.host().supportFragmentManager.beginTransaction(),
            null
        )
    }

    // ── Observers ─────────────────────────────────────────────────────────────

    private fun observePimsVehicleDetails() {
        // Runs on each emission while the view lifecycle is active, so a later emission can open
        // the SDK again unless shouldSkipAutoLaunch returns true; null data or a non-PIMS vehicle
        // does nothing.
        viewModel.vehicleDetails().observe(viewLifecycleOwner) { data ->
            if (data != null && data.vehicle?.isPIMSVehicle() == true) {
                if (!viewModel.shouldSkipAutoLaunch()) {
                    openSpsSdk()
                }else{
                    viewModel.onAutoLaunchSkipped()
                }
            }
        }
    }
}
