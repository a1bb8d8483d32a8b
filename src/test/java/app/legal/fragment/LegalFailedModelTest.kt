/*
 * Checks that LegalFailedModel.create keeps the market and language it is passed, read back as
 * market2 and language, under the host runner with a plain Application.
 */
package app.legal.fragment

import android.app.Application
import com.zaldetra.global.telrerio.HostTestRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(HostTestRunner::class)
@Config(application = Application::class)
class LegalFailedModelTest {

    @Test
    fun createLoadsTheGivenMarketInTheGivenLanguage() {
        val model = LegalFailedModel.create("terms", "terms.html", market = "it", language = "en", country = "IT")
        assertEquals("it" to "en", model.market2 to model.language)
    }
}
