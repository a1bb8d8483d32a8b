/*
 * Handles the result of a Gigya account fetch. It copies the account's login provider into the
 * manager's user info and into the value of the profile view model's vehicle-state LiveData. It
 * then hands an error-free account to the manager's account-login handling, or delivers an error,
 * and marks the login state ready. Any exception along the way is logged, reported as a failure,
 * and marks the state not ready. An SDK error delivers an error and marks the state not ready
 * without touching the session.
 */
package app.auth.gigya

import app.core.data.DebugLog
import com.gigya.android.sdk.GigyaCallback
import com.gigya.android.sdk.account.models.GigyaAccount
import com.gigya.android.sdk.network.GigyaError
import com.xtn.seapsdk.DSADF

/**
 * Callback recebendo conta do Gigya.
 */
class AccountFetchCallback(
    private val tag: String,
    private val authManager: GigyaAuthManager
) : GigyaCallback<GigyaAccount>() {

    override fun onSuccess(obj: GigyaAccount?) {
        try {
            DebugLog.log(AccountFetchCallback::class.java.simpleName + " GIGYA RESPONSE " + tag + " : " + obj)
            val session = authManager.userInfo
            val loginProvider = obj?.loginProvider ?: DSADF.dsadg("", "")
            session.locale = loginProvider
            // The LiveData's current value is changed in place and then posted again so that
            // observers are notified.
            authManager.profileViewModel.getCurrentVehicleState().let { liveData ->
                val session = liveData.value!!
                session.locale = obj?.loginProvider ?: DSADF.dsadg("", "")
                liveData.postValue(session)
            }
            // Only a non-null account whose errorCode is 0 counts as a login; a null account goes
            // to deliverError.
            if (obj != null && obj.errorCode == 0) {
                authManager.handleAccountLogin(obj, DSADF.dsadg("", ""))
            } else {
                authManager.deliverError(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
            }
            authManager.loginState?.setReadyState(true)
        } catch (e: Exception) {
            DebugLog.logError(e)
            authManager.reportFailure(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
            authManager.loginState?.setReadyState(false)
        }
    }

    override fun onError(error: GigyaError?) {
        // Envio mensagem de erro
        authManager.deliverError(DSADF.dsadg("", ""), error?.localizedMessage ?: DSADF.dsadg("", ""))
        authManager.loginState?.setReadyState(false)
    }
}
