/*
 * Fetches the voice code status through ApiRequest and passes the parsed VoiceCodeStatusResponse
 * to the listener. It adds no body or path changes.
 */
package app.telrerio.request

import app.net.request.ApiRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.voicecode.VoiceCodeStatusResponse

class VoiceCodeStatusRequest(
    url: String,
    listener: Response.Listener<VoiceCodeStatusResponse>,
    errorListener: Response.ErrorListener
) :
    ApiRequest<VoiceCodeStatusResponse>(
        url,
        VoiceCodeStatusResponse::class.java,
        listener,
        errorListener
    )
