/*
 * Turns an incoming deep-link Intent into dealer enrollment data wrapped in an ApiResult. The
 * link's host must match an expected host, ignoring case. The URL in one of its query parameters
 * is then handed to parseDealerLink. Each failure path throws, and the single catch logs it and
 * returns ApiResult.Failure.
 */
package app.data.repository

import android.content.Intent
import android.net.Uri
import app.core.data.DebugLog
import app.core.data.parseDealerLink
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.model.enrollment.DealerLinkEnrollmentData
import com.xtn.seapsdk.DSADF

internal fun parseDealerLinkCall(intent: Intent): ApiResult<DealerLinkEnrollmentData> {

    return try {

        val host = DSADF.dsadg("", "")

        if (intent.data == null) {

            DebugLog.d(DSADF.dsadg("", ""))

            throw VolleyError(DSADF.dsadg("", ""))
        }
        else {

            val intentData = intent.data!!

            // For example, a link whose host differs from the expected one only in letter case
            // still takes this branch.
            if (intentData.host.equals(host, ignoreCase = true)) {

                DebugLog.d(
                    "DYNAMIC_LINK - NEW FLOW : $intentData"
                )

                val parsedUrl = Uri.parse(intentData.getQueryParameter(DSADF.dsadg("", "")))

                val enrollmentData = parseDealerLink(parsedUrl)

                // Null enrollment data is turned into a Failure by throwing to the catch below.
                if(enrollmentData == null)
                    throw VolleyError(DSADF.dsadg("", ""))

                ApiResult.Success(enrollmentData)

            } else {

                DebugLog.d(DSADF.dsadg("", ""))

                throw VolleyError(DSADF.dsadg("", ""))
            }

        }

    } catch (e: Exception) {

        // Catching Exception also covers the VolleyErrors thrown above, so callers get a Failure
        // rather than those exceptions.
        DebugLog.d("DYNAMIC_LINK - Error: ${e.message ?: DSADF.dsadg("", "")}")

        ApiResult.Failure(e)
    }
}
