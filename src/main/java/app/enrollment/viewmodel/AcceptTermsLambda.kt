/*
 * Records the user's acceptance of the legal content and reports the outcome through the view
 * model's live events. The condition at the top picks one of two paths. When OTP is verified, or
 * the view model's second text matches a fixed value, it calls updateEnrollment with a token.
 * Otherwise it calls completeProfile by VIN, first looking up the vehicle when the VIN is short.
 * Each path writes the caller's Ref holder, and the final block turns that value into a success or
 * error event.
 */
package app.enrollment.viewmodel

import app.core.data.DebugLog
import app.core.data.Event
import app.data.repository.ApiResult
import app.util.getError
import com.zaldetra.global.telrerio.application.FcaApplication
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.model.DefaultResponse
import com.zaldetra.global.telrerio.model.enrollment.LegalContent
import com.zaldetra.global.telrerio.model.enrollment.PrivacyPolicy
import com.zaldetra.global.telrerio.model.enrollment.ProfileCompleteRequest
import com.zaldetra.global.telrerio.model.enrollment.TcStatus
import com.zaldetra.global.telrerio.model.enrollment.TermsAndConditions
import com.zaldetra.global.telrerio.model.enrollment.UserRole
import com.zaldetra.global.telrerio.model.enrollment.VehicleDetailsFromVinResponse
import com.zaldetra.global.telrerio.model.enrollment.isConnectedVehicle
import com.xtn.seapsdk.DSADF
import kotlin.jvm.internal.Ref

/**
 * result is an out-parameter: every branch overwrites result.element, so any value the caller
 * placed there beforehand is never read.
 */
suspend fun acceptTermsLambda(
    viewModel: EnrollmentViewModel2,
    result: Ref.ObjectRef<ApiResult<DefaultResponse>?>,
    legalContent: LegalContent?,
    firstName: String?,
    lastName: String?,
    userId: String,
    vin: String,
    countryCode: String?,
    language: String?
) {
    if (viewModel.secondText.value == DSADF.dsadg("", "") || viewModel.otpVerified){
        if (viewModel.vehicleDetails?.isConnectedVehicle() == true && legalContent != null) {
            // This changes the caller's legalContent in place, and both legal-content wrappers are
            // built from it only after the timestamp and accepted status are set.
            val ts = viewModel.nowUtc()
            legalContent.lastAcceptedOn = ts.toString()
            legalContent.status = TcStatus.accepted

            val request = ProfileCompleteRequest(
                userRole = UserRole.VEHICLE_OWNER,
                termsAndConditions = TermsAndConditions(legalContent),
                privacyPolicy = PrivacyPolicy(legalContent),
                firstName = firstName,
                lastName = lastName,
                recaptcha = DSADF.dsadg("", ""),
                tokenOtp = if (viewModel.otpVerified) viewModel.otpText.value.toString() else viewModel.vehicleDetails?.code.toString()
            )

            // Success keeps none of the response body. Failure is rebuilt so its type matches
            // result, and any other ApiResult case becomes null, which the final block reports as
            // an error.
            result.element = viewModel.repository.updateEnrollment(
                userId,
                viewModel.otpVerified,
                request
            ).let { updated ->
                // the enrollment update answers with a bare message: report it as a default response
                when (updated) {
                    is ApiResult.Success -> ApiResult.Success(DefaultResponse(null))
                    is ApiResult.Failure -> ApiResult.Failure(updated.error)
                    else -> null
                }
            }
        } else if (viewModel.vehicleDetails?.isConnectedVehicle() == false) {
            // A vehicle known not to be connected needs no request and counts as success.
            result.element = ApiResult.Success(DefaultResponse(null))
        } else {
            // This is reached when vehicleDetails is null, since both comparisons are then false,
            // or when the vehicle is connected but legalContent is null.
            DebugLog.log(
                DSADF.dsadg("", "")
            )
            result.element =
                ApiResult.Failure(VolleyError(DSADF.dsadg("", "")))
        }
    }else {
        if (viewModel.vehicleDetails?.isConnectedVehicle() == true && legalContent != null) {
            // A VIN of more than 8 characters is sent as is; one of 8 or fewer, e.g. 6, is first
            // resolved through getVehicleDetailsFromVin.
            if (vin.length > 8) {
                // lastVin is stored before the request, so it holds this VIN even if
                // completeProfile fails.
                viewModel.lastVin = vin
                val request = ProfileCompleteRequest(
                    userRole = UserRole.VEHICLE_OWNER,
                    termsAndConditions = TermsAndConditions(legalContent),
                    privacyPolicy = PrivacyPolicy(legalContent),
                    firstName = firstName,
                    lastName = lastName
                )

                result.element = viewModel.repository.completeProfile(
                    vin = vin,
                    email = viewModel.registerParams?.email.orEmpty(),
                    profileCompleteRequest = request,
                    brand = FcaApplication.settings.brand,
                    country = countryCode
                )
            } else {
                val vehicleResult: ApiResult<VehicleDetailsFromVinResponse> =
                    viewModel.repository.getVehicleDetailsFromVin(vin = vin)
                if (vehicleResult is ApiResult.Success) {
                    val validVin = vehicleResult.data.vin
                    if (validVin != null) {
                        viewModel.lastVin = validVin
                        val request = ProfileCompleteRequest(
                            userRole = UserRole.VEHICLE_OWNER,
                            termsAndConditions = TermsAndConditions(legalContent),
                            privacyPolicy = PrivacyPolicy(legalContent),
                            firstName = firstName,
                            lastName = lastName
                        )

                        // A null from completeProfile is turned into a failure, so result never
                        // stays null on this path.
                        result.element = viewModel.repository.completeProfile(
                            vin = validVin,
                            email = viewModel.registerParams?.email.orEmpty(),
                            profileCompleteRequest = request,
                            brand = FcaApplication.settings.brand,
                            country = countryCode
                        ) ?: ApiResult.Failure(VolleyError(DSADF.dsadg("", "")))
                    } else {
                        result.element =
                            ApiResult.Failure(VolleyError(DSADF.dsadg("", "")))
                    }
                } else {
                    // A failed lookup becomes the function's result, so its error is what
                    // errorResultLive later carries.
                    result.element = vehicleResult as ApiResult<DefaultResponse>
                }
            }
        } else if (viewModel.vehicleDetails?.isConnectedVehicle() == false) {
            result.element = ApiResult.Success(DefaultResponse(null))
        } else {
            DebugLog.log(
                DSADF.dsadg("", "")
            )
            result.element =
                ApiResult.Failure(VolleyError(DSADF.dsadg("", "")))
        }
    }

    // Any value other than Success, including null, goes to the error event. The fallback
    // VolleyError is built from the value's string form, which is "null" when nothing was set.
    when (result.element) {
        is ApiResult.Success -> {
            viewModel.registerResultLive.value = Event(Unit)

        }

        else -> {
            viewModel.errorResultLive.value =
                Event(result.element?.getError() ?: VolleyError(result.element.toString()))
        }
    }
    // Loading is cleared on every path, only after the result event has been posted.
    viewModel.loadingLive.value = false
}
