package app.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.zaldetra.global.telrerio.application.FcaApplication

/** Device helpers that work the same on every supported Android version. */
object AndroidCompat {

    /** Describes the active network connection (transport), for device info and logs. */
    fun getConnectionInfo(context: Context = FcaApplication.getInstance()): String {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return "unknown"
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return "offline"
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> "vpn"
            else -> "other"
        }
    }
}
