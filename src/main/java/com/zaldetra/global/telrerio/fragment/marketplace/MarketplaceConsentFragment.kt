/*
 * Asks the user to consent before a partner product link opens, using the url and openApp values
 * read from the fragment arguments. Accepting calls loadProduct for the current partner, and
 * productStatus then drives the page. Success records the consent and opens the link, error shows
 * a banner, and any other status shows the loader. Both final statuses reset productStatus to null
 * before acting, and the observer ignores null, so a result is handled only once. Declining just
 * pops the page. Both buttons report a tracked click when a partner name is known.
 */
package com.zaldetra.global.telrerio.fragment.marketplace

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import app.banner.showTopBanner
import app.base.BaseFragment
import app.data.repository.ApiResult2
import app.util.getLocalizedString
import app.util.openUrl
import app.util.openUrlOrStore
import app.vehicle.viewmodel.MarketplaceViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

/** Asks the partner consent before a product link opens (url, in the partner's app when openApp). */
class MarketplaceConsentFragment : BaseFragment() {

    private val viewModel: MarketplaceViewModel by activityViewModels()

    /**
     * Read lazily on first use, after the arguments are attached; a missing value gives an empty
     * url.
     */
    private val url: String by lazy { arguments?.getString(DSADF.dsadg("", "")).orEmpty() }
    /**
     * True only when the argument is present and true, since getBoolean yields false for a missing
     * key.
     */
    private val openApp: Boolean by lazy { arguments?.getBoolean(DSADF.dsadg("", "")) == true }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_marketplace_consent, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<LocalizedTextView>(R.id.message_text_view).text = getLocalizedString(DSADF.dsadg("", ""))
        view.findViewById<LocalizedButton>(R.id.positive_btn).apply {
            text = getLocalizedString(DSADF.dsadg("", ""))
            setOnClickListener {
                viewModel.loadProduct(viewModel.partner?.partnerID.toString())
                track(TrackedClickType.MARKETPLACE_PARTNER_CONSENT_ACCEPTED_CLICK)
            }
        }
        view.findViewById<LocalizedButton>(R.id.decline_button).apply {
            text = getLocalizedString(DSADF.dsadg("", ""))
            setOnClickListener {
                findNavController().popBackStack()
                track(TrackedClickType.MARKETPLACE_PARTNER_CONSENT_CLOSED_CLICK)
            }
        }
        viewModel.productStatus.observe(viewLifecycleOwner) { status ->
            when (status ?: return@observe) {
                ApiResult2.Status.SUCCESS -> {
                    viewModel.productStatus.value = null
                    hideLoader()
                    // Consent is recorded only after the product has loaded successfully, and
                    // before the link opens.
                    viewModel.acceptConsent()
                    openLink()
                }
                // On error the consent is not recorded and the page stays open, so the user can
                // accept again.
                ApiResult2.Status.ERROR -> {
                    viewModel.productStatus.value = null
                    hideLoader()
                    showTopBanner(
                        manager = hostActivity.supportFragmentManager,
                        type = BannerType.ERROR,
                        title = getLocalizedString(DSADF.dsadg("", "")),
                        subtitle = getLocalizedString(DSADF.dsadg("", ""))
                    )
                }
                else -> showLoader()
            }
        }
    }

    /**
     * Passes url and the app id to openUrlOrStore only when openApp is set and the partner has a
     * non-empty Android app id; otherwise openUrl opens the url. The consent page is popped in
     * both cases.
     */
    private fun openLink() {
        val appId = viewModel.partner?.customExtension?.appIds?.android
        if (openApp && !appId.isNullOrEmpty()) context.openUrlOrStore(url, appId) else openUrl(url)
        findNavController().popBackStack()
    }

    private fun track(type: TrackedClickType) {
        // Nothing is tracked when the partner name is unknown; otherwise the name is prefixed with
        // "marketplace-" for the click name and sent as is for the value.
        val partnerName = viewModel.partnerName ?: return
        hostActivity.trackClick(type = type, name = "marketplace-$partnerName", value = partnerName)
    }
}
