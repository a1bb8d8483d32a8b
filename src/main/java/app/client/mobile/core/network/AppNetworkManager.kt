/*
 * Adds two fetches to the base NetworkManager. Each builds a request for a path on the base
 * address, queues it with add and adapts Volley's listeners to plain Kotlin callbacks. The
 * constructor values other than networkContext are only stored.
 */
package app.client.mobile.core.network

import app.client.mobile.core.session.AppDependencies
import app.framework.base.network.NetworkContext
import app.framework.base.network.NetworkManager
import app.telrerio.request.LabelVersionRequest
import app.telrerio.request.VersionsRequest
import com.android.volley.Response
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.model.string.LabelVersionResponse
import com.zaldetra.global.telrerio.model.string.VersionsResponse

class AppNetworkManager(
    networkContext: NetworkContext,
    val data: Any?,
    val session: Any?,
    val debug: Boolean,
    val dependencies: AppDependencies
) : NetworkManager(networkContext) {

    fun fetchVersions(onSuccess: (VersionsResponse) -> Unit, onError: (VolleyError) -> Unit) {
        // url turns the relative path into a full address; Volley calls one of the two callbacks
        // when the request finishes.
        add(VersionsRequest(url(VERSIONS_PATH), Response.Listener { onSuccess(it) }, Response.ErrorListener { onError(it) }))
    }

    fun fetchLabelVersions(onSuccess: (LabelVersionResponse) -> Unit, onError: (VolleyError) -> Unit) {
        add(LabelVersionRequest(url(LABEL_VERSIONS_PATH), Response.Listener { onSuccess(it) }, Response.ErrorListener { onError(it) }))
    }

    /**
     * Relative paths, resolved against the base address by url.
     */
    companion object {
        private const val VERSIONS_PATH = "versions"
        private const val LABEL_VERSIONS_PATH = "labelVersions"
    }
}
