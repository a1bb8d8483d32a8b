/*
 * Shows a marketplace partner consent screen. It hides the host toolbar, loads the partner logo
 * with Glide, and offers close and continue buttons that each report a tracked click. Continue
 * acts only when the partner's isConsentApplicable is true. With the checkbox unchecked it opens
 * the invalid-consent URL. With it checked, it opens the valid-consent URL if consent is already
 * recorded, or else calls loadProduct. The productStatus observer then records consent and opens
 * the link on SUCCESS, shows an error banner on ERROR, and shows the loader otherwise; the
 * back-press callback blocks back navigation only during LOADING.
 */
package com.zaldetra.global.telrerio.fragment.marketplace

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import app.banner.showTopBanner
import app.core.data.Logger
import app.data.repository.ApiResult2
import app.base.BaseFragment
import app.util.createLottieDrawable
import app.util.getLocalizedString
import app.util.gone
import app.util.openUrl
import app.vehicle.viewmodel.MarketplaceViewModel
import com.bumptech.glide.Glide
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.MarketplaceActivity
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.model.MarketplaceModel
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedCheckBox

class MarketplaceConsentEngieFragment : BaseFragment() {

    /**
     * Activity-scoped, so partner data and productStatus are shared with other fragments of the
     * same activity.
     */
    private val mViewModel: MarketplaceViewModel by activityViewModels()

    // Enabled only while the consent request is loading, so back presses are swallowed then
    private val mOnBackPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with this fragment as lifecycle owner, so the dispatcher drops the callback
        // when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, mOnBackPressedCallback)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_marketplace_consent_engie, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val textViewEngieConsent = view.findViewById<LocalizedButton>(R.id.positive_btn)
        // The as cast throws ClassCastException if the host is not a MarketplaceActivity.
        val mktPlaceActivity = hostActivity as MarketplaceActivity
        val toolbar = mktPlaceActivity.findViewById<View>(R.id.toolbar)
        toolbar.gone()
        hostActivity.stopPrimaryLoader()

        // Glide shows this Lottie drawable while the logo loads and the error placeholder if
        // loading fails.
        val mPlaceholderImage: Drawable? =
            context.createLottieDrawable(R.raw.lottie_fsloaderv2, 0.5f)
        val imageUrl = MarketplaceModel.getFormattedImageUrl(
            mViewModel.partner?.partnerStackedLogo, hostActivity.settingsHelper.imageBaseUrl()
        )
        val imageView = view.findViewById<ImageView>(R.id.image_engie_logo)
        val requestCreator = Glide.with(this).load(imageUrl).placeholder(mPlaceholderImage)
            .error(R.drawable.marketplace_error_placeholder).fitCenter()
        requestCreator.into(imageView)

        textViewEngieConsent.setTextColor(Color.WHITE)

        val closeAppCompatImageView = view.findViewById<AppCompatImageView>(R.id.close_engie_btn)
        closeAppCompatImageView.setOnClickListener {
            findNavController().popBackStack()

            // Click tracking
            val partnerName = mViewModel.partnerName
            // No click is tracked when partnerName is null.
            partnerName?.let {
                hostActivity.trackClick(
                    type = TrackedClickType.MARKETPLACE_PARTNER_CONSENT_CLOSED_CLICK,
                    name = "marketplace-$partnerName:exit",
                    value = partnerName
                )
            }
        }

        // Continue: opens the partner link, requesting consent first when needed
        textViewEngieConsent.setOnClickListener {
            // When the partner is null or consent is not applicable, the click does nothing, not
            // even tracking.
            if (mViewModel.partner?.isConsentApplicable == true) {
                // For partnerName "Acme" the tracked name is
                // "marketplace-Acme:continue-privacy-ok" when checked, or
                // "marketplace-Acme-continue" when unchecked.
                val marketplaceId = "marketplace-${mViewModel.partnerName}"
                //If the checkbox is checked, consent is required before opening the link
                val deepLink = when (view.findViewById<LocalizedCheckBox>(R.id.consent_engie_check_box).isChecked) {
                    true -> {
                        //Open the link directly if consent was already given, otherwise request it
                        if (mViewModel.partner?.consents?.consent == true) {
                            openEngieExternalLink(mViewModel.getUrlFor(isConsentValid = true))
                        } else {
                            // Starts the consent request; the link opens later, only when the
                            // observer below sees SUCCESS.
                            mViewModel.loadProduct(mViewModel.partner?.partnerID.toString())
                        }
                        "$marketplaceId:continue-privacy-ok"
                    }
                    else -> {
                        openEngieExternalLink(mViewModel.getUrlFor(isConsentValid = false))
                        "$marketplaceId-continue"
                    }
                }

                // Click tracking
                val partnerName = mViewModel.partnerName
                partnerName?.let {
                    hostActivity.trackClick(
                        type = TrackedClickType.MARKETPLACE_PARTNER_CONSENT_ACCEPTED_CLICK,
                        name = deepLink,
                        value = partnerName
                    )
                }
            }
        }

        //Result of the consent request
        val observerProductSheetResult = Observer<ApiResult2.Status?> { result ->
            result?.let {
                // Resetting to null keeps a delivered result from being handled again by a later
                // observer; the null emission itself is skipped by the let.
                mViewModel.productStatus.value = null
                when (result) {
                    ApiResult2.Status.SUCCESS -> {
                        //Consent accepted
                        mViewModel.acceptConsent()
                        // Consent is recorded in the view model first, then the valid-consent URL
                        // is built and opened.
                        openEngieExternalLink(mViewModel.getUrlFor(isConsentValid = true))
                    }
                    ApiResult2.Status.ERROR -> {
                        //Error
                        showTopBanner(
                            manager = hostActivity.supportFragmentManager,
                            type = BannerType.ERROR,
                            title = getLocalizedString("MP_32"),
                            subtitle = getLocalizedString("MP_33")
                        )
                        // Stops the loader that the LOADING branch started, leaving the user on
                        // this screen after the banner.
                        hostActivity.stopPrimaryLoader()
                    }
                    else -> {
                        //Loading
                        hostActivity.startPrimaryLoader()
                    }
                }
                // Back presses are swallowed only while LOADING; SUCCESS and ERROR turn normal
                // back navigation on again.
                mOnBackPressedCallback.isEnabled = result == ApiResult2.Status.LOADING
            }
        }

        // Bound to the view lifecycle, so updates stop when the view is destroyed even though the
        // view model lives on.
        mViewModel.productStatus.observe(viewLifecycleOwner, observerProductSheetResult)
    }

    /**
     * Opens the URL and pops this screen. An empty URL is only logged, and the screen stays open.
     */
    fun openEngieExternalLink(deepLink: String) {
        if (deepLink.isEmpty()) Logger.log("DeepLink is empty: $deepLink")
        else {
            openUrl(deepLink)
            findNavController().popBackStack()
        }

    }
}
