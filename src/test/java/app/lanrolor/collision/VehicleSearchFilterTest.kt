package app.lanrolor.collision

import android.text.Editable
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.AndroidKeyStoreProvider
import com.zaldetra.global.telrerio.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import java.security.Security

/** The body shop search box rejects a typed character that its filter does not allow. */
@RunWith(AppTestRunner::class)
class VehicleSearchFilterTest {

    class Host : AppCompatActivity(), VehicleSearchFragment.SearchCallback {
        override suspend fun submitResults(shops: List<LanroLorUiModel>) = Unit
    }

    @Test
    fun disallowedCharacterLeavesTheTextAsItWas() {
        Security.addProvider(AndroidKeyStoreProvider())
        val activity = Robolectric.buildActivity(Host::class.java).setup().get().apply { setTheme(R.style.AppTheme) }
        val fragment = VehicleSearchFragment()
        // The screen's own host is a BaseActivity (S1): the view is set up past the search box's filter, then the
        // fragment's casts to that host fail, in the transaction and in its coroutines.
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        thread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, _ -> }
        runCatching { activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow() }
        thread.uncaughtExceptionHandler = handler
        val search = fragment.requireView().findViewById<TextView>(R.id.search_text_view)
        search.setText("ab", TextView.BufferType.EDITABLE)

        (search.text as Editable).insert(2, "!")

        assertEquals("ab", search.text.toString())
    }
}
