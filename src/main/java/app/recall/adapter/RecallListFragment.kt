/*
 * Shows the current vehicle's recalls grouped by status. onViewCreated observes the repository's
 * recall list for the vehicle's VIN, and each emission goes through showLastUpdate. showLastUpdate
 * groups the details with groupRecalls and refreshes the last-update label. groupRecalls builds a
 * flat list of section headers and rows, sets the notification dot on a VehicleInfoActivity host,
 * and passes the list to showRecallList, which installs a new adapter. Tapping a row opens
 * RecallActivity with the chosen detail as an extra.
 */
package app.recall.adapter

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.core.data.formatDateTime
import app.util.getLocalizedString
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.RecallActivity
import com.zaldetra.global.telrerio.activity.VehicleInfoActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.fragment.recall.RecallStatusAccessibility
import com.zaldetra.global.telrerio.model.RecallDetail
import com.zaldetra.global.telrerio.model.RecallList
import com.zaldetra.global.telrerio.model.RecallStatus
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF
import java.util.Date

/**
 * This fragment handles the recall screen
 */
class RecallListFragment : BaseFragment() {

    companion object {
        fun newInstance(): RecallListFragment {
            return RecallListFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val vin = appSettings.currentVehicle().vin
        // The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed, not
        // the fragment; every new emission rebuilds the whole list.
        FcaApplication.repository.getRecallList(vin).observe(viewLifecycleOwner,
            Observer {
                showLastUpdate(view, it)
            })
    }

    /**
     * Groups the recalls and shows or clears the "last update" message.
     */
    private fun showLastUpdate(view: View?, recallList: RecallList?) {
        // A null list or null details skips grouping, which leaves whatever adapter was set
        // before.
        recallList?.recallDetails?.run {
            groupRecalls(this)
        }

        // The timestamp is passed to Date(long), so it is read as milliseconds since the epoch and
        // then formatted together with a localized label.
        if (recallList?.lastSystemUpdateTime != null) {
            view?.apply {
                findViewById<LocalizedTextView>(R.id.vehicle_info_update)
                    ?.apply {
                        text = String.format(
                            DSADF.dsadg("", ""),
                            getLocalizedString(DSADF.dsadg("", "")),
                            formatDateTime(this@RecallListFragment.context, Date(recallList.lastSystemUpdateTime))
                        )
                    }
            }
        } else {
            // Without a timestamp the label is reset, so no stale date stays on screen.
            view?.apply {
                findViewById<LocalizedTextView>(R.id.vehicle_info_update)
                    ?.apply {
                        text = DSADF.dsadg("", "")
                    }
            }
        }
    }

    /**
     * Dismissal only matters for INCOMPLETE campaigns, and a null dismissStatus counts as not
     * dismissed. Statuses other than COMPLETE and INCOMPLETE land in no group. For example, A
     * (INCOMPLETE, dismiss null), B (INCOMPLETE, dismiss true) and C (COMPLETE) give six rows:
     * header, A, header, B, header, C.
     */
    fun groupRecalls(recalls: List<RecallDetail>) {
        val completedCampaigns = recalls.filter {
            RecallStatus.recallValueOf(it.campaignStatus) == RecallStatus.COMPLETE
        }.sortedBy { it.campaignType }

        val incompleteCampaigns = recalls.filter {
            RecallStatus.recallValueOf(it.campaignStatus) == RecallStatus.INCOMPLETE
                    && it.dismissStatus != true
        }.sortedBy { it.campaignType }

        val dismissedCampaigns = recalls.filter {
            RecallStatus.recallValueOf(it.campaignStatus) == RecallStatus.INCOMPLETE
                    && it.dismissStatus == true
        }.sortedBy { it.campaignType }

        // Sections always come in the order incomplete, dismissed, completed, with rows in each
        // sorted by campaignType, and an empty section gets no header.
        val cellItems = arrayListOf<RecallListItem>()
        if (incompleteCampaigns.isNotEmpty()) {
            cellItems.add(
                RecallListItem(
                    isHeader = true,
                    title = getLocalizedString(DSADF.dsadg("", "")),
                )
            )
            incompleteCampaigns.forEach {
                cellItems.add(
                    RecallListItem(
                        detail = it,
                        accessibility = RecallStatusAccessibility.Incomplete
                    )
                )
            }
        }

        if (dismissedCampaigns.isNotEmpty()) {
            cellItems.add(
                RecallListItem(
                    isHeader = true,
                    title = getLocalizedString(DSADF.dsadg("", "")),
                )
            )
            dismissedCampaigns.forEach {
                cellItems.add(
                    RecallListItem(
                        detail = it,
                        accessibility = RecallStatusAccessibility.Dismiss
                    )
                )
            }
        }

        if (completedCampaigns.isNotEmpty()) {
            cellItems.add(
                RecallListItem(
                    isHeader = true,
                    title = getLocalizedString(DSADF.dsadg("", "")),
                )
            )
            completedCampaigns.forEach {
                cellItems.add(
                    RecallListItem(
                        detail = it,
                        accessibility = RecallStatusAccessibility.Complete
                    )
                )
            }
        }

        // The dot is visible only while there are incomplete campaigns that are not dismissed;
        // dismissed ones do not count.
        val activity = host
        if (activity is VehicleInfoActivity) {
            (activity).setNotificationDotVisible(incompleteCampaigns.isNotEmpty())
        }

        showRecallList(cellItems)
    }

    /**
     * A new adapter and layout manager are created on each call, and nothing is shown if the view
     * is already gone.
     */
    private fun showRecallList(cellItems: ArrayList<RecallListItem>) {
        val adapter = RecallListAdapter(cellItems) { detail ->
            openRecallDetail(detail)
        }

        view?.findViewById<RecyclerView>(R.id.recall_list)?.run {
            this.adapter = adapter
            layoutManager = LinearLayoutManager(this@RecallListFragment.context)
        }
    }

    private fun openRecallDetail(detail: RecallDetail){
        val intent = Intent(host, RecallActivity::class.java)
        intent.putExtra(DSADF.dsadg("", ""), detail)
        startActivity(intent)
        // This is called right after startActivity so the new screen slides in while the current
        // one does not animate.
        host.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.no_animation)
    }

    /**
     * The layout supplies the recall_list and vehicle_info_update views; the lookups use safe
     * calls, so a missing id is skipped.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_recall_list, container, false)
    }
}
