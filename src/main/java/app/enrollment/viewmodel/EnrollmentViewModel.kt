/*
 * Runs the two-factor enrollment checks for the session's vehicle against the repository and
 * exposes the outcome as LiveData, with either a QR code or an SMS one-time code as input. Both
 * validate methods share one busy flag as a gate. A call made while another is in flight returns
 * at once, and the flag clears only after the coroutine has handled the result. A response whose
 * valid flag is true is published on validateResultState, and its code is stored in otpCode. An
 * invalid response or a non-success result becomes a one-shot Event on errors.
 */
package app.enrollment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.data.Event
import app.data.repository.ApiResult
import app.data.repository.VehicleRepository
import app.util.getError
import app.vehicle.viewmodel.BaseViewModel
import app.core.data.DebugLog
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.enrollment.EnrollmentQRCode2FACode
import com.zaldetra.global.telrerio.model.enrollment.EnrollmentQRCodeValidateResponse
import com.zaldetra.global.telrerio.model.enrollment.EnrollmentSMSOTPCodeOperation
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.launch

class EnrollmentViewModel @JvmOverloads constructor(
    repository: VehicleRepository = FcaApplication.Companion.repository
) :
    BaseViewModel(repository) {

    private val busy = MutableLiveData<Boolean>()
    private val validateResult = MutableLiveData<EnrollmentQRCodeValidateResponse?>()

    /**
     * Holds the last code that passed validation, but callers can also overwrite it through
     * setOtpCode.
     */
    var otpCode: MutableLiveData<String?> = MutableLiveData<String?>()

    val busyState: LiveData<Boolean> = busy
    val validateResultState: LiveData<EnrollmentQRCodeValidateResponse?> = validateResult

    private val error =
        MutableLiveData<Event<Throwable?>>()
    val errors: LiveData<Event<Throwable?>> = error

    fun getOtpCode(): String? {
        return otpCode.value;
    }
    fun setOtpCode(value: String) {
        otpCode.value=value
    }
    fun validateQrCode(code: EnrollmentQRCode2FACode) {
        // The check and the set both run on the calling thread before launch, so a second request
        // made while one is pending is dropped rather than queued.
        if (busy.value == true) return
        busy.value = true
        viewModelScope.launch {
            val result = repository.verifyEnrollmentQrCode(session.vehicle.vin, code)

            if (result is ApiResult.Success<*>) {
               // The success payload is cast to the validate response type, and a reply with valid
               // set to false is handled like a failed call.
               if((result.data as EnrollmentQRCodeValidateResponse).valid) {
                   val data = (result.data as EnrollmentQRCodeValidateResponse)
                   validateResult.value = data
                   otpCode.value = code.code

               } else {
                    DebugLog.log(DSADF.dsadg("",""))
                    // getError supplies the error when it can find one; otherwise the result's
                    // text is wrapped in a VolleyError, so observers receive a non-null Throwable.
                    error.value = Event(getError(result) ?: VolleyError(result.toString()))
               }

            } else {
                DebugLog.log(DSADF.dsadg("",""))
                error.value = Event(getError(result) ?: VolleyError(result.toString()))
            }
            // Reached after each of the three outcomes above, which lets the next validate call
            // through the gate.
            busy.value = false
        }
    }

    fun validateSmsOtp(operation: EnrollmentSMSOTPCodeOperation) {
        if (busy.value == true) return
        busy.value = true
        viewModelScope.launch {
            // The OTP code itself is kept out of the log
            DebugLog.log("PrevalidateOTP")
            val result = repository.validateSmsOtp(operation)

            if (result is ApiResult.Success<*>) {
                if((result.data as EnrollmentQRCodeValidateResponse).valid) {
                    val data = result.data as EnrollmentQRCodeValidateResponse
                    validateResult.value = data
                    // Stores the submitted SMS code, as the QR path stores the scanned one.
                    otpCode.value = operation.code
                } else {
                    DebugLog.log(DSADF.dsadg("",""))
                    error.value = Event(getError(result) ?: VolleyError(result.toString()))
                }

            } else {
                DebugLog.log(DSADF.dsadg("",""))
                error.value = Event(getError(result) ?: VolleyError(result.toString()))
            }
            busy.value = false
        }
    }

}
