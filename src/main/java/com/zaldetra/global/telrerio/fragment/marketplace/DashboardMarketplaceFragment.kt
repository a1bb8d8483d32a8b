/*
 * Shows the dashboard's horizontal carousel of marketplace partners, with a page indicator. A
 * partner tap goes either to a consent or deep-link flow or to a separate marketplace activity.
 * Partners arrive through the view model's LiveData, are filtered by vehicle feature flags and
 * narrowed to favourites when any match. They are then shuffled and given to the adapter.
 * onViewCreated must run first, because it creates the adapter and sets up the observers that
 * later callbacks rely on.
 */
package com.zaldetra.global.telrerio.fragment.marketplace

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.marketplace.navigation.MarketplaceDirections2
import app.dashboard.marketplace.MarketplaceFragment
import app.core.data.Logger
import app.core.common.main.data.TrackingState.trackClick
import androidx.navigation.fragment.findNavController
import app.util.VehicleHelper
import app.util.openUrl
import app.util.goneIf
import app.util.setViewDescription
import app.geometry.IndicatorSnapHelper
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.MarketplaceActivity
import com.zaldetra.global.telrerio.application.SeapWrapper
import com.zaldetra.global.telrerio.model.MarketplaceModel
import com.zaldetra.global.telrerio.model.MarketplaceModel.MarketplacePartner
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.RecyclerViewIndicator
import com.xtn.seapsdk.DSADF

class DashboardMarketplaceFragment : MarketplaceFragment() {
    /**
     * Holds the filtered and shuffled partners. onResume shuffles this array again and then
     * notifies the adapter.
     */
    private var marketplacePartners: Array<MarketplacePartner>? = null
    private var recyclerView: RecyclerView? = null
    private var recyclerViewIndicator: RecyclerViewIndicator? = null


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        partnerAdapter = PartnerAdapter()
        recyclerView = view.findViewById(R.id.marketplace_recycler_view)
        recyclerViewIndicator = view.findViewById(R.id.recycler_view_indicator)
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(this@DashboardMarketplaceFragment.context, RecyclerView.HORIZONTAL, false)
            adapter = partnerAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // A drag only notifies the view model. Any other state, settling or idle,
                    // records the first visible item as currentPage and reports the scroll.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        viewModel.onScrollIdle()
                    } else {
                        currentPage =
                            (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                        // The indicator moves only when scrolling has fully stopped and the view
                        // model reports isAtFirstItem as true.
                        if (viewModel.isAtFirstItem().value == true && newState == RecyclerView.SCROLL_STATE_IDLE) {
                            recyclerViewIndicator?.currentPosition = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                        }
                        viewModel.onScrolled()
                    }
                }
            })
            this.setHasFixedSize(true)
            this.isNestedScrollingEnabled = false
        }
        IndicatorSnapHelper().apply {
            attachToRecyclerView(recyclerView)
        }
        val marketplaceBtn: View? = view.findViewById(R.id.marketplace_btn)
        marketplaceBtn?.let {
            val txSpeakDescription = it.resources.getTextArray(R.array.V_MKT_000)
            setViewDescription(it, txSpeakDescription)
            // Each tap sends two click-tracking events and one SDK event. It then passes the
            // button itself to onPartnerSelected, so the button's tag decides the route.
            it.setOnClickListener {
                host.trackClick(TrackedClickType.DASHBOARD_CARD_MOBILITY_SERVICE_CLICK, screenNameOverride = DSADF.dsadg("", ""), name = DSADF.dsadg("", ""))
                host.trackClick(TrackedClickType.MARKETPLACE_NEW_DASHBOARD_CHEVRON_CLICK, screenNameOverride = DSADF.dsadg("", ""))
                SeapWrapper.generateSeapEvent(DSADF.dsadg("", ""))
                onPartnerSelected(it!!)
            }
        }

        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so late
        // loads don't reach views that no longer exist.
        viewModel.getPartners().observe(this.viewLifecycleOwner, ::onPartnersLoaded)

        observePageChanges()
    }

    private fun onPartnersLoaded(partners: Array<MarketplacePartner>?) {
        // Null partners leave marketplacePartners null. The adapter then gets null and the
        // indicator size becomes 0.
        marketplacePartners = partners?.let { PartnerModel ->
            val enabledPartners =
                PartnerModel.filter {
                    VehicleHelper.isPartnerEnabled(
                        it,
                        viewModel.isCslEnabled(),
                        viewModel.isEngieEnabled(),
                        viewModel.isTcuEnabled(),
                        viewModel.isPhevEnabled()
                    )
                }
            val favoritePartnerIds = viewModel.getFavoritePartnerIds()
            // Example: enabled partners A, B and C with favourites {B} give [B]. With no matching
            // favourite, ifEmpty falls back to all three enabled partners.
            val partnerModelArray = enabledPartners.filter { it.partnerID in favoritePartnerIds }
            partnerModelArray.ifEmpty { enabledPartners }.toTypedArray().apply {
                shuffle()
            }
        }

        partnerAdapter.partners = marketplacePartners
        val partnersSize = partnerAdapter.partners?.size ?: 0
        partnerAdapter.notifyDataSetChanged()
        recyclerView?.smoothScrollToPosition(0)
        recyclerViewIndicator?.apply {
            size = partnersSize
            currentPosition = 0
            // The indicator is hidden for zero or one partner, since one page has nothing to
            // indicate.
            goneIf(size < 2)
        }
    }

    override fun onPartnerSelected(view: View) {
        // The tapped partner is found by comparing each partnerID with the view's tag. The search
        // runs over the unfiltered LiveData value, not over the shuffled array.
        val selectedPartner =
            viewModel.getPartners().value?.filter { it.partnerID == view.tag }?.toTypedArray()

        when (view.tag) {
            MarketplaceModel.Partner.ENGIE -> {
                selectedPartner?.let {
                    if (it[0].isConsentApplicable == true) {
                        // The partner's own consent flag wins when it is non-null. Otherwise the
                        // vehicle's Engie acceptance is used, and otherwise false.
                        val isConsentAccepted = it[0].consents?.consent ?: viewModel.getVehicleDetails().value?.vehicle?.concentEngieAccept ?: false
                        if (isConsentAccepted) {
                            // A link opens only if consent or consent4 is true. So when acceptance
                            // comes only from the vehicle details and both partner flags are null,
                            // nothing happens.
                            if (it[0].consents?.consent == true || it[0].consents?.consent4 == true) {
                                openDeepLink(viewModel.buildDeepLink(true, it[0]))
                            }
                        } else {
                            findNavController().navigate(MarketplaceDirections2.openMarketplaceConsent())
                        }
                    }
                }
            }
            else -> {
                val i = Intent(host, MarketplaceActivity::class.java)
                // A tag that isn't a Long is sent as -1.
                i.putExtra(DSADF.dsadg("", ""), view.tag as? Long ?: -1L)
                    .putExtra(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
                // Request code 2 lets the host tell this activity's result apart from others.
                host.startActivityForResult(i, 2)
                host.overridePendingTransition(
                    R.anim.anim_slide_in_left,
                    R.anim.no_animation
                )
            }
        }
    }

    private fun openDeepLink(state: String) {
        // An empty link is only logged and never opened.
        if (state.isEmpty()) {
            Logger.log("DeepLink is empty: $state")
            return
        }
        openUrl(state)
    }

    override fun onResume() {
        super.onResume()
        // Each resume reorders the kept partners and redraws them. The indicator position is not
        // reset here.
        marketplacePartners?.shuffle()
        partnerAdapter.notifyDataSetChanged()
    }
}
