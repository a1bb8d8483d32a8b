/*
 * Sends CiNotifyData as a PUT through WearSyncRequest, turning it into JSON each time the body is
 * read.
 */
package app.network.api

import app.net.request.WearSyncRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.GeneralMessageResponse
import com.zaldetra.global.telrerio.model.calendarsync.CiNotifyData
import com.google.gson.Gson

class CiNotifyRequest(
    url: String?,
    listener: Response.Listener<GeneralMessageResponse?>?,
    errorListener: Response.ErrorListener?,
    val data: CiNotifyData?,
    classOfT: Class<GeneralMessageResponse?>?
) : WearSyncRequest<GeneralMessageResponse?>(
  Method.PUT,
  url,
classOfT,
listener,
errorListener
) {
  /**
   * A new Gson runs on every call, so the body follows the data object's fields at the moment it
   * is read; a null data gives the text null.
   */
  override fun getBodyString(): String? {
    return Gson().toJson(data)
  }
}
