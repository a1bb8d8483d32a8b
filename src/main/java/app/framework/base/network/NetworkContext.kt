/*
 * Pairs the Android context with the network config that a NetworkManager reads.
 */
package app.framework.base.network

import android.content.Context
import app.framework.base.network.config.NetworkConfig

class NetworkContext(val context: Context, val config: NetworkConfig)
