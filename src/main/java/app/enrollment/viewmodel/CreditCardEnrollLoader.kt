/*
 * Builds the credit card enrollment link for a vehicle and posts it to the view model. A VIN
 * shorter than 17 characters is first expanded through a vehicle-details lookup. The enroll data
 * is then fetched for that VIN, and its URL is localized and extended with query parameters,
 * including a SHA-256 hex digest of the VIN and the two top-up flags. A blank VIN, a failed
 * lookup, a missing link and a Failure result each post to arbitrationResultLive instead of
 * creditCardResultLive. pinLoadingLive is set true at the start and set false before any event is
 * posted.
 */
package app.enrollment.viewmodel

import app.core.data.DebugLog
import app.core.data.Event
import app.data.repository.ApiResult
import app.util.appendQueryParams
import app.util.hasValue
import com.xtn.seapsdk.DSADF
import org.apache.commons.codec.binary.Hex
import org.apache.commons.codec.digest.DigestUtils

class CreditCardEnrollLoader(
    private val viewModel: EnrollmentViewModel2,
    private val vin: String, private val enableTopUp: Boolean, private val enableTopUpWithAC: Boolean
) {

    /**
     * Uses postValue throughout, so it can run on a background coroutine.
     */
    suspend fun load() {
        viewModel.pinLoadingLive.postValue(true)

        // A blank VIN ends the flow at once: loading stops and the arbitration event is posted
        // instead of a link.
        if (vin.isBlank()) {
            viewModel.pinLoadingLive.postValue(false)
            viewModel.arbitrationResultLive.postValue(Event(Unit))
            DebugLog.log(DSADF.dsadg("", ""))
            return
        }
        val currentVin: String
        // A VIN of 17 or more characters is used as is. A 6-character VIN, for example, goes to
        // getVehicleDetailsFromVin and is replaced by the vin in the response.
        if (vin.length >= 17) {
            currentVin = vin
        } else {
            DebugLog.log("CREDIT_CARD_ENROLL_LOG_TAG:  calling getVehicleDetailsFromVin with shortVin: $vin")
            // The first parameter is left at its default value
            val vehicleDetailResult = viewModel.repository.getVehicleDetailsFromVin(vin = vin)

            // Only a Success whose vin passes hasValue is used, which is what the !! below relies
            // on. Any other outcome ends the flow the same way as a blank VIN.
            if (vehicleDetailResult is ApiResult.Success && hasValue(vehicleDetailResult.data.vin)) {
                currentVin = vehicleDetailResult.data.vin!!
            } else {
                viewModel.pinLoadingLive.postValue(false)
                viewModel.arbitrationResultLive.postValue(Event(Unit))
                DebugLog.log(DSADF.dsadg("", ""))
                return
            }
        }

        DebugLog.log("CREDIT_CARD_ENROLL_LOG_TAG:  currentVin : $currentVin")

        val result = viewModel.repository.getCreditCardEnrollData(currentVin)
        // Loading is cleared before the result is inspected, so it stops whatever the request
        // returned.
        viewModel.pinLoadingLive.postValue(false)

        if (result is ApiResult.Success) {
            var creditCardEnrollLink = result.data

            // A Success with no data is treated like a missing link.
            if (creditCardEnrollLink == null) {
                viewModel.arbitrationResultLive.postValue(Event(Unit))
                DebugLog.log(DSADF.dsadg("", ""))
                return
            }

            val registerParams = viewModel.registerParams
            val country = registerParams?.country
            // Element 0 of getVinsForUser for the registration country is what localizeUrl
            // receives as the country.
            val countryGSDP = viewModel.repository.getVinsForUser(country, null)[0]
            DebugLog.log("CREDIT_CARD_ENROLL_LOG_TAG:  use following country if not replaced in Marketplace API : $countryGSDP")

            // Hex-encoded SHA-256 digest of the VIN
            val hexEncoded = Hex.encodeHex(DigestUtils.sha256(currentVin))
            // encodeHex returns a char array, hence the String wrap; a 32-byte SHA-256 digest
            // gives 64 lowercase hex characters.
            val encryptedVin = String(hexEncoded)

            val finalURL = viewModel.localizeUrl(creditCardEnrollLink.url, countryGSDP,)
            // The boolean flags are sent as the text "true" or "false".
            val params = mapOf(
                DSADF.dsadg("", "") to DSADF.dsadg("", ""),
                DSADF.dsadg("", "") to encryptedVin,
                DSADF.dsadg("", "") to DSADF.dsadg("", ""),
                DSADF.dsadg("", "") to enableTopUp.toString(),
                DSADF.dsadg("", "") to enableTopUpWithAC.toString()
            )
            val topUpWithCCAppendURL = finalURL.appendQueryParams(
                params
            ).toString()
            // The link is copied with the new URL rather than changed in place, and the copy is
            // what gets posted.
            creditCardEnrollLink = creditCardEnrollLink.copy(url = topUpWithCCAppendURL)
            DebugLog.log("CREDIT_CARD_ENROLL_LOG_TAG:  finalURL : ${creditCardEnrollLink.url}")
            viewModel.creditCardResultLive.postValue(Event(creditCardEnrollLink))
            DebugLog.log("CREDIT_CARD_ENROLL_LOG_TAG:  Success : $creditCardEnrollLink")
        } else if (result is ApiResult.Failure) {
            viewModel.arbitrationResultLive.postValue(Event(Unit))
            DebugLog.log("CREDIT_CARD_ENROLL_LOG_TAG:  Error : ${(result as ApiResult.Failure).error}")
        }
    }
}
