/*
 * Builds a text body from two ids and a DSADF.dsadg template, and expects a remote-operation model
 * in reply.
 */
package app.network.request

import app.net.request.WearSyncRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.remoteoperations.RemoteOperationModel
import com.xtn.seapsdk.DSADF

class RemoteOperationRequest(
    url: String,
    val primaryId: String,
    private val secondaryId: String,
    listener: Response.Listener<RemoteOperationModel>,
    errorListener: Response.ErrorListener
) : WearSyncRequest<RemoteOperationModel>(url, RemoteOperationModel::class.java, listener, errorListener) {

    /**
     * String.format receives primaryId first and secondaryId second; the template decides where
     * each one lands.
     */
    override fun getBodyString(): String = String.format(DSADF.dsadg("", ""), primaryId, secondaryId)

}
