/*
 * Takes DigitalPritaRexHelpFragment, as a child of a NavHostFragment, through onCreate only, then
 * calls its private onFeaturesLoaded by reflection and checks that the private featuresResponse
 * field holds the very response passed in.
 */
package app.pritarex.help

import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.NavHostFragment
import com.zaldetra.global.telrerio.AndroidKeyStoreProvider
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.model.digitalglovebox.BPFeatureOverview
import com.zaldetra.global.telrerio.model.digitalglovebox.BPGetFeaturesResponse
import com.zaldetra.global.telrerio.model.digitalglovebox.BPTypeData
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import java.security.Security

/** The feature screen keeps the features it has fetched instead of fetching them again. */
@RunWith(AppTestRunner::class)
class DigitalPritaRexHelpFeaturesTest {

    @Test
    fun fetchedFeaturesAreKeptForTheList() {
        Security.addProvider(AndroidKeyStoreProvider())
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val navHost = NavHostFragment()
        // The NavHostFragment is committed into the activity's content view first, so the fragment
        // added to its child manager below has a navigation host among its parents.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, navHost).commitNow()
        // The key onCreate reads the type under (the XTN stand-in's name for it).
        val fragment = DigitalPritaRexHelpFragment().apply {
            arguments = bundleOf("DigitalPritaRexHelpFragment.kt#onCreate" to BPTypeData.FEATURE)
        }
        // CREATED runs onCreate, where the type is read from the arguments, but no view is made.
        navHost.childFragmentManager.beginTransaction().add(fragment, null)
            .setMaxLifecycle(fragment, Lifecycle.State.CREATED).commitNow()
        val response = BPGetFeaturesResponse(listOf(BPFeatureOverview(section = "Calls")))

        val type = DigitalPritaRexHelpFragment::class.java
        type.getDeclaredMethod("onFeaturesLoaded", BPGetFeaturesResponse::class.java)
            .apply { isAccessible = true }.invoke(fragment, response)

        // assertSame demands the same object, so a copy or a refetched response fails.
        assertSame(response, type.getDeclaredField("featuresResponse").apply { isAccessible = true }.get(fragment))
    }
}
