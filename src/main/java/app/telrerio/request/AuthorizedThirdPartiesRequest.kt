/*
 * Passes the AuthorizedThirdPartiesResponseList class token to ApiRequest, so a successful call
 * hands listener that list type while failures go to errorListener.
 */
package app.telrerio.request

import app.net.request.ApiRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.securedeliveryservice.AuthorizedThirdPartiesResponseList

class AuthorizedThirdPartiesRequest(
    url: String,
    listener: Response.Listener<AuthorizedThirdPartiesResponseList>,
    errorListener: Response.ErrorListener
) : ApiRequest<AuthorizedThirdPartiesResponseList>(
    url, AuthorizedThirdPartiesResponseList::class.java, listener, errorListener
)
