/*
 * Types an email and a password into EnrollmentViewModel3 and stores credentials with neither
 * remembered. The app preferences must then hold exactly the entries they held before.
 */
package app.enrollment.viewmodel

import androidx.lifecycle.SavedStateHandle
import app.core.data.PrefsHelper
import com.zaldetra.global.telrerio.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class EnrollmentCredentialsTest {

    @Test
    fun credentialsStayOffTheDeviceWhenNeitherIsRemembered() {
        val context = RuntimeEnvironment.getApplication()
        val viewModel = EnrollmentViewModel3(SavedStateHandle())
        viewModel.setEmailIfRequired("driver@example.com")
        viewModel.setPassword("Secret#123")
        // A snapshot of every entry; comparing whole maps catches any key added, changed or
        // removed.
        val before = PrefsHelper.getPreferences(context).all
        viewModel.storeCredentials(rememberUsername = false, rememberPassword = false, context = context)
        assertEquals(before, PrefsHelper.getPreferences(context).all)
    }
}
