package app.core.common.main.data

import com.zaldetra.global.telrerio.AppTestRunner
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The analytics parameters built for a screen whose name has a single colon, as "account:security-pin". */
@RunWith(AppTestRunner::class)
class TrackingStateScreenNameTest {

    @Test
    fun aScreenNameWithOneColonIsTracked() {
        assertTrue(TrackingState.buildTrackingParams(null, null, screen = "account:security-pin").isNotEmpty())
    }
}
