/*
 * Only writes a DSADF.dsadg log entry on success and on error; neither the response nor the error
 * is logged or passed on.
 */
package app.auth.gigya

import app.core.data.DebugLog
import com.gigya.android.sdk.GigyaCallback
import com.gigya.android.sdk.api.GigyaApiResponse
import com.gigya.android.sdk.network.GigyaError
import com.xtn.seapsdk.DSADF

class LoggingCallback : GigyaCallback<GigyaApiResponse>() {
    override fun onSuccess(obj: GigyaApiResponse?) {
        DebugLog.log(DSADF.dsadg("", ""))
    }

    override fun onError(error: GigyaError?) {
        DebugLog.log(DSADF.dsadg("", ""))
    }
}
