/*
 * Wraps appointment booking parameters in a PUT request through WearSyncRequest. The parameters
 * are turned into JSON once, when the request is built, and getBodyString returns that same string
 * each time it is called.
 */
package app.network.api

import app.net.request.WearSyncRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.servicescheduler.BookOrUpdateAppointmentResponse
import com.zaldetra.global.telrerio.model.servicescheduler.NaftaBookAppointmantParams
import com.google.gson.Gson

class BookAppointmentRequest(
    params: NaftaBookAppointmantParams?,
    url: String?,
    listener: Response.Listener<BookOrUpdateAppointmentResponse?>?,
    errorListener: Response.ErrorListener?,
    clazz: Class<BookOrUpdateAppointmentResponse?>?
) : WearSyncRequest<BookOrUpdateAppointmentResponse?>(
  Method.PUT,
  url,
clazz,
listener,
errorListener
) {
  private val bodyString: String

  /**
   * Gson writes a null params as the JSON text null, so the stored body is never a Kotlin null.
   */
  init {
      bodyString = Gson()
          .toJson(params)
  }

  override fun getBodyString(): String? {
    return bodyString
  }
}
