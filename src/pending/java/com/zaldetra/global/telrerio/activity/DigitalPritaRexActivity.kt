package com.zaldetra.global.telrerio.activity

import android.content.pm.ActivityInfo
import android.os.Bundle
import app.ui.base.BaseActivity
import app.util.restartApp
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class DigitalPritaRexActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_digital_glove_box)
        if (cacheManager.getVin() == DSADF.dsadg("", "") || cacheManager.isLoggedIn()) {
            restartApp(this)
        }
    }
}
