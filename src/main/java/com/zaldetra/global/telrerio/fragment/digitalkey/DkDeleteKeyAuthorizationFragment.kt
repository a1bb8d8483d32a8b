/*
 * Screen where the user approves or denies deleting a digital key, driven by a view model shared
 * at activity scope. onCreateView inflates the data binding and attaches the view model, and
 * onViewCreated then loads the vehicle image, wires the buttons and starts the state observers.
 * Approve and deny each log a tracked click before passing the user's choice to the view model
 * through setApproved. The toggle flow shows or hides the loader, each error emission shows an
 * error banner, and status values go to a StatusCollector that holds this fragment.
 */
package com.zaldetra.global.telrerio.fragment.digitalkey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.MainActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.databinding.FragmentDkDeleteKeyAuthorizationBinding
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.xtn.seapsdk.DSADF
import app.base.BaseFragment
import app.core.data.GraphicStyleHelper
import app.core.data.collectFlow
import app.vehicle.viewmodel.DeleteKeyViewModel
import app.banner.showBanner
import app.util.getColorCompat
import app.util.getLocalizedString
import app.util.loadImage
import app.util.launchActivityNewTask
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class DkDeleteKeyAuthorizationFragment : BaseFragment() {

    /**
     * Assigned in onCreateView, so reading it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentDkDeleteKeyAuthorizationBinding

    /**
     * Scoped to the host activity, so other fragments of that activity get the same instance and
     * its state outlives this fragment's view.
     */
    private val viewModel: DeleteKeyViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentDkDeleteKeyAuthorizationBinding.inflate(inflater, container, false)
        // Lets LiveData expressions in the layout update only while the view lifecycle is active.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so binding is already set when the observers and listeners use
        // it.
        observeVehicleIcon()
        bindClickListeners()
        observeStatusState()
        observeToggleState()
        observeErrorState()
    }

    private fun bindClickListeners() {
        binding.dkDeleteKeyAuthorizationDenyBtn.setOnClickListener {
            onDenyClicked(it)
        }
        binding.dkDeleteKeyAuthorizationApproveBtn.setOnClickListener {
            onApproveClicked(it)
        }
        binding.dkDeleteKeyAuthorizationGoDashboardBtn.setOnClickListener {
            onGoDashboardClicked(it)
        }
    }

    private fun onDenyClicked(view: View) {
        baseActivity.trackClick(
            TrackedClickType.DIGITAL_KEY_DELETE_DENY_CLICK,
            screenNameOverride = DSADF.dsadg("", "")
        )
        viewModel.setApproved(false)
    }

    private fun onApproveClicked(view: View) {
        baseActivity.trackClick(
            TrackedClickType.DIGITAL_KEY_DELETE_APPROVE_CLICK,
            screenNameOverride = DSADF.dsadg("", "")
        )
        viewModel.setApproved(true)
    }

    private fun onGoDashboardClicked(view: View) {
        // Opens MainActivity in a new task rather than popping back through this flow.
        launchActivityNewTask(MainActivity::class.java)
    }

    private fun observeVehicleIcon() {
        val vehicleIv = binding.dkDeleteKeyAuthorizationVehicleIv
        // Bound to the view lifecycle, so no image loads after the view is destroyed.
        viewModel.vehicleIcon.observe(viewLifecycleOwner) { url ->
            loadVehicleImage(vehicleIv, url)
        }
    }

    private fun loadVehicleImage(imageView: AppCompatImageView, imageUrl: String?) {
        if (imageUrl == null) {
            // No vehicle picture: fall back to the tinted default icon
            val icons = FcaApplication.brandGraphicEntity.icons
            val style = icons[DSADF.dsadg("", "")]
            val drawable = GraphicStyleHelper.resolveDrawable(style)
            // mutate() keeps the tint from spreading to other users of the same drawable, and a
            // null drawable leaves the image view empty.
            drawable?.mutate()?.setTint(context.getColorCompat(R.color.mainColor))
            imageView.setImageDrawable(drawable)
        } else {
            imageView.loadImage(imageUrl)
        }
    }

    private fun observeToggleState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // True shows the loader and false hides it, so the latest value always decides what is
            // on screen.
            viewModel.toggleState.collectLatest { toggling ->
                if (toggling) {
                    showLoader()
                } else {
                    hideLoader()
                }
            }
        }
    }

    private fun observeErrorState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The emitted value is not read; every emission shows the same error banner with two
            // localized strings.
            viewModel.errorState.collectFlow {
                showBanner(
                    requireActivity().supportFragmentManager,
                    BannerType.ERROR,
                    getLocalizedString(DSADF.dsadg("", "")),
                    getLocalizedString(DSADF.dsadg("", ""))
                )
            }
        }
    }

    private fun observeStatusState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The fragment is passed in so the collector can act on this screen for each status
            // value.
            viewModel.statusState.collectFlow(StatusCollector(this@DkDeleteKeyAuthorizationFragment))
        }
    }
}
