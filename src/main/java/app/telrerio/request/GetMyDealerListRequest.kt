/*
 * Passes the GetMyDealerListResponse class token to ApiRequest, so listener receives that type for
 * the given URL and errorListener receives any failure.
 */
package app.telrerio.request

import app.net.request.ApiRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.dealer.GetMyDealerListResponse

class GetMyDealerListRequest(
    url: String,
    listener: Response.Listener<GetMyDealerListResponse>,
    errorListener: Response.ErrorListener
) : ApiRequest<GetMyDealerListResponse>(
    url,
    GetMyDealerListResponse::class.java,
    listener,
    errorListener
)
