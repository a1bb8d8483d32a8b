/*
 * Defines a Volley request that yields a SecurityQuestionListWithQuestionId to listener and any
 * failure to errorListener, adding nothing to ApiRequest.
 */
package app.telrerio.request

import app.net.request.ApiRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.SecurityQuestionListWithQuestionId

class SecurityQuestionsRequest(url: String, listener: Response.Listener<SecurityQuestionListWithQuestionId>, errorListener: Response.ErrorListener) :
    ApiRequest<SecurityQuestionListWithQuestionId>(url, SecurityQuestionListWithQuestionId::class.java, listener, errorListener)
