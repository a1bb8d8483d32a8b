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
            val session = authManager.getUserInfo()
            val loginProvider = obj?.loginProvider ?: DSADF.dsadg("", "")
            session.locale = loginProvider
            authManager.getProfileViewModel().userSessionLiveData.let { liveData ->
                val session = liveData.value!!
                session.locale = obj?.loginProvider ?: DSADF.dsadg("", "")
                liveData.postValue(session)
            }
            if (obj != null && obj.errorCode == 0) {
                authManager.handleAccountLogin(obj, DSADF.dsadg("", ""))
            } else {
                authManager.relayError(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
            }
            authManager.getLoginState()?.setReadyState(true)
        } catch (e: Exception) {
            DebugLog.logError(e)
            authManager.relayFailure(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
            authManager.getLoginState()?.setReadyState(false)
        }
    }

    override fun onError(error: GigyaError?) {
        // Envio mensagem de erro
        authManager.relayError(DSADF.dsadg("", ""), error?.localizedMessage ?: DSADF.dsadg("", ""))
        authManager.getLoginState()?.setReadyState(false)
    }
}
