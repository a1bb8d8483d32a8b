/*
 * Shows a sunset notice built from a SunsetData parcel in the launching intent. onCreate reads the
 * extras, derives the end-of-life and multiple-app flags, and fills the texts, images and buttons
 * from them. Skip and back both clear the application-wide sunset-screen flag before leaving. An
 * end-of-life notice hides skip and ignores back. The download button either opens an app-list
 * dialog or goes straight to a store or URL, depending on how many app entries the data carries.
 */
package com.zaldetra.global.telrerio.activity

import android.os.Bundle
import app.core.data.AnalyticsTracker
import app.core.data.SunsetParser
import app.analytics.trackClickEvent
import app.ui.base.BaseActivity
import app.util.getLocalizedString
import app.util.isNotBlank
import app.util.loadImage
import app.util.openStoreOrUrl
import app.util.setVisible
import com.fca.myconnect.utils.SunsetLevel
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.databinding.ActivitySunSetExperienceBinding
import com.zaldetra.global.telrerio.fragment.SunsetAppListDialogFragment
import com.zaldetra.global.telrerio.model.SunsetAppDetails
import com.zaldetra.global.telrerio.model.SunsetData
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.xtn.seapsdk.DSADF

class SunsetExperienceActivity : BaseActivity() {

    private var openedFromDeepLink = false

    /**
     * Stays null if the intent lacks this extra. Every later read uses safe calls, so the screen
     * still shows the non-end-of-life texts, just without a download button.
     */
    var sunsetData: SunsetData? = null
    private var endOfLife: Boolean = false
    /**
     * Set in onCreate: two app entries give true, while one entry or a null list gives false.
     */
    var hasMultipleApps: Boolean = true

    private lateinit var binding: ActivitySunSetExperienceBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySunSetExperienceBinding.inflate(layoutInflater)
        setContentView(binding.root)

        sunsetData = intent.getParcelableExtra(DSADF.dsadg("", ""))
        openedFromDeepLink = intent.getBooleanExtra(DSADF.dsadg("", ""), false)
        // A null sunsetData compares as unequal, so missing data counts as not end-of-life and the
        // skip button stays visible.
        endOfLife = sunsetData?.sundownLevel == SunsetLevel.END_OF_LIFE

        hasMultipleApps = (sunsetData?.appDetails?.size ?: 0) > 1

        binding.infoHeader.text = if (endOfLife) getLocalizedString(DSADF.dsadg("", "")) else getLocalizedString(DSADF.dsadg("", ""))
        binding.infoMessage.text = if (endOfLife) getLocalizedString(DSADF.dsadg("", "")) else getLocalizedString(DSADF.dsadg("", ""))

        binding.skipButton.apply {
            this.setVisible(!endOfLife)
            setOnClickListener { onRemindLaterClicked() }
        }

        binding.imageLogo.loadImage(SunsetParser.instance.buildSunsetUrl(sunsetData?.titleLogo))
        binding.sunsetImage.apply {
            this.setVisible(sunsetData?.sundownImage.isNotBlank())
            loadImage(SunsetParser.instance.buildSunsetUrl(sunsetData?.sundownImage))
        }

        sunsetData?.run {
            // The button appears whenever the list is non-null, even if it is empty. With an empty
            // list, onDownloadClicked records the click but firstOrNull yields null, so nothing
            // opens.
            appDetails?.let { details ->
                binding.downloadButton.apply {
                    this.setVisible(true)
                    text = if (hasMultipleApps) getLocalizedString(DSADF.dsadg("", "")) else getLocalizedString(DSADF.dsadg("", ""))
                    setOnClickListener { onDownloadClicked(details) }
                }
            }
        }

        AnalyticsTracker.sendTrackingEvent(this, null, DSADF.dsadg("", ""))
    }

    private fun onRemindLaterClicked(){
        // Clears the application-wide flag before finishing, so the sunset screen is no longer
        // marked active once dismissed.
        FcaApplication.setSunsetScreenActive(false)
        trackClickEvent(TrackedClickType.SUNSET_REMIND_ME_LATER_CLICK, DSADF.dsadg("", ""), label = DSADF.dsadg("", ""))
        finish()
    }

    private fun onDownloadClicked(appDetails: ArrayList<SunsetAppDetails>){
        if (hasMultipleApps) {
            showAppListDialog(appDetails)
        } else {
            trackClickEvent(TrackedClickType.SUNSET_DOWNLOAD_APPLICATION_CLICK, DSADF.dsadg("", ""), label = DSADF.dsadg("", ""))
            appDetails.firstOrNull()?.run {
                // The app ID is resolved through getLocalizedString and that result, not the raw
                // ID, goes to openStoreOrUrl. A null ID opens nothing.
                androidAppID?.let { openStoreOrUrl(getLocalizedString(it)) }
            }
        }
    }

    private fun showAppListDialog(appDetails: ArrayList<SunsetAppDetails>) {
        SunsetAppListDialogFragment(appDetails).show(supportFragmentManager)
    }

    // An end-of-life notice cannot be dismissed with the back button
    override fun onBackPressed() {
        if (!endOfLife) {
            FcaApplication.setSunsetScreenActive(false)
            super.onBackPressed()
        }
    }

}
