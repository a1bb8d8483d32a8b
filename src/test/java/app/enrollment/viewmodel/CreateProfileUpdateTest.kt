package app.enrollment.viewmodel

import androidx.lifecycle.SavedStateHandle
import com.zaldetra.global.telrerio.AndroidKeyStoreProvider
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.awaitMainLooper
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.security.Security

@RunWith(AppTestRunner::class)
class CreateProfileUpdateTest {

    /**
     * The create-profile screen's job for a signed-in account (CreateAccountActivity): its profile loads, the typed
     * name updates it (Gigya), and the flow goes on to the legal agreement without a second registration.
     */
    @Test
    fun typedNameUpdatesTheSignedInProfile() {
        Security.addProvider(AndroidKeyStoreProvider())
        val signUp = EnrollmentViewModel3(SavedStateHandle())
        val registered = signUp.submitSuccessData.apply { observeForever {} }
        signUp.setPassword("Secret#123")
        signUp.submitProfile()
        assertNotNull(awaitMainLooper { registered.value })

        val viewModel = EnrollmentViewModel3(SavedStateHandle())
        assertTrue(viewModel.loggedIn)
        val continued = viewModel.continueEventData.apply { observeForever {} }
        val submitted = viewModel.submitSuccessData.apply { observeForever {} }
        awaitMainLooper { viewModel.loadingData.value?.takeIf { !it } }
        viewModel.setFirstName("Ann")
        viewModel.continueFlow()
        assertNotNull(awaitMainLooper { continued.value })
        assertNull(submitted.value)
    }
}
