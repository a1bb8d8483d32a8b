package app.ui.finder

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.databinding.ActivityVehicleFinderMapBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** An ETA and distance, as the distance callback formats them, show the walking card. The activity is not started: its base can't start here. */
@RunWith(AppTestRunner::class)
class VehicleFinderMapAddressCardTest {

    @Test
    fun anEtaAndDistanceShowTheCard() {
        val activity = Robolectric.buildActivity(VehicleFinderMapActivity2::class.java).get()
        // The layout's map container needs a created activity; a plain one inflates it.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).create().get().apply { setTheme(R.style.AppTheme) }
        activity.binding = ActivityVehicleFinderMapBinding.inflate(host.layoutInflater)
        val card = FrameLayout(activity).apply { visibility = View.INVISIBLE }

        activity.showAddressCard("12 min|850 m", "45.07,7.68", card)

        assertEquals(View.VISIBLE, card.visibility)
    }
}
