/*
 * Posts a legacy login model as JSON and expects the same model type back, with the content type
 * supplied by DSADF.dsadg.
 */
package app.network.request

import app.net.request.WearSyncRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.LoginLegacyModel
import com.google.gson.Gson
import com.xtn.seapsdk.DSADF

/**
 * Login legacy request.
 *
 */
class LoginLegacyRequest(
    url: String,
    val model: LoginLegacyModel,
    listener: Response.Listener<LoginLegacyModel>,
    errorListener: Response.ErrorListener
) : WearSyncRequest<LoginLegacyModel>(url, LoginLegacyModel::class.java, listener, errorListener) {

    /**
     * Default Gson settings apply, so HTML characters are escaped.
     */
    override fun getBodyString(): String = Gson().toJson(model)

    override fun getBodyContentType() = DSADF.dsadg("", "")
}
