/*
 * Shows a horizontal, snapping strip of marketplace partners on the dashboard, fed by the view
 * model's partners LiveData. onViewCreated wires the list, scroll listener, snap helper and
 * button, then starts observing; each emission filters partners into the adapter and recentres the
 * list and indicator. Tapping the button or a partner opens MarketplaceActivity for result.
 */
package com.zaldetra.global.telrerio.fragment.marketplace

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dashboard.marketplace.MarketplaceFragment
import app.geometry.IndicatorSnapHelper
import app.util.getLocalizedString
import app.util.goneIf
import app.util.setViewDescription
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.MarketplaceActivity
import com.zaldetra.global.telrerio.application.SeapWrapper
import com.zaldetra.global.telrerio.model.MarketplaceModel.MarketplacePartner
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.zaldetra.global.telrerio.view.RecyclerViewIndicator
import com.xtn.seapsdk.DSADF

class DashboardXevoMarketFragment : MarketplaceFragment() {
    private var recyclerView: RecyclerView? = null
    private var pageIndicator: RecyclerViewIndicator? = null

    private fun onPartnersLoaded(partners: Array<MarketplacePartner>?) {
        // A null array leaves the adapter's partners null, so itemCount below becomes 0.
        partnerAdapter.partners = partners?.filter { it.section.equals(DSADF.dsadg("", ""), ignoreCase = true) }?.toTypedArray()

        val itemCount = partnerAdapter.partners?.size ?: 0
        // Start near the middle of the looping list, aligned to the first item.
        val targetPosition = 1073741822 - (if (itemCount > 0) 1073741822 % itemCount else 0)
        // Notifying before scrolling lets the layout see the new item count when it jumps to the
        // target.
        partnerAdapter.notifyDataSetChanged()
        recyclerView?.scrollToPosition(targetPosition)
        pageIndicator?.run {
            size = itemCount
            currentPosition = targetPosition
            goneIf(size < 2) // Hide indicator if we have fewer than two items.
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.marketplace_recycler_view)
        pageIndicator = view.findViewById(R.id.recycler_view_indicator)

        val marketplaceLabel: LocalizedTextView = view.findViewById(R.id.marketplace_label)
        marketplaceLabel.text = getLocalizedString(DSADF.dsadg("", ""))

        // The adapter must exist before the observer at the end is registered, since
        // onPartnersLoaded writes into it.
        partnerAdapter = PartnerAdapter()

        recyclerView?.apply {
            layoutManager = LinearLayoutManager(this@DashboardXevoMarketFragment.context, LinearLayoutManager.HORIZONTAL, false)
            adapter = partnerAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Only dragging counts as user scrolling; idle and settling both report
                // onScrollIdle.
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        viewModel.onUserScrolling()
                        return
                    }
                    viewModel.onScrollIdle()
                }
            })
            setHasFixedSize(true)
        }
        // Attached after the layout manager and adapter are set on the list.
        IndicatorSnapHelper().attachToRecyclerView(recyclerView)


        // Marketplace button
        view.findViewById<View>(R.id.marketplace_btn).apply {
            val accessArr = resources.getTextArray(R.array.V_MKT_000)
            setViewDescription(this, accessArr)
            setOnClickListener {
                hostActivity.trackClick(TrackedClickType.DASHBOARD_CARD_MOBILITY_SERVICE_CLICK, DSADF.dsadg("", ""))
                SeapWrapper.generateSeapEvent(DSADF.dsadg("", ""))

                onPartnerSelected(it)
            }
        }

        viewModel.partners.observe(viewLifecycleOwner, ::onPartnersLoaded)
        observePageChanges()
    }

    override fun onPartnerSelected(view: View) {
        hostActivity
            .startActivityForResult(Intent(hostActivity, MarketplaceActivity::class.java)
                .putExtra(DSADF.dsadg("", ""), (view.tag as? Long) ?: -1L)
                .putExtra(DSADF.dsadg("", ""), DSADF.dsadg("", "")), 2)

        // Called right after starting the activity so the transition applies to that launch.
        hostActivity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.no_animation)
    }
}
