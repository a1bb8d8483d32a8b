/*
 * Answers whether the active network advertises internet capability, and returns false when the
 * connectivity service, the active network or its capabilities are unavailable.
 */
package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.zaldetra.global.telrerio.application.FcaApplication

/** Tells whether the device currently has a network connection with internet access. */
object ConnectivityChecker {

    fun isEnabled(context: Context = FcaApplication.getInstance()): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        // NET_CAPABILITY_INTERNET means the network is set up to reach the internet, not that
        // access has been verified to work.
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
