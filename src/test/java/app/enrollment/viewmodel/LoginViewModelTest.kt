/*
 * Checks LoginViewModel's credential check on an empty email, an empty password and a filled pair.
 * It also checks that a submitted form keeps the typed email as the session's contact info.
 */
package app.enrollment.viewmodel

import com.zaldetra.global.telrerio.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class LoginViewModelTest {

    @Test
    fun loginCheckRefusesAnEmptyEmailAndAcceptsAnAddressWithAPassword() {
        val viewModel = LoginViewModel()
        // Only the pair with both an address and a password passes; an empty email and an empty
        // password each give false.
        assertEquals(
            listOf(false, false, true),
            listOf("" to "secret123", "driver@example.com" to "", "driver@example.com" to "secret123")
                .map { (email, password) -> viewModel.isValidCredentials(email, password) }
        )
    }

    @Test
    fun submittingTheFormKeepsTheTypedEmailAsTheSessionContact() {
        val viewModel = LoginViewModel()
        viewModel.setEmail("driver@example.com")
        viewModel.setPassword("secret123")
        viewModel.submit()
        assertEquals("driver@example.com", viewModel.session.contactInfo)
    }
}
