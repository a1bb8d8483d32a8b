/*
 * Hosts a battery card's action button and button container in a bare fragment, not one of the
 * app's own screens. It binds the actions for a plugged, not charging vehicle and clicks the
 * container. Loading has started when the container is no longer clickable after the click.
 */
package app.core.data

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.AndroidKeyStoreProvider
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.model.ev.BevCase
import com.zaldetra.global.telrerio.view.LocalizedButton
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import java.security.Security

/** A battery card's action buttons in a screen that is not one of the app's own fragments. */
@RunWith(AppTestRunner::class)
class BatteryCardBinderHostTest {

    /**
     * Its view holds only the two views the test needs, found by their ids: the action button and
     * the button container.
     */
    class PlainCardHost : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            LinearLayout(inflater.context).apply {
                addView(LocalizedButton(context).apply { id = R.id.bev_action_btn })
                addView(LinearLayoutCompat(context).apply { id = R.id.button_container })
            }
    }

    @Test
    fun tappingRefreshOnACardInAPlainFragmentStartsLoading() {
        Security.addProvider(AndroidKeyStoreProvider())
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val host = PlainCardHost()
        // Replacing into android.R.id.content attaches the fragment's view, so requireView below
        // returns it.
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, host).commitNow()
        // Binds against the fragment's root view, which holds both ids.
        BatteryCardBinder.bindBevActions(false, BevCase.PluggedNotChargingAllGood, false, true, null, view = host.requireView())
        val refresh = host.requireView().findViewById<LinearLayoutCompat>(R.id.button_container)
        // performClick calls the listener set by the binder at once, on this thread, so the check
        // that follows sees its effect.
        refresh.performClick()
        assertFalse(refresh.isClickable)
    }
}
