/*
 * Books or updates a service appointment with a PUT whose JSON body is the serialized request
 * model, and parses the reply as BookOrUpdateAppointmentResponseEmeaMase.
 */
package app.network.api

import app.net.request.WearSyncRequest
import com.android.volley.Request
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.BookOrUpdateAppointmentRequestEmeaMase
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.BookOrUpdateAppointmentResponseEmeaMase
import com.google.gson.Gson

class BookOrUpdateAppointmentVolleyRequest constructor(
    bookAppointmentRequestEuro: BookOrUpdateAppointmentRequestEmeaMase,
    path: String,
    listener: Response.Listener<BookOrUpdateAppointmentResponseEmeaMase>,
    errorListener: Response.ErrorListener,
    clazz: Class<BookOrUpdateAppointmentResponseEmeaMase>
) : WearSyncRequest<BookOrUpdateAppointmentResponseEmeaMase>(
    Request.Method.PUT,
    path,
    clazz,
    listener,
    errorListener
) {

    /**
     * Serialized once at construction, so later changes to the model do not alter the body, and a
     * serialization failure surfaces when the request is created.
     */
    private val bodyString: String = Gson().toJson(bookAppointmentRequestEuro)

    override fun getBodyString(): String {
        return bodyString
    }
}
