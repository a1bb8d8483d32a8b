/*
 * Calls ReviewPrompter's private createReviewManager by reflection with debug and demo flag pairs
 * and checks whether a FakeReviewManager or some other manager comes back.
 */
package app.rating

import android.app.Application
import android.content.Context
import androidx.preference.PreferenceManager
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.testing.FakeReviewManager
import com.zaldetra.global.telrerio.HostTestRunner
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(HostTestRunner::class)
@Config(application = Application::class)
class ReviewManagerChoiceTest {

    private fun reviewManager(isDebugBuild: Boolean, isDemoMode: Boolean): ReviewManager {
        val app = RuntimeEnvironment.getApplication()
        // javaPrimitiveType names the primitive boolean that Kotlin Boolean parameters compile to;
        // Boolean::class.java would name java.lang.Boolean and getDeclaredMethod would throw
        // NoSuchMethodException.
        val create = ReviewPrompter::class.java.getDeclaredMethod(
            "createReviewManager", Context::class.java, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType
        ).apply { isAccessible = true }
        return create.invoke(ReviewPrompter(PreferenceManager.getDefaultSharedPreferences(app)), app, isDebugBuild, isDemoMode) as ReviewManager
    }

    @Test
    fun aReleaseBuildOutsideDemoModeGetsThePlayReviewManager() {
        // Only a release build with demo mode off expects a manager other than the fake; the next
        // test sets each flag alone.
        assertFalse(reviewManager(isDebugBuild = false, isDemoMode = false) is FakeReviewManager)
    }

    @Test
    fun aDebugBuildOrDemoModeGetsTheFakeReviewManager() {
        assertTrue(reviewManager(isDebugBuild = true, isDemoMode = false) is FakeReviewManager)
        assertTrue(reviewManager(isDebugBuild = false, isDemoMode = true) is FakeReviewManager)
    }
}
