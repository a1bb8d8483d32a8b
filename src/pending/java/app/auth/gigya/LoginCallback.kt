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
        authManager.getLoginState()?.setReadyState(true)


        DebugLog.log(LoginCallback::class.java.simpleName + " GIGYA RESPONSE " + tag + " : " + obj)
        
        authManager.getAccountRepository().setRegistrationToken(provider)
        
        // Defina o userId a partir do objeto da conta
        val accountUid = obj?.uid
        val userId = accountUid ?: DSADF.dsadg("", "")
        authManager.getUserInfo().userId = userId
        
        // Atualize o userId na sessão do live data do viewModel
        authManager.getProfileViewModel().userSessionLiveData.value!!.
            userId = userId
        
        val sessionSecret = obj?.sessionInfo?.sessionSecret
        
        authManager.updateSessionWithDefaults(
            userId = accountUid,
            sessionSecret = sessionSecret,
            accessToken = provider,
            loginMode = loginMode
        )
        
        accountUid?.let {
            authManager.sendToWearable(it)
        }
    }

    override fun onError(error: GigyaError?) {
        authManager.getLoginState()?.setReadyState(false)

        DebugLog.log(LoginCallback::class.java.simpleName + " GIGYA ERROR RESPONSE " + tag + " : " + error)
        if (authManager.isLoginFlowActive() && error != null && error.errorCode == 200009) {
            authManager.handleErrorCodeWithDefaults(
                error,
                accessToken = DSADF.dsadg("", ""),
                registrationToken = provider,
                loginMode = loginMode
            )
        } else if (error != null && error.statusCode == 403) {
            val errorCode = error.errorCode.toString()
            val errorData = error.data
            authManager.relayError(errorCode, errorData ?: DSADF.dsadg("", ""))
        } else {
            val errorCode = if (error == null) DSADF.dsadg("", "") else error.errorCode.toString()
            authManager.relayFailure(errorCode, DSADF.dsadg("", ""))
        }
    }

    override fun onOperationCanceled() {
        authManager.getLoginState()?.setReadyState(false)

        DebugLog.log(LoginCallback::class.java.simpleName + " GIGYA LOGIN ERROR onOperationCanceled")
        authManager.getErrorListener()?.onErrorResponse(
            authManager.createVolleyErrorWithDefaults(
                callFunction = DSADF.dsadg("", ""),
                errorCode = DSADF.dsadg("", "")
            )
        )
    }

    override fun onPendingRegistration(
        response: GigyaApiResponse,
        resolver: IPendingRegistrationResolver
    ) {
        DebugLog.log(LoginCallback::class.java.simpleName + " GIGYA LOGIN ERROR onPendingRegistration")
        // Não resolve nada aqui
        authManager.handleGigyaResponseWithDefaults(
            tag,
            response,
            accessToken = DSADF.dsadg("", ""),
            registrationToken = provider,
            loginMode = loginMode
        )
    }
}
