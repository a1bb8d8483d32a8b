/*
 * Resolves the account-authenticator intent against the app's own package and checks that exactly
 * one service answers it: MyAuthenticatorService, whose authenticator metadata points at
 * R.xml.authenticator. The service is then created and bound with the same intent, and the binder
 * it returns must carry the IAccountAuthenticator interface descriptor.
 */
package com.zaldetra.global.telrerio.sso

import android.accounts.AccountManager
import android.content.Intent
import android.content.pm.PackageManager
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class MyAuthenticatorServiceTest {

    @Test
    fun theHostFindsTheAuthenticatorServiceAndBindsTheAccountAuthenticator() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.packageName)
        // GET_META_DATA is needed for metaData to be filled; single() fails if no service or
        // several match.
        val info = app.packageManager.queryIntentServices(intent, PackageManager.GET_META_DATA).single().serviceInfo
        assertEquals(MyAuthenticatorService::class.java.name to R.xml.authenticator,
            info.name to info.metaData.getInt(AccountManager.AUTHENTICATOR_META_DATA_NAME))
        // onBind can return null, in which case the descriptor read is null and the assertion
        // below fails.
        val binder = Robolectric.buildService(MyAuthenticatorService::class.java, intent).create().get().onBind(intent)
        assertEquals("android.accounts.IAccountAuthenticator", binder?.interfaceDescriptor)
    }
}
