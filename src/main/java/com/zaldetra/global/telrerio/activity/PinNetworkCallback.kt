/*
 * Reacts to connectivity changes for the PIN screen. When a network becomes available, it hides
 * the bottom connection banner. When one is lost, it reveals the pin_connection_error container
 * and shows PinConnectionErrorFragment there. If the layout has no such container, it shows a
 * bottom error banner instead, with texts read through StringUtils.getStringfromJson. Exceptions
 * in either callback are logged with DebugLog rather than thrown.
 */
package com.zaldetra.global.telrerio.activity

import android.net.ConnectivityManager
import android.net.Network
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import app.banner.hideBanner
import app.banner.showErrorBanner
import app.core.data.DebugLog
import app.vehicle.info.PinConnectionErrorFragment
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.fragment.BannerPosition
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.utils.StringUtils
import com.xtn.seapsdk.DSADF

class PinNetworkCallback(
    private val fragmentManager: FragmentManager,
    private val activity: PinActivity,
) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        try {
            hideBanner(fragmentManager, BannerType.ERROR_CONNECTION, BannerPosition.BOTTOM)
        } catch (e: Exception) {
            DebugLog.logError(e)
        }
    }

    override fun onLost(network: Network) {
        // findViewById returns null when the current layout has no view with this id, and that
        // null selects the banner branch.
        val connectionErrorContainer: FrameLayout? =
            activity.findViewById(R.id.pin_connection_error)

        try {
            if (connectionErrorContainer != null) {
                activity.runOnUiThread { showConnectionError(connectionErrorContainer) }

                // containerId is set to this container before showFragment is called, and
                // showFragment is called without adding to the back stack.
                activity.containerId = R.id.pin_connection_error

                activity.showFragment(
                    fragment = PinConnectionErrorFragment.newInstance(),
                    addToBackStack = false,
                )
            } else {
                val title = StringUtils.getStringfromJson(DSADF.dsadg("", ""))
                val description = StringUtils.getStringfromJson(DSADF.dsadg("", ""))

                showErrorBanner(fragmentManager, BannerType.ERROR_CONNECTION, title, description, BannerPosition.BOTTOM)
            }
        } catch (e: Exception) {
            DebugLog.logError(e)
        }
    }

    private companion object {
        fun showConnectionError(connectionErrorContainer: FrameLayout) {
            connectionErrorContainer.show()
        }
    }
}
