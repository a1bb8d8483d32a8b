/*
 * Registers an account through EnrollmentViewModel3 with password Secret#123. It then uses the
 * Gigya SDK instance to read the account's email and logs in with it twice. The typed password
 * must succeed and a different one must fail.
 */
package app.enrollment.viewmodel

import androidx.lifecycle.SavedStateHandle
import com.gigya.android.sdk.Gigya
import com.gigya.android.sdk.GigyaLoginCallback
import com.gigya.android.sdk.account.models.GigyaAccount
import com.gigya.android.sdk.network.GigyaError
import com.zaldetra.global.telrerio.AndroidKeyStoreProvider
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.awaitMainLooper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import java.security.Security

@RunWith(AppTestRunner::class)
class CreatePasswordRegistrationTest {

    /** The create-password screen's job: the typed password registers the account (Gigya), which then logs in with it alone. */
    @Test
    fun typedPasswordRegistersTheAccountThatLogsInWithIt() {
        Security.addProvider(AndroidKeyStoreProvider())
        val viewModel = EnrollmentViewModel3(SavedStateHandle())
        // Observing keeps submitSuccessData active; a non-null value marks the registration as
        // done.
        val registered = viewModel.submitSuccessData.apply { observeForever {} }
        viewModel.setPassword("Secret#123")
        viewModel.submitProfile()
        assertNotNull(awaitMainLooper { registered.value })

        val gigya = Gigya.getInstance()
        var loginId: String? = null
        // The login id is the email stored on the registered account, read back rather than typed
        // in this test.
        gigya.getAccount(object : GigyaLoginCallback<GigyaAccount>() {
            override fun onSuccess(obj: GigyaAccount) { loginId = obj.profile.email }
            override fun onError(error: GigyaError) = Unit
        })
        // ok is set only in the callback and is read as soon as login returns, so only a callback
        // run before that counts.
        val logins = listOf("Secret#123", "Other#123").map { password ->
            var ok = false
            gigya.login(mapOf(Gigya.LOGIN_ID to loginId, Gigya.PASSWORD to password), object : GigyaLoginCallback<GigyaAccount>() {
                override fun onSuccess(obj: GigyaAccount) { ok = true }
                override fun onError(error: GigyaError) = Unit
            })
            ok
        }
        assertEquals(listOf(true, false), logins)
    }
}
