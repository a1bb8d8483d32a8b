/*
 * Builds one pager page per NotificationPage. Each page inflates a layout and shows either its
 * notification list or an empty state. The list is bound to a NotificationListAdapter, and titled
 * pages can get a history button. Each inflated view is stored back on its page so that markRead
 * can later reach that page's list adapter. The BaseActivity passed as preferences serves both as
 * the source of settings and as the activity that launches the history screen.
 */
package app.ui.finder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.data.DebugLog
import app.ui.adapter2.BasePagerAdapter
import app.ui.adapter2.ItemCallback
import app.ui.base.BaseActivity
import app.util.applyTextStyle
import app.util.getLocalizedString
import app.util.goneIf
import app.util.setViewDescription
import app.vehicle.notification.VehicleNotificationViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.NotificationHistoryActivity
import com.zaldetra.global.telrerio.data.local.NotificationData
import com.zaldetra.global.telrerio.utils.StringUtils
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

class NotificationPagerAdapter(
    items: List<NotificationPage>,
    callback: ItemCallback<NotificationPage>?,
    val preferences: BaseActivity,
    val helper: VehicleNotificationViewModel
) : BasePagerAdapter<NotificationPage>(items.toMutableList(), callback, 0) {

    /**
     * Counts the mutable copy of the constructor list held by the base adapter.
     */
    override fun getCount() = items.size

    /**
     * A titled page shows the vehicle name derived from its title. An untitled page falls back to
     * a fixed localized label.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return items[position]
            .title
            ?.let { StringUtils.getVehicleName(it) }
            ?: getLocalizedString(DSADF.dsadg("", ""))
    }

    override fun createItemView(
        parent: ViewGroup,
        inflater: LayoutInflater,
        item: NotificationPage
    ): View {

        val view = inflater.inflate(
            R.layout.content_notifications_page,
            parent,
            false
        )

        DebugLog.log(item.toString())
        // Hides the list when there are no notifications and hides emptyState when there are some,
        // so at most one of the two is visible.
        view.findViewById<RecyclerView?>(R.id.notification_content_list)?.let {
            it.goneIf(item.notifications.isEmpty())
        }

        view.findViewById<LocalizedTextView?>(R.id.emptyState)?.let {
            it.goneIf(item.notifications.isNotEmpty())
        }
        view.findViewById<RecyclerView?>(R.id.notification_content_list)?.also {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = NotificationListAdapter(
                item.notifications,
                preferences,
                helper
            )
            // With no item animator, the notifyItemChanged calls from markRead redraw rows without
            // the default change animation.
            it.itemAnimator = null
        }


        // History is only offered for a titled page when the settings allow it
        view.findViewById<LocalizedButton?>(R.id.showHistory)?.let {
            // Hidden when the settings disable history or the page has no title. Either condition
            // alone is enough to hide it.
            it.goneIf(preferences.settingsHelper.isHistoryDisabled() || item.title == null)
        }
        // Only titled pages get the black button style and the click handler that opens history
        // for that title.
        if(item.title != null) {
            view.findViewById<LocalizedButton>(R.id.showHistory)?.setBackgroundResource(R.drawable.background_black_button)
            view.findViewById<LocalizedButton>(R.id.showHistory)?.applyTextStyle(DSADF.dsadg("", ""))
            view.findViewById<LocalizedButton>(R.id.showHistory)?.setOnClickListener {
                // Request code 0, so any result comes back to the activity's onActivityResult.
                preferences.startActivityForResult(NotificationHistoryActivity.createIntent(preferences,item.title!!), 0)
                preferences.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.no_animation)
            }
        }
        view.findViewById<LocalizedButton?>(R.id.showHistory)?.apply {
            // Sets the description from the V_NT_005 array whether or not the button is visible.
            setViewDescription(parent.context.resources.getTextArray(R.array.V_NT_005))
        }

        // Without this reference, markRead could not find the page's RecyclerView to refresh its
        // rows.
        item.view = view
        return view
    }

    /**
     * For each notification on the page, casts it to NotificationData, sets read to false and
     * refreshes that row. A non-NotificationData item throws ClassCastException, and an invalid
     * page index throws. If the page view has not been created yet, only the flags change.
     */
    fun markRead( selectedPage: Int) {
        items[selectedPage].notifications.forEachIndexed { index, _ ->
            (items[selectedPage].notifications[index] as NotificationData).read = false
            items[selectedPage].view
                ?.findViewById<RecyclerView?>(R.id.notification_content_list)
                ?.adapter?.notifyItemChanged(index)
        }
    }
}
