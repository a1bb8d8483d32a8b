/*
 * Handles the outcome of a Gigya login. On success it marks the login state ready and stores
 * provider as the registration token. It then sets the account uid as userId in the user info and
 * in the view model's current value, updates the session, and sends any uid to the wearable.
 * Errors and cancellation mark the state not ready and reach the manager through different calls.
 * A pending registration is forwarded as a response without being resolved.
 */
package app.auth.gigya

import app.core.data.DebugLog
import com.gigya.android.sdk.GigyaLoginCallback
import com.gigya.android.sdk.account.models.GigyaAccount
import com.gigya.android.sdk.api.GigyaApiResponse
import com.gigya.android.sdk.interruption.IPendingRegistrationResolver
import com.gigya.android.sdk.network.GigyaError
import com.xtn.seapsdk.DSADF

/**
 * Callback de login recebendo uma conta do Gigya.
 */
class LoginCallback(
    private val authManager: GigyaAuthManager,
    private val tag: String,
    private val provider: String,
    private val loginMode: String
) : GigyaLoginCallback<GigyaAccount>() {

    override fun onSuccess(obj: GigyaAccount?) {
        authManager.loginState?.setReadyState(true)


        DebugLog.log(LoginCallback::class.java.simpleName + " GIGYA RESPONSE " + tag + " : " + obj)
        
        authManager.accountRepository.setRegistrationToken(provider)
        
        // Defina o userId a partir do objeto da conta
        val accountUid = obj?.uid
        // A null account or uid makes userId a DSADF.dsadg value, while updateSession below still
        // receives the null uid.
        val userId = accountUid ?: DSADF.dsadg("", "")
        authManager.userInfo.userId = userId
        
        // Atualize o userId na sessão do live data do viewModel
        authManager.profileViewModel.getCurrentVehicleState().value!!.
            userId = userId
        
        val sessionSecret = obj?.sessionInfo?.sessionSecret
        
        // The secret is null when the account or its session info is missing; provider and
        // loginMode become callback and fetchType.
        authManager.updateSession(
            uid = accountUid,
            secret = sessionSecret,
            callback = provider,
            fetchType = loginMode
        )
        
        accountUid?.let {
            authManager.sendToWearable(it)
        }
    }

    override fun onError(error: GigyaError?) {
        authManager.loginState?.setReadyState(false)

        DebugLog.log(LoginCallback::class.java.simpleName + " GIGYA ERROR RESPONSE " + tag + " : " + error)
        // The checks run in order. For example, error 200009 with status 403 goes to
        // handleErrorCode only while loginFlowActive is set; otherwise it takes the 403 branch. A
        // null error falls through to reportFailure.
        if (authManager.loginFlowActive && error != null && error.errorCode == 200009) {
            authManager.handleErrorCode(
                error,
                callback = DSADF.dsadg("", ""),
                userEmail = provider,
                userPassword = loginMode
            )
        } else if (error != null && error.statusCode == 403) {
            val errorCode = error.errorCode.toString()
            val errorData = error.data
            authManager.deliverError(errorCode, errorData ?: DSADF.dsadg("", ""))
        } else {
            val errorCode = if (error == null) DSADF.dsadg("", "") else error.errorCode.toString()
            authManager.reportFailure(errorCode, DSADF.dsadg("", ""))
        }
    }

    override fun onOperationCanceled() {
        authManager.loginState?.setReadyState(false)

        DebugLog.log(LoginCallback::class.java.simpleName + " GIGYA LOGIN ERROR onOperationCanceled")
        // A cancellation skips deliverError and reportFailure and reaches the error listener
        // directly as a built error.
        authManager.errorListener?.onErrorResponse(
            authManager.createVolleyError(
                errorCode = DSADF.dsadg("", ""),
                reason = DSADF.dsadg("", "")
            )
        )
    }

    override fun onPendingRegistration(
        response: GigyaApiResponse,
        resolver: IPendingRegistrationResolver
    ) {
        // The resolver is left unused, so the response is only forwarded under tag with provider
        // and loginMode.
        DebugLog.log(LoginCallback::class.java.simpleName + " GIGYA LOGIN ERROR onPendingRegistration")
        // Não resolve nada aqui
        authManager.handleGigyaResponse(
            tag,
            response,
            callback = DSADF.dsadg("", ""),
            userEmail = provider,
            userPassword = loginMode
        )
    }
}
