/*
 * Shows a screen listing third-party partners with checkboxes and lets the user revoke their
 * access. Checkbox toggles go to a view model shared with the host activity, which publishes the
 * list back through partnerItems. The revoke button only opens a confirmation pop-up.
 * revokeSelectedPartners reads the checked rows from the adapter, splits them by isExev and starts
 * one revocation request per non-empty group. Observers bound to the view lifecycle render the
 * list, the loader, the result banners and analytics events, so onCreateView must set binding
 * before onViewCreated runs.
 */
package app.vehicle.info

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import app.base.BaseFragment
import app.banner.showBanner
import app.core.data.AnalyticsTracker
import app.core.data.DebugLog
import app.core.data.GraphicStyleHelper
import app.core.data.PopUpHelper
import app.core.data.observeLiveData
import app.format.getLocaleFor
import app.ui.adapter.SecureDeliveryAdapter
import app.util.getLocalizedString
import app.util.gone
import app.vehicle.viewmodel.SecureDeliveryViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.AccountProfileActivity
import com.zaldetra.global.telrerio.databinding.FragmentAccountSecureDeliveryServiceBinding
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.model.securedeliveryservice.RevokeThirdPartyResponses
import com.zaldetra.global.telrerio.model.securedeliveryservice.extractSelectedPartners
import com.zaldetra.global.telrerio.model.securedeliveryservice.extractSelectedPartnersId
import com.zaldetra.global.telrerio.utils.LinkType
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.xtn.seapsdk.DSADF

class SecureDeliveryFragment :
    BaseFragment(),
    SecureDeliveryAdapter.SecureDeliveryListener {
    companion object {
        /**
         * Passed to PopUpHelper.showPopUp as the identifier of the revoke confirmation pop-up.
         */
        const val REQUEST_CODE = 1000011
    }

    lateinit var binding: FragmentAccountSecureDeliveryServiceBinding
    /**
     * activityViewModels scopes the view model to the host activity, so the checked state outlives
     * this fragment's view.
     */
    private val viewModel: SecureDeliveryViewModel by activityViewModels()
    /**
     * Built once per fragment instance with this fragment as its listener, and attached again to
     * the RecyclerView in each onViewCreated.
     */
    val adapter: SecureDeliveryAdapter = SecureDeliveryAdapter(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentAccountSecureDeliveryServiceBinding.inflate(inflater, container, false)
        // Without a lifecycle owner, binding expressions on viewModel LiveData would not update
        // the layout.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel

        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        binding.revokeAccessButton.setStyles(LocalizedButton.Style.DEEPGRAY, LocalizedButton.Style.GREY)

        (host as AccountProfileActivity).findViewById<View>(R.id.toolbar).gone()

        binding.sdsToolbar.setBackgroundColor(GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).navigationBarColor)

        binding.sdsBackArrow.setOnClickListener {
            (host as AccountProfileActivity).onBackPressed()
        }

        // OR keeps the existing paint flags and only adds underlining.
        binding.sdsSelectButton.paintFlags = binding.sdsSelectButton.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        binding.revokeAccessButton.setOnClickListener {
            // The pop-up gets a title, a message and two label/resource-array pairs, tagged with
            // REQUEST_CODE.
            PopUpHelper.showPopUp(
                getLocalizedString(DSADF.dsadg("", "")),
                getLocalizedString(DSADF.dsadg("", "")),
                arrayListOf(
                    getLocalizedString(DSADF.dsadg("", "")) to R.array.V_SDS_008,
                    getLocalizedString(DSADF.dsadg("", "")) to R.array.V_SDS_003,
                ),
                REQUEST_CODE,
            )
        }

        binding.thirdPartiesRecyclerview.adapter = adapter

        observeViewModel()
    }

    private fun observeViewModel() {
        // The submitted list becomes adapter.currentList, which revokeSelectedPartners later
        // filters for checked rows.
        viewModel.partnerItems.observe(viewLifecycleOwner) { adapter.submitList(it) }

        viewModel.busy.observe(viewLifecycleOwner) { if (it) showLoader() else hideLoader() }

        // true shows a success banner and false an error banner; both paths then call
        // clearRevokeResults.
        observeLiveData(viewModel.revokeOutcome, viewLifecycleOwner) { success ->
            if (success) {
                DebugLog.log(DSADF.dsadg("", ""))

                showBanner(
                    requireActivity().supportFragmentManager,
                    BannerType.SUCCESS,
                    getLocalizedString(DSADF.dsadg("", "")),
                    getLocalizedString(DSADF.dsadg("", "")),
                )
            } else {
                showBanner(
                    requireActivity().supportFragmentManager,
                    BannerType.ERROR,
                    getLocalizedString(DSADF.dsadg("", "")),
                    getLocalizedString(DSADF.dsadg("", "")),
                )
            }

            viewModel.clearRevokeResults()
        }

        // On success, the tracking path embeds a locale's country code, lowercased with that same
        // locale's rules. Errors go to the host's handleError, and any other response type is
        // ignored.
        viewModel.revokeSdsResult.observe(viewLifecycleOwner) {
            when (it) {
                is RevokeThirdPartyResponses.RevokeSdsThirdPartySuccess -> {
                    AnalyticsTracker.sendTrackingEvent(
                        host,
                        this,
                        "connectivity:${getLocaleFor(DSADF.dsadg("", "")).country.lowercase(getLocaleFor(DSADF.dsadg("", "")))}:account:secure-delivery-service:confirmation-success",
                        it.message,
                    )
                }
                is RevokeThirdPartyResponses.RevokeSdsThirdPartyError -> {
                    host!!.handleError(it.message)
                }
                else -> {}
            }
        }

        // Same handling as the SDS result, for the ExVe revocation stream.
        viewModel.revokeExVeResult.observe(viewLifecycleOwner) {
            when (it) {
                is RevokeThirdPartyResponses.RevokeExVeThirdPartySuccess -> {
                    AnalyticsTracker.sendTrackingEvent(
                        host,
                        this,
                        "connectivity:${getLocaleFor(DSADF.dsadg("", "")).country.lowercase(getLocaleFor(DSADF.dsadg("", "")))}:account:secure-delivery-service:confirmation-success",
                        it.message,
                    )
                }
                is RevokeThirdPartyResponses.RevokeExVeThirdPartyError -> {
                    host!!.handleError(it.message)
                }
                else -> {}
            }
        }
    }

    /**
     * The adapter reports each toggle with the partner id; the view model owns the checked flag
     * and returns it through partnerItems.
     */
    override fun onItemSelected(
        checked: Boolean,
        partnerId: String,
    ) {
        viewModel.setPartnerChecked(checked, partnerId)
    }

    /**
     * With no checked rows, it returns before tracking or requests. Otherwise, all checked
     * providers are tracked in one click event. Example: with two checked rows where isExev is
     * false and one where it is true, revokeSdsPartners gets a request built from the two rows and
     * revokeExVePartners gets one built from the single row.
     */
    fun revokeSelectedPartners() {
        val checked = adapter.currentList.filter { it.isCheckBoxChecked }
        if (checked.isEmpty()) return

        val formattedProviders = viewModel.formatPartnerIds(extractSelectedPartners(checked).providers)
        host!!.trackClick(
            TrackedClickType.GENERIC_CLICK,
            DSADF.dsadg("", ""),
            linkType = LinkType.CTA,
            value = formattedProviders,
        )

        val sdsItems = checked.filterNot { it.isExev }
        val sdsRevocationProviders = extractSelectedPartners(sdsItems)
        // Skips the SDS call when the non-ExEv rows give no providers.
        if (sdsRevocationProviders.providers.isNotEmpty()) {
            viewModel.revokeSdsPartners(sdsRevocationProviders)
        }

        val exevItems = checked.filter { it.isExev }
        val exevRevocationProvider = extractSelectedPartnersId(exevItems)
        // The ExEv providers are passed alongside the id-based request built from the same rows.
        val exevProviderIds = extractSelectedPartners(checked.filter { it.isExev }).providers

        // The ExVe call is gated on appId rather than on the provider list.
        if (exevRevocationProvider.appId.isNotEmpty()) {
            viewModel.revokeExVePartners(exevRevocationProvider, exevProviderIds)
        }
    }

    fun hideContentForAccessibility() {
        // Hide the container and its children from accessibility services
        binding.sdsFragmentContainer.importantForAccessibility =
            View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
    }

    /**
     * AUTO lets the system decide accessibility per view again, undoing
     * hideContentForAccessibility.
     */
    fun restoreAccessibility() {
        binding.sdsFragmentContainer.importantForAccessibility =
            View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
    }
}
