/*
 * Checks two string lookups backed by the application's static stringEntity: localizeTokens
 * replacing text matched by createRegex with its string, and localized filling a stored format.
 */
package app.util

import android.app.Application
import com.zaldetra.global.telrerio.HostTestRunner
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.string.StringEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(HostTestRunner::class)
@Config(application = Application::class)
class LocalizedStringLookupTest {

    @After
    fun dropStrings() {
        // stringEntity is static application state, so each test clears it to keep its strings out
        // of later tests.
        FcaApplication.stringEntity = null
    }

    @Test
    fun aTokenIsReplacedByTheStringForItsKey() {
        // The token pattern is hidden; the stand-in's opaque pattern matches its own text.
        val token = createRegex().pattern
        FcaApplication.stringEntity = StringEntity(strings = hashMapOf(token to "Hello"))
        assertEquals("say Hello now", "say $token now".localizeTokens())
    }

    @Test
    fun localizedFillsTheStringWithTheGivenArguments() {
        FcaApplication.stringEntity = StringEntity(strings = hashMapOf("greeting" to "Hello %1\$@"))
        // The stored format has one positional argument, filled with the single argument given.
        assertEquals("Hello Ann", "greeting".localized("Ann"))
    }
}
