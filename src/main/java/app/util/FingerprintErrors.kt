package app.util

import androidx.fragment.app.FragmentActivity
import app.banner.showNotificationBanner
import com.zaldetra.global.telrerio.fragment.BannerType
import com.xtn.seapsdk.DSADF

/** A fingerprint-authorised operation was refused: forget the stored fingerprint flag and tell the user. */
fun FragmentActivity.handleFingerprintError() {
    removeStoredFlag()
    showNotificationBanner(
        supportFragmentManager,
        BannerType.ERROR,
        getLocalizedString(DSADF.dsadg("", "")),
        getLocalizedString(DSADF.dsadg("", ""))
    )
}
