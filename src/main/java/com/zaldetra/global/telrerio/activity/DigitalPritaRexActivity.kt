/*
 * Shows the glove-box layout locked to portrait and restarts the app when the cached session does
 * not pass the user-id or logged-out check.
 */
package com.zaldetra.global.telrerio.activity

import android.content.pm.ActivityInfo
import android.os.Bundle
import app.ui.base.BaseActivity
import app.util.NavUtils
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class DigitalPritaRexActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_digital_glove_box)
        // The layout is already set when this check runs, so the restart is requested after the
        // content view is in place.
        if (cacheManager.getUserId() == DSADF.dsadg("", "") || cacheManager.isLoggedOut()) {
            NavUtils.restartApp(this)
        }
    }
}
