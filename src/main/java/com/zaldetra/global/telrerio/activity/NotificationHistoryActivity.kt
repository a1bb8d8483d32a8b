/*
 * Shows a growing, paged list of notifications for one vehicle, whose identifier arrives as an
 * intent extra built by createIntent. onCreate first checks the session and sets up the toolbar.
 * It then binds the RecyclerView to an adapter over the shared notifications list and adds an
 * endless-scroll listener that forwards page numbers to loadPage. Each successful response appends
 * localized items to that same list and refreshes the adapter. A failure on the first page closes
 * the screen with RESULT_CANCELED.
 */
package com.zaldetra.global.telrerio.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.data.DebugLog
import app.core.data.GraphicStyleHelper
import app.vehicle.notification.VehicleNotificationViewModel
import app.banner.EndlessScrollListener
import app.ui.finder.NotificationListAdapter
import app.ui.base.BaseActivity
import app.util.NavUtils
import app.util.gone
import app.util.goneIf
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.data.local.NotificationData
import com.zaldetra.global.telrerio.utils.StringUtils
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF
import java.util.Locale

class NotificationHistoryActivity : BaseActivity() {

    val viewModel: VehicleNotificationViewModel by viewModels()
    /**
     * The adapter is given this same list instance, and loadPage only appends to it and never
     * clears it, so rows from every loaded page add up in order.
     */
    val notifications = arrayListOf<NotificationData>()
    var recyclerView: RecyclerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate does not return after restartApp; the setup below still runs in either case.
        if (cacheManager.getUserId() == DSADF.dsadg("", "") || cacheManager.isLoggedOut()) {
            NavUtils.restartApp(this)
        }

        setContentView(R.layout.activity_notifications_history)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        val title = toolbar.findViewById<LocalizedTextView>(R.id.toolbar_title)
        // The !! means the extra must be present, which createIntent guarantees; otherwise this
        // throws before the list is built.
        title.text = StringUtils.getVehicleName(intent.getStringExtra(DSADF.dsadg("", ""))!!).uppercase(Locale.ROOT)
        title.setOnClickListener { onBackPressed() }

        toolbar.setBackgroundColor(GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).navigationBarColor)

        toolbar.findViewById<View>(R.id.toolbar_ic_notifications).gone()

        toolbar.findViewById<View>(R.id.toolbar_ic_menu).gone()

        toolbar.findViewById<View>(R.id.toolbar_back_arrow).setOnClickListener { onBackPressed() }

        recyclerView = findViewById(R.id.list)
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        recyclerView!!.adapter = NotificationListAdapter(notifications, this, viewModel, false)
        recyclerView!!.addOnScrollListener(object : EndlessScrollListener(recyclerView!!.layoutManager!!) {
            // Later pages come only through this callback; page 0 is requested directly at the end
            // of onCreate.
            override fun onLoadMore(totalItemsCount: Int, page: Int) = loadPage(page)
        })

        loadPage(0)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun loadPage(page: Int) {
        apiClient().getVehicleNotifications(
            cacheManager.getUserId(),
            intent.getStringExtra(DSADF.dsadg("", ""))!!,
            page,
            {
                // If the response has no notifications or no items, localized is null. Nothing is
                // added, but the loader is still hidden and the list shown.
                val localized = it.notifications?.items?.let { items -> viewModel.localizedEventNames(items) }
                recyclerView?.show()
                findViewById<View>(R.id.loader)?.gone()
                localized?.forEach { notification ->
                    notification.read = false
                    notifications.add(notification)
                }
                (recyclerView?.adapter as NotificationListAdapter).notifyDataSetChanged()

                // The empty state stays visible only while the accumulated list is empty; for
                // example, page 0 returning zero items leaves it shown.
                findViewById<View>(R.id.emptyState)?.goneIf(notifications.isNotEmpty())
            },
            {
                // Only a first-page failure closes the activity; a failure on page 2, for
                // instance, is just logged and the rows already loaded remain.
                if (page == 0) {
                    setResult(Activity.RESULT_CANCELED, Intent())
                    finish()
                }
                
                DebugLog.logError(it)
            }
        )
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.no_animation, R.anim.anim_slide_out_right)
    }

    companion object {
        fun createIntent(context: Context, vin: String): Intent =
            Intent(context, NotificationHistoryActivity::class.java).putExtra(DSADF.dsadg("", ""), vin)
    }

}
