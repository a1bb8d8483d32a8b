/*
 * Holds the application singleton and lazily builds one NetworkManager from the subclass's config
 * and factory.
 */
package app.framework.base.application

import android.app.Application
import app.framework.base.network.NetworkContext
import app.framework.base.network.NetworkManager
import app.framework.base.network.config.NetworkConfig

abstract class BaseApplication : Application() {
    companion object {
        private lateinit var instance: BaseApplication
        private var networkManager: NetworkManager? = null

        @JvmStatic
        fun getInstance(): BaseApplication = instance

        /**
         * Synchronized so that concurrent first calls build only one manager; calling it before
         * any instance exists throws, because instance is uninitialized.
         */
        @JvmStatic
        @Synchronized
        fun getNetworkManager(): NetworkManager =
            networkManager ?: instance.let { app ->
                app.createNetworkManager(NetworkContext(app, app.createNetworkConfig()), null)
            }.also { networkManager = it }
    }

    /**
     * Set in the constructor as well as in onCreate, so getInstance works even before onCreate
     * runs.
     */
    init {
        instance = this
    }

    override fun onCreate() {
        instance = this
        super.onCreate()
    }

    abstract fun createNetworkConfig(): NetworkConfig

    abstract fun createNetworkManager(c: NetworkContext?, data: Any?): NetworkManager
}
