package app.client.mobile.core.data

import app.client.mobile.core.network.AppNetworkManager
import app.client.mobile.core.network.profile.store.UserProfileStore
import app.client.mobile.core.session.AppDependencies
import app.network.api.UserSession

class ApiService private constructor(
    val networkManager: AppNetworkManager,
    val settings: UserSession,
    val userProfile: UserProfileStore,
    val session: Any?,
    val dependencies: AppDependencies
) {
    companion object {
        fun create(
            networkManager: AppNetworkManager,
            settings: UserSession,
            userProfile: UserProfileStore,
            session: Any?,
            dependencies: AppDependencies
        ): ApiService = ApiService(networkManager, settings, userProfile, session, dependencies)
    }
}
