/*
 * Wraps the privacy disclaimer code from the country language lookup in an ApiResult.
 */
package app.data.repository

import com.android.volley.VolleyError

suspend fun VehicleRepository.fetchPrivacyDisclaimer(
    brand: String,
    country: String
): ApiResult<String> {
    return try {
        val resModel = getVehicleSource().fetchCountryLanguage(
            brand, country
        )
        ApiResult.Success(resModel.privacyDisclaimerCode)
    } catch (ve: VolleyError) {
        // Only a VolleyError becomes Failure; any other exception propagates to the caller.
        ApiResult.Failure(ve)
    }
}
