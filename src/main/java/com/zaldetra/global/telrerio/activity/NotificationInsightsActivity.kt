/*
 * Hosts the notification insights navigation graph inside AbstractStandardActivity. createIntent
 * packs the NotificationData and the refresh flag into a NotificationInsightsFragmentArgs bundle
 * under one extra. getStartArguments returns that same bundle as the graph's start arguments, so
 * both must use the same extra key.
 */
package com.zaldetra.global.telrerio.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.navigation.NavGraph
import androidx.navigation.NavInflater
import app.ui.finder.AbstractStandardActivity
import app.util.getLocalizedString
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.data.local.NotificationData
import com.zaldetra.global.telrerio.fragment.notifications.NotificationInsightsFragmentArgs
import com.xtn.seapsdk.DSADF

class NotificationInsightsActivity : AbstractStandardActivity() {

    @SuppressLint("")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.absToolbarTitle.setText(getLocalizedString(DSADF.dsadg("", "")))
    }

    /**
     * Returns null when the activity was started without createIntent's bundle.
     */
    override fun getStartArguments() = intent.getBundleExtra(DSADF.dsadg("", ""))

    override fun createNavGraph(inflater: NavInflater): NavGraph =
        inflater.inflate(R.navigation.nav_graph_notification_insights)

    companion object {
        fun createIntent(context: Context, notification: NotificationData, refreshListOnExit: Boolean): Intent =
            Intent(context, NotificationInsightsActivity::class.java).apply {
                putExtra(
                    DSADF.dsadg("", ""),
                    NotificationInsightsFragmentArgs(notification, refreshListOnExit).toBundle()
                )
            }
    }
}
