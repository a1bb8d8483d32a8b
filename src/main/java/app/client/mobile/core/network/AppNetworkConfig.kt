/*
 * NetworkConfig whose baseUrl is read from AppSettings on every access.
 */
package app.client.mobile.core.network

import app.framework.base.network.config.NetworkConfig

class AppNetworkConfig(private val settings: AppSettings = AppSettings()) : NetworkConfig() {
    override val baseUrl: String
        get() = settings.baseUrl
}
