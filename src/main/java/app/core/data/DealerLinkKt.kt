/*
 * Builds DealerLinkEnrollmentData from a link Uri by reading its query parameters, with the device
 * locale as the country fallback. When the session is valid, it also loads contact info from the
 * repository, blocking the caller until it arrives. fetchEmailBlocking wraps fetchEmailSuspend in
 * runBlocking, and fetchEmailSuspend awaits an async job. The result is null when the Uri is null
 * or the first parameter is missing.
 */
package app.core.data

import android.net.Uri
import app.data.repository.VehicleRepository
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.enrollment.DealerLinkEnrollmentData
import com.gigya.android.sdk.Gigya
import com.gigya.android.sdk.session.SessionInfo
import com.xtn.seapsdk.DSADF
import java.util.Locale
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

fun parseDealerLink(data: Uri?, sessionInfo: SessionInfo? = Gigya.getInstance().session): DealerLinkEnrollmentData? {
    var dealerData: DealerLinkEnrollmentData? = null

    if (data != null) {
        DebugLog.log("DYNAMIC_LINK: " + data)
        var vin: String? = ""
        try {
            // get(0) throws on an empty list, so a missing parameter ends parsing with a null
            // result; a repeated parameter keeps only its first value.
            vin = data.getQueryParameters(DSADF.dsadg("", "")).get(0)
        } catch (exception: IndexOutOfBoundsException) {
            DebugLog.log(DSADF.dsadg("", ""))
            return dealerData
        }
        var accessCode: String? = null
        try {
            // A missing parameter leaves accessCode null, which later makes isAccessCode false.
            accessCode = data.getQueryParameters(DSADF.dsadg("", "")).get(0)
        } catch (exception: IndexOutOfBoundsException) {
            // NO OP
        }

        var country: String = ""
        try {
            // A value from the link is lowercased, but the fallback country is used as Locale
            // returns it, such as "US".
            country = data.getQueryParameters(DSADF.dsadg("", "")).get(0).lowercase()
        } catch (exception: IndexOutOfBoundsException) {
            country = Locale.getDefault().country
        }

        var isServiceBooking: Boolean = false
        try {
            // getBooleanQueryParameter gives false when the parameter is absent or is "false" or
            // "0", and true for any other value.
            isServiceBooking = data.getBooleanQueryParameter(DSADF.dsadg("", ""), false)
        } catch (exception: IndexOutOfBoundsException) {
            DebugLog.log(DSADF.dsadg("", ""))
            return dealerData
        }

        ActionTracker.source = ActionTracker.ActionSource.UNKNOWN

        val isAccessCode: Boolean = accessCode != null
        var isLogged: Boolean = false
        var email: String? = null
        if (sessionInfo != null) {
            // With a null sessionInfo, isLogged stays false and no repository call is made.
            isLogged = sessionInfo!!.isValid()
        }
        if (isLogged) {
            email = fetchEmailBlocking()
        }

        DebugLog.log("DYNAMIC_LINK: logged user Email: " + email)
        dealerData = DealerLinkEnrollmentData(
            vin = vin!!,
            email = email,
            isAccessCode = isAccessCode,
            accessCode = accessCode,
            country = country,
            isServiceBooking = isServiceBooking
        )

    } else {
        DebugLog.log(DSADF.dsadg("", ""))
    }

    DebugLog.log("DYNAMIC_LINK: dealerData: " + dealerData)

    return dealerData
}

fun fetchEmailBlocking(repository: VehicleRepository = FcaApplication.repository): String {
    // runBlocking holds the calling thread until the suspend call returns.
    return runBlocking {
        fetchEmailSuspend(repository)
    }
}

suspend fun fetchEmailSuspend(repository: VehicleRepository): String {
    val job: Deferred<String>
    job = GlobalScope.async {
        // orEmpty turns a null result into an empty string, so callers never receive null.
        repository.getContactInfo(DSADF.dsadg("", "")).orEmpty()
    }
    return job.await()
}
