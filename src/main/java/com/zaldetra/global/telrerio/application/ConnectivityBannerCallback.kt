/*
 * Reacts to a network becoming available by showing a bottom MQTT connecting banner on the
 * activity held in FcaApplication.biometricPopup. It then starts an MQTT connect through
 * FcaApplication.repository and hides the banner when the result reports success. onAvailable
 * filters which activities qualify and moves to the UI thread, where the companion functions run.
 */
package com.zaldetra.global.telrerio.application

import android.net.ConnectivityManager
import android.net.Network
import app.banner.hideBanner
import app.banner.showNotificationBanner
import app.data.repository.ApiResult2
import app.demo.bridge.FunctionObserver
import app.ui.base.BaseActivity
import app.util.getLocalizedString
import com.zaldetra.global.telrerio.activity.LoginActivity
import com.zaldetra.global.telrerio.activity.OverlayActivity
import com.zaldetra.global.telrerio.activity.SplashActivity
import com.zaldetra.global.telrerio.fragment.BannerPosition
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.fragment.MqttBannerKind
import com.xtn.seapsdk.DSADF

/**
 * When the network becomes available, shows the MQTT connecting banner and hides it
 * once the connection succeeds.
 */
class ConnectivityBannerCallback : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        // When this is null there is no activity to host the banner, so nothing happens.
        val activity = FcaApplication.biometricPopup ?: return
        // Login, overlay and splash screens never get the banner or the connect attempt.
        if (activity is LoginActivity || activity is OverlayActivity || activity is SplashActivity) {
            return
        }
        // The banner is shown through the fragment manager, so this work is posted to the
        // activity's UI thread.
        activity.runOnUiThread {
            showConnectingBanner(activity)
        }
    }

    companion object {
        private fun showConnectingBanner(activity: BaseActivity) {
            showNotificationBanner(
                activity.supportFragmentManager,
                BannerType.ERROR_CONNECTION_MQTT,
                getLocalizedString(DSADF.dsadg("", "")),
                null,
                BannerPosition.BOTTOM,
                MqttBannerKind.CONNECTING,
            )
            FcaApplication.repository.connectMqtt(activity).observe(activity, FunctionObserver { result ->
                @Suppress("UNCHECKED_CAST")
                hideConnectingBannerOnSuccess(activity, result as ApiResult2<Any>)
            })
        }

        private fun hideConnectingBannerOnSuccess(activity: BaseActivity, result: ApiResult2<Any>) {
            // Any other status leaves the banner showing; a later onAvailable shows it again and
            // starts another connect.
            if (result.status == ApiResult2.Status.SUCCESS) {
                hideBanner(activity.supportFragmentManager, BannerType.ERROR_CONNECTION_MQTT, BannerPosition.BOTTOM)
            }
        }
    }
}
