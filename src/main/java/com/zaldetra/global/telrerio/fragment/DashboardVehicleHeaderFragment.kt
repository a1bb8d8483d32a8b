/*
 * Builds the dashboard's vehicle header: the brand logo, the header background and a picture of
 * the selected vehicle, with an optional promotions banner. onCreateView inflates the binding and
 * sets the car's constraints from the screen height. Each onResume observes the selected vehicle.
 * PIMS vehicles get an image URL built locally, and others have one fetched by VIN. Both paths end
 * in showVehicleImage, whose CarImageListener then calls setCarViewsVisible to show either the car
 * views or the car-less logo.
 */
package com.zaldetra.global.telrerio.fragment

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import app.base.BaseFragment
import app.core.data.PimsVehicleRepository
import app.util.NavUtils
import app.util.hide
import app.util.loadImage
import app.util.goneIf
import app.util.setVisible
import app.vehicle.viewmodel.DashboardViewModel
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zaldetra.global.telrerio.activity.NotificationsTrayActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.databinding.FragmentV2DashboardVehicleheaderBinding
import com.xtn.seapsdk.DSADF

class DashboardVehicleHeaderFragment : BaseFragment() {

    /**
     * Assigned only in onCreateView, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentV2DashboardVehicleheaderBinding
    private val viewModel: DashboardViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentV2DashboardVehicleheaderBinding.inflate(inflater, container, false)
        updateCarConstraints()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The label stays visible only while connectivityChecker reports enabled. The same check
        // suppresses the promotions banner.
        binding.demoModeLabel.goneIf(!hostActivity().connectivityChecker.isEnabled())
    }

    override fun onResume() {
        super.onResume()

        // Observing with viewLifecycleOwner stops delivery once the view is destroyed. A null
        // vehicle leaves every view as it was.
        FcaApplication.repository.getSelectedVehicleLiveData()
            .observe(viewLifecycleOwner, Observer<VehicleDetails?> { vehicleDetails ->
                if (vehicleDetails != null) {
                    // Logo
                    val icon =
                        app.core.data.GraphicStyleHelper.resolveDrawable(
                            FcaApplication.brandGraphicEntity
                                .icons[DSADF.dsadg("", "")]
                        )
                    // Both logo views always share one state: the same drawable, or both hidden
                    // when the icon key resolves to nothing.
                    listOf(
                        binding.ivLogo,
                        binding.ivLogoNoCar,
                    ).let { ivLogos ->
                        if (icon != null) ivLogos.forEach { it.setImageDrawable(icon) }
                        else ivLogos.forEach { it.hide() }
                    }

                    // Header background
                    listOf(
                        binding.headerBackground,
                        binding.headerBackgroundPromotions,
                    ).forEach { it.setImageDrawable(FcaApplication.graphicStyle().backgroundImage) }

                    // Vehicle image
                    if (vehicleDetails.vehicle?.isPIMSVehicle() == true) {
                        // PIMS vehicles need no network call because their URL comes from the
                        // stored vehicleImageURL.
                        showVehicleImage(PimsVehicleRepository.buildImageUrl(vehicleDetails.vehicle?.vehicleImageURL))
                    } else {
                        // The VIN may be null; it is passed on unchanged to the repository.
                        requestVehicleImage(vehicleDetails.vehicle?.vin)
                    }

                }
            })
    }

    private fun requestVehicleImage(vin: String?) {
        FcaApplication.repository.fetchVehicleImage(
            vin, false,
            NavUtils.getScreenWidth(hostActivity())
        ) { vehicleImageResult ->
            if (isAdded && vehicleImageResult.status != app.data.repository.ApiResult2.Status.LOADING) {
                // An error or an empty item list yields null here, and showVehicleImage then falls
                // back to the logo-only layout.
                val preciseImageUrl = vehicleImageResult.data
                    ?.items
                    ?.firstOrNull()
                    ?.preciseImageURL
                showVehicleImage(preciseImageUrl)
            }
        }
    }

    private fun showVehicleImage(imageUrl: String?) {
        app.core.data.DebugLog.log("VEHICLE IMAGE $imageUrl")
        // The car views are hidden up front, but loadImage still runs, so the listener decides the
        // final visibility.
        if (imageUrl == null || imageUrl == DSADF.dsadg("", "")) {
            setCarViewsVisible(false)
        }
        binding.ivCar.loadImage(
            imageUrl = imageUrl,
            requestListener = CarImageListener(this)
        )
    }

    private fun setCarViewsVisible(isVisible: Boolean) {
        // This is the inverse of the other three views: the car-less logo shows exactly when the
        // car is hidden.
        binding.ivLogoNoCar.goneIf(isVisible)
        binding.ivLogo.setVisible(isVisible)
        binding.ivCar.setVisible(isVisible)
        binding.ivCarOverflowBackground.setVisible(isVisible)
    }

    private fun observePromotions() {
        // This flag is captured by the observer, so loadPromotions runs at most once per call. For
        // example, emissions true, false, true trigger a single load.
        var requestPromotions = false
        viewModel.promotionsEnabled()
            .observe(viewLifecycleOwner) { isPromotionsEnabled ->
                val isPromotionsBannerDisplay = isPromotionsEnabled && !hostActivity().connectivityChecker.isEnabled()
                if (isPromotionsBannerDisplay && !requestPromotions) {
                    viewModel.loadPromotions()
                    requestPromotions = true
                }
                // The two background views swap so that exactly one is visible for either value of
                // the banner flag.
                binding.headerBackground.goneIf(isPromotionsBannerDisplay)
                binding.headerBackgroundPromotions.setVisible(isPromotionsBannerDisplay)
                binding.promotionsDashboardLayout.setVisible(isPromotionsBannerDisplay)
            }
        binding.promotionsDashboardLayout.setOnClickListener {
            viewModel.onPromotionsClicked()
            // The click records the event in the view model before opening the notifications tray.
            startActivity(Intent(requireContext(), NotificationsTrayActivity::class.java))
        }
    }

    private fun updateCarConstraints() {
        // The 610 threshold is compared against whatever unit NavUtils.getScreenHeight returns.
        val height = NavUtils.getScreenHeight(hostActivity())

        val ivCarOverflowBackgroundParam = (binding.ivCarOverflowBackground.layoutParams as ConstraintLayout.LayoutParams)
        // With height 800, the overflow background's bottom follows ivCar. With 600, this bottom
        // constraint is cleared.
        ivCarOverflowBackgroundParam.bottomToBottom = if (height > 610) binding.ivCar.id else -1 // NO_ID=-1
        binding.ivCarOverflowBackground.layoutParams = ivCarOverflowBackgroundParam

        val ivCarParam = (binding.ivCar.layoutParams as ConstraintLayout.LayoutParams)
        // With height 800, ivCar is pinned between the header background's bottom edges. With 600,
        // it hangs from the overflow background's bottom, and its top constraint is cleared.
        ivCarParam.bottomToBottom = if (height > 610) binding.headerBackground.id else binding.ivCarOverflowBackground.id
        ivCarParam.topToBottom = if (height > 610) binding.headerBackground.id else -1 // NO_ID=-1
        // The modified params must be reassigned so the view requests a new layout.
        binding.ivCar.layoutParams = ivCarParam
    }

    // Shows the car views once the vehicle image is loaded, the logo otherwise
    private class CarImageListener(
        private val fragment: DashboardVehicleHeaderFragment,
    ) : RequestListener<Drawable> {

        /**
         * Returning false lets Glide still apply its own failure handling to the target.
         */
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean,
        ): Boolean {
            fragment.setCarViewsVisible(false)
            return false
        }

        /**
         * Returning false lets Glide place the drawable into ivCar itself.
         */
        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>,
            dataSource: DataSource,
            isFirstResource: Boolean,
        ): Boolean {
            fragment.setCarViewsVisible(true)
            return false
        }
    }
}
