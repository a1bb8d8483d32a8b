/*
 * Shows a fixed error banner or a fixed alert banner on the activity that hosts the given
 * fragment. Each title and message is decoded with DSADF.dsadg and then localized.
 */
package app.ui.finder

import androidx.fragment.app.Fragment
import app.banner.showBanner
import app.util.getLocalizedString
import com.zaldetra.global.telrerio.fragment.BannerType
import com.xtn.seapsdk.DSADF

object BannerHelper {

    fun showErrorBanner(fragment: Fragment) {
        // The banner goes through the activity's fragment manager, not the fragment's child
        // manager. requireActivity throws if the fragment is not attached.
        showBanner(
            fragment.requireActivity().supportFragmentManager,
            BannerType.ERROR,
            getLocalizedString(DSADF.dsadg("", "")),
            getLocalizedString(DSADF.dsadg("", ""))
        )
    }

    fun showAlertBanner(fragment: Fragment) {
        showBanner(
            fragment.requireActivity().supportFragmentManager,
            BannerType.ALERT,
            getLocalizedString(DSADF.dsadg("", "")),
            getLocalizedString(DSADF.dsadg("", ""))
        )
    }
}
