/*
 * Shows one recall campaign from the vehicle's recall list as a dashboard widget, and opens a
 * follow-up screen on click. Binding picks one of two binders by whether any recall detail has one
 * of three campaign types. Each binder narrows the details through a chain of status filters,
 * takes the earliest-starting detail of a preferred type, then sets title, subtitle, icon and, in
 * one case, a formatted start date. Binding also sets trackingLabel, which onClick reads later, so
 * a click reports the state of the most recent bind.
 */
package app.dashboard.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.format.DateFormat
import android.view.View
import android.widget.ImageView
import app.format.getLocaleFor
import app.ui.adapter2.BaseRecyclerAdapter
import app.ui.base.BaseActivity
import app.util.getIconDrawable
import app.util.getLocalizedString
import app.util.toTitleCase
import app.vehicle.viewmodel3.VehicleViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.ServiceAndMaintenanceActivity
import com.zaldetra.global.telrerio.activity.ServiceAndMaintenanceEntryPoint
import com.zaldetra.global.telrerio.activity.VehicleInfoActivity
import com.zaldetra.global.telrerio.model.RecallDetail
import com.zaldetra.global.telrerio.model.RecallList
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.xtn.seapsdk.DSADF
import java.text.SimpleDateFormat
import java.util.Date

/**
 * vehicle and recallList are read at bind and click time and may be null; a null list leads every
 * binder to its default texts, with no icon set.
 */
class RecallWidget(
    var activity: Activity
) : DashboardWidget() {

    var vehicle: VehicleViewModel? = null
    var recallList: RecallList? = null
    /**
     * Only the binder branches that set an icon overwrite this label, so a bind that matches no
     * branch keeps the previous label.
     */
    private var trackingLabel: String = DSADF.dsadg("", "")

    override var spanSize: Int = 6

    override var singleLayoutId: Int = R.layout.widget_recall_single

    override var multipleLayoutId: Int = R.layout.widget_recall_multiple

    override var clickListener: View.OnClickListener = View.OnClickListener { onClick() }

    override fun bindViewHolder(holder: BaseRecyclerAdapter<DashboardWidget>.ViewHolder, position: Int) {
        // Both binders read the recallList property as it stands at this moment.
        if (hasRecallDetailsOfType(recallList)) bindMultipleRecalls(holder.itemView, recallList)
        else bindSingleRecall(holder.itemView, recallList)
    }

    /**
     * Returns false when the list or its details are null; otherwise true if at least one detail's
     * campaignType matches one of three constants, ignoring case.
     */
    fun hasRecallDetailsOfType(recallList: RecallList?): Boolean {
        return recallList?.recallDetails?.filter {
            it.campaignType.equals(DSADF.dsadg("", ""), true) ||
                    it.campaignType.equals(DSADF.dsadg("", ""), true) ||
                    it.campaignType.equals(DSADF.dsadg("", ""), true)
        }?.isNotEmpty() ?: false
    }

    @SuppressLint("")
    fun bindMultipleRecalls(itemView: View, recallList: RecallList?) {
        //Filter the recall details depending on their campaign status and dismiss status.
        var details: List<RecallDetail>? = recallList?.recallDetails?.filter { it.campaignStatus.equals(DSADF.dsadg("", ""), true) && it.dismissStatus != true}
        // Fallback chain: if no detail has the first status and is undismissed, retry with a
        // status filter alone, then with dismissed details only. When recallDetails is null,
        // details stays null and neither fallback runs.
        if (details != null && details.isEmpty()) details = recallList?.recallDetails?.filter { it.campaignStatus.equals(DSADF.dsadg("", ""), true) }
        if (details != null && details.isEmpty()) details = recallList?.recallDetails?.filter { it.dismissStatus == true }

        //Sorts the recall details and obtains the first element of each type in turn.
        var recallDetail: RecallDetail? = null
        // Sorting ascending by campaignStartTime makes firstOrNull return the earliest-starting
        // detail of each type, tried in a fixed order of preference. An empty or null details list
        // leaves recallDetail null.
        if (details != null) recallDetail = details.sortedWith(compareBy { it.campaignStartTime }).firstOrNull { it.campaignType.equals(DSADF.dsadg("", ""), true) }
        if (recallDetail == null) recallDetail = details?.sortedWith(compareBy { it.campaignStartTime })?.firstOrNull { it.campaignType.equals(DSADF.dsadg("", ""), true) }
        if (recallDetail == null) recallDetail = details?.sortedWith(compareBy { it.campaignStartTime })?.firstOrNull { it.campaignType.equals(DSADF.dsadg("", ""), true) }

        //Initialization of main texts
        var statusMessage = DSADF.dsadg("", "")
        var statusTitle = DSADF.dsadg("", "")
        // With recallDetail null, the left side is null and equals against a non-null constant is
        // false, so the initial texts stay.
        if (recallDetail?.campaignType.equals(DSADF.dsadg("", ""), true)) {
            statusMessage = DSADF.dsadg("", "")
            statusTitle = DSADF.dsadg("", "")
        }
        else if (recallDetail?.campaignType.equals(DSADF.dsadg("", ""), true)) {
            statusMessage = DSADF.dsadg("", "")
            statusTitle = DSADF.dsadg("", "")
        }
        else if (recallDetail?.campaignType.equals(DSADF.dsadg("", ""), true)) {
            statusMessage = DSADF.dsadg("", "")
            statusTitle = DSADF.dsadg("", "")
        }
        val dashboardWidgetTitle = itemView.findViewById<LocalizedTextView>(R.id.recall_title)
        // Set before the icon branches, so later reassignments of statusTitle never reach this
        // view, only recall_title_full.
        dashboardWidgetTitle?.text = statusTitle.getLocalizedString()

        //Check if the campaign status and dismiss status inside the recall obtained to apply changes to widget.
        val widgetRecallIcon = itemView.findViewById<ImageView>(R.id.recall_icon)
        // Without a recall_icon view, none of the branches below run: no icon, no start date, no
        // new trackingLabel, and the status texts keep their type-based values. These checks use
        // plain ==, which is case-sensitive, unlike the filters above.
        if (widgetRecallIcon != null) {
            if (recallDetail != null && recallDetail.campaignStatus == DSADF.dsadg("", "") && recallDetail.dismissStatus != true) {
                widgetRecallIcon.setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))
                trackingLabel = DSADF.dsadg("", "")

                //Formatter for the recall campaign start date
                val locale = getLocaleFor(DSADF.dsadg("", ""))
                // The pattern is built from a skeleton for the given locale, and campaignStartTime
                // is read as epoch milliseconds by Date(long).
                val datePattern = DateFormat.getBestDateTimePattern(locale, DSADF.dsadg("", ""))
                val dateFormat = SimpleDateFormat(datePattern, locale)
                val formattedDate = dateFormat.format(Date(recallDetail.campaignStartTime))

                val recallStartTime = itemView.findViewById<LocalizedTextView>(R.id.recall_start_time)
                recallStartTime?.text = String.format(formattedDate).toTitleCase()
            } else if (recallDetail?.campaignStatus == DSADF.dsadg("", "")) {
                statusMessage = DSADF.dsadg("", "")
                statusTitle = DSADF.dsadg("", "")
                widgetRecallIcon.setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))
                trackingLabel = DSADF.dsadg("", "")
            } else if (recallDetail?.dismissStatus == true) {
                statusMessage = DSADF.dsadg("", "")
                statusTitle = DSADF.dsadg("", "")
                widgetRecallIcon.setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))
                trackingLabel = DSADF.dsadg("", "")
            }
        }

        val recallFullTitle = itemView.findViewById<LocalizedTextView>(R.id.recall_title_full)
        // The full title uses statusTitle only for an undismissed detail with this status; every
        // other case, including a null detail, gets one fixed localized text.
        if ((recallDetail?.campaignStatus == DSADF.dsadg("", "") && recallDetail?.dismissStatus != true))
            recallFullTitle?.text = statusTitle.getLocalizedString() else recallFullTitle?.text = DSADF.dsadg("", "").getLocalizedString()
        val recallSubtitle = itemView.findViewById<LocalizedTextView>(R.id.recall_subtitle)
        recallSubtitle?.text = statusMessage.getLocalizedString()
    }

    /**
     * Follows the same filter chain as bindMultipleRecalls but prefers only two campaign types and
     * never shows a start date. Texts get defaults first, then the icon branches override some of
     * them.
     */
    @SuppressLint("")
    fun bindSingleRecall(itemView: View, recallList: RecallList?) {
        //Initialization of main views
        val recallTypeTitle = itemView.findViewById<LocalizedTextView>(R.id.recall_title)
        val recallTypeTitleFull = itemView.findViewById<LocalizedTextView>(R.id.recall_title_full)
        val recallSubtitle = itemView.findViewById<LocalizedTextView>(R.id.recall_subtitle)


        //Filter the recall details depending on their campaign status and dismiss status.
        var details: List<RecallDetail>? = recallList?.recallDetails?.filter { it.campaignStatus.equals(DSADF.dsadg("", ""), true) && it.dismissStatus != true}
        if (details != null && details.isEmpty()) details = recallList?.recallDetails?.filter { it.campaignStatus.equals(DSADF.dsadg("", ""), true) }
        if (details != null && details.isEmpty()) details = recallList?.recallDetails?.filter { it.dismissStatus == true }

        var recallDetail: RecallDetail? = null
        if (details != null) recallDetail = details.sortedWith(compareBy { it.campaignStartTime }).firstOrNull { it.campaignType.equals(DSADF.dsadg("", ""), true) }
        if (recallDetail == null) recallDetail = details?.sortedWith(compareBy { it.campaignStartTime })?.firstOrNull { it.campaignType.equals(DSADF.dsadg("", ""), true)}

        //Check if the campaign status and dismiss status inside the recall obtained to apply changes to widget.
        if (recallDetail?.campaignType == DSADF.dsadg("", "")) {
            recallTypeTitle?.text = DSADF.dsadg("", "").getLocalizedString()
            recallTypeTitleFull?.text = DSADF.dsadg("", "").getLocalizedString()
        } else {
            recallTypeTitle?.text = DSADF.dsadg("", "").getLocalizedString()
            recallTypeTitleFull?.text = DSADF.dsadg("", "").getLocalizedString()
        }
        recallSubtitle?.text = DSADF.dsadg("", "").getLocalizedString()

        val recallIcon = itemView.findViewById<ImageView>(R.id.recall_icon)
        if (recallIcon != null) {
            // With recallDetail null, campaignStatus is null and never equals the constant, and
            // dismissStatus is null, not true. So no branch runs, no icon is set and trackingLabel
            // is unchanged.
            if (recallDetail?.campaignStatus == DSADF.dsadg("", "") && recallDetail?.dismissStatus != true) {
                recallIcon.setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))
                trackingLabel = DSADF.dsadg("", "")
            } else if (recallDetail?.campaignStatus == DSADF.dsadg("", "")) {
                recallSubtitle?.text = DSADF.dsadg("", "").getLocalizedString()
                recallIcon.setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))
                trackingLabel = DSADF.dsadg("", "")
            } else if (recallDetail?.dismissStatus == true) {
                // A dismissed detail replaces all three texts, overriding the type-based titles
                // set above.
                recallTypeTitleFull?.text = DSADF.dsadg("", "").getLocalizedString()
                recallSubtitle?.text = DSADF.dsadg("", "").getLocalizedString()
                recallTypeTitle?.text = DSADF.dsadg("", "").getLocalizedString()
                recallIcon.setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))
                trackingLabel = DSADF.dsadg("", "")
            }
        }
    }

    /**
     * The tracked name is "widget:recall-" followed by the label from the last bind; the click is
     * tracked only when the activity is a BaseActivity.
     */
    fun onClick() {
        (activity as? BaseActivity)?.trackClick(
            type = TrackedClickType.DASHBOARD_WIDGET_RECALL_CLICK,
            name = "widget:recall-$trackingLabel"
        )

        // Firebase returns false for a key that has no value.
        val isRemoteActive = Firebase.remoteConfig.getBoolean(DSADF.dsadg("", ""))

        // With the remote flag off and the vehicle check not passed, open the vehicle info screen.
        if (!isRemoteActive && vehicle?.isServiceSchedulerAvailable() != true) {
            val intent = Intent(activity, VehicleInfoActivity::class.java)
            intent.putExtra(DSADF.dsadg("", ""), vehicle?.getVehicleServices())
            // putExtra returns the same intent, so this assignment replaces that intent's flags
            // with FLAG_ACTIVITY_NEW_TASK alone.
            intent.putExtra(DSADF.dsadg("", ""), true).flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.no_animation)
            // Returning here keeps the service screen from also opening.
            return
        }

        // Otherwise open the service and maintenance screen at its recall entry point.
        val intent = ServiceAndMaintenanceActivity.createIntent(activity.applicationContext, ServiceAndMaintenanceEntryPoint.RECALL_ACCESS)
        activity.startActivity(intent)
    }
}
