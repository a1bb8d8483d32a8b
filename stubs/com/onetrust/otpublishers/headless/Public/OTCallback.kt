// Stand-in for the OneTrust consent SDK, which no registry serves: the callback of its start call.
package com.onetrust.otpublishers.headless.Public

import com.onetrust.otpublishers.headless.Public.Response.OTResponse

interface OTCallback {
    fun onSuccess(response: OTResponse)
    fun onFailure(response: OTResponse)
}
