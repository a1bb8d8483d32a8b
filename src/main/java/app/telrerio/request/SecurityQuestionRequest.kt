/*
 * Sends questionList as the JSON body of a PUT through WearSyncRequest, with the response typed
 * only as Any.
 */
package app.telrerio.request

import app.net.request.WearSyncRequest
import com.android.volley.Request
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.SecurityQuestionList
import com.google.gson.GsonBuilder

class SecurityQuestionRequest(
    url: String,
    val questionList: SecurityQuestionList,
    listener: Response.Listener<Any>,
    errorListener: Response.ErrorListener
) : WearSyncRequest<Any>(
    Request.Method.PUT,
    url, Any::class.java, listener, errorListener
) {

    /**
     * Null fields are written as JSON null instead of dropped, and characters such as < or & are
     * not escaped.
     */
    override fun getBodyString(): String =
        GsonBuilder().disableHtmlEscaping().serializeNulls().create().toJson(
            questionList
        )
}
