package app.client.mobile.core.data

import app.client.mobile.core.network.AppNetworkManager
import app.telrerio.request.GetLegalContentRequest
import com.android.volley.Request
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.GetLegalContentResponse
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
    /**
     * Loads the legal document at [url]: a full address when [isFullUrl], otherwise a path on the API host.
     * [forceRefresh] skips the cached copy; [tag] marks the request with the screen that started it.
     */
    fun getLegalContent(
        url: String,
        forceRefresh: Boolean,
        tag: Any?,
        isFullUrl: Boolean,
        listener: Response.Listener<GetLegalContentResponse>,
        errorListener: Response.ErrorListener
    ): Request<GetLegalContentResponse> =
        networkManager.add(
            GetLegalContentRequest(
                if (isFullUrl) url else networkManager.url(url),
                listener,
                errorListener
            ).apply {
                setShouldCache(!forceRefresh)
                setTag(tag)
            }
        )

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
