/*
 * Runs EcoSubIndexDetailFragment on a bare themed AppCompatActivity with the
 * eco_coaching_v2_enabled remote config default set to true, inflates its view by hand, then sets
 * the toolbar title; the test passes as long as no step throws.
 */
package app.melledor.lasttrip

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.fca.myconnect.fiat.R
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.zaldetra.global.telrerio.AndroidKeyStoreProvider
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.awaitMainLooper
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import java.security.Security

/** An eco sub-index detail opened with the V2 eco layout sets its title without the old layout's binding. */
@RunWith(AppTestRunner::class)
class EcoSubIndexDetailV2Test {

    @Test
    fun titleOfTheV2LayoutNeedsNoOldBinding() {
        Security.addProvider(AndroidKeyStoreProvider())
        val defaults = Firebase.remoteConfig.setDefaultsAsync(mapOf("eco_coaching_v2_enabled" to true))
        // takeIf gives null until the defaults task is complete, so the wait ends only once the
        // default is in place.
        awaitMainLooper { defaults.isComplete.takeIf { it } }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().apply { setTheme(R.style.AppTheme) }
        val fragment = EcoSubIndexDetailFragment.newInstance(40, "title")
        activity.supportFragmentManager.beginTransaction().add(fragment, null)
            .setMaxLifecycle(fragment, Lifecycle.State.CREATED).commitNow()
        val view = fragment.onCreateView(activity.layoutInflater, null, null)
        assertNotNull(view.findViewById(R.id.progress_eco_score_v2))
        fragment.setToolbarTitle("title")
    }
}
