/*
 * Sets up a screen whose toolbar takes its background from the graphic style's navigation bar
 * colour, hides the menu button and shows a localized, tappable title. Tapping the title closes
 * this screen and opens the notifications tray. navigateToCalendarSync, from CalendarNavigation,
 * opens the calendar sync screen and leaves this one on the stack. Both transitions pass the same
 * pair of animations.
 */
package com.zaldetra.global.telrerio.activity.calendarsync

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.core.data.CalendarNavigation
import app.core.data.GraphicStyleHelper
import app.ui.base.BaseActivity
import app.util.applyTextStyle
import app.util.getLocalizedString
import app.util.gone
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.NotificationsTrayActivity
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.zaldetra.global.telrerio.view.WarningBadgeFab
import com.xtn.seapsdk.DSADF

class CalendarPrimaryVehicleActivity :
    BaseActivity(),
    CalendarNavigation {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_calendar_primary_vehicle)
    // setupToolbar has to run after setContentView, because it looks up the toolbar views in the
    // inflated layout.
    setupToolbar()
  }

  @SuppressLint("")
  private fun setupToolbar() {
    val toolbarView = findViewById<View>(R.id.toolbar)
    val menuView = findViewById<WarningBadgeFab>(R.id.toolbar_ic_menu)
    val titleView = findViewById<LocalizedTextView>(R.id.toolbar_title)
    toolbarView.setBackgroundColor(
        GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", ""))
            .navigationBarColor
    )
    // The menu button is hidden only if the lookup found it; otherwise this step is skipped.
    menuView?.let { it.gone() }
    titleView.show()
    titleView.setOnClickListener { openNotificationsTray() }
    titleView.text =
        getLocalizedString(DSADF.dsadg("", ""))
    titleView.applyTextStyle(
        DSADF.dsadg("", "")
    )
  }

  override fun navigateToCalendarSync() {
    startActivity(
        Intent(this, CalendarSyncActivity::class.java)
    )
    overridePendingTransition(R.anim.no_animation, R.anim.anim_top_to_bottom)
  }

  private fun openNotificationsTray() {
    // finish comes before the tray starts, so going back from the tray does not return to this
    // screen.
    finish()
    startActivity(
        Intent(this, NotificationsTrayActivity::class.java)
    )
    overridePendingTransition(R.anim.no_animation, R.anim.anim_top_to_bottom)
  }
}
