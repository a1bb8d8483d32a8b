package com.zaldetra.global.telrerio.fragment.nft

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.AndroidKeyStoreProvider
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.DefaultFontResources
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.awaitMainLooper
import com.zaldetra.global.telrerio.data.local.Vehicle
import com.zaldetra.global.telrerio.view.LocalizedTextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import java.security.Security

/** The NFT certificate screen shows the selected vehicle's brand, model and VIN. */
@RunWith(AppTestRunner::class)
@Config(instrumentedPackages = ["androidx.core.content.res"], shadows = [DefaultFontResources::class])
class NftCertificateVehicleDetailsTest {

    @Test
    fun openingTheScreenShowsTheVehicleDetails() {
        Security.addProvider(AndroidKeyStoreProvider())
        FcaApplication.repository.vehicleDao.insertOrUpdate(listOf(Vehicle(vin = "VIN1", make = "Fiat", modelDescription = "500e")))
        // The repository selects the stored vehicle.
        awaitMainLooper { FcaApplication.repository.vehicleDetails.value }
        val host = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The layout's toolbar is empty, its title beside it; the screen reads the title inside the toolbar: a factory puts one there.
        host.get().layoutInflater.factory2 = object : LayoutInflater.Factory2 {
            override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet): View? =
                if (attrs.getAttributeResourceValue(ANDROID, "id", 0) != R.id.toolbar) null
                else FrameLayout(context, attrs).apply { addView(LocalizedTextView(context).apply { id = R.id.toolbar_title_tv }) }

            override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? = onCreateView(null, name, context, attrs)
        }
        val activity = host.setup().get().apply { setTheme(R.style.AppTheme) }
        Navigation.setViewNavController(activity.findViewById(android.R.id.content), NavController(activity))
        val screen = NftCertificateFragment()
        // Resuming a BaseFragment needs a BaseActivity, which no test can create (S1): the screen stays started.
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, screen)
            .setMaxLifecycle(screen, Lifecycle.State.STARTED).commitNow()

        val view = screen.requireView()
        assertEquals(
            listOf("Fiat", "500e", "VIN1"),
            listOf(R.id.nft_brand, R.id.nft_model, R.id.nft_vin).map { view.findViewById<TextView>(it).text.toString() }
        )
    }

    private companion object {
        const val ANDROID = "http://schemas.android.com/apk/res/android"
    }
}
