/*
 * Shows NftCertificateFragment in a plain started activity and checks its brand, model and VIN
 * texts against a vehicle stored through the repository. The vehicle is inserted first, and the
 * main looper runs until the repository's vehicleDetails holds a value. The activity's content
 * view then gets a NavController, and the fragment is added there, capped at STARTED.
 */
package com.zaldetra.global.telrerio.fragment.nft

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.AndroidKeyStoreProvider
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.awaitMainLooper
import com.zaldetra.global.telrerio.data.local.Vehicle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import java.security.Security

/** The NFT certificate screen shows the selected vehicle's brand, model and VIN. */
@RunWith(AppTestRunner::class)
class NftCertificateVehicleDetailsTest {

    @Test
    fun openingTheScreenShowsTheVehicleDetails() {
        Security.addProvider(AndroidKeyStoreProvider())
        // Gives styles with no named font the bundled regular font before any of the screen's
        // views are inflated.
        FcaApplication.graphicEntity!!.data.fonts[null] = "font/regular"
        FcaApplication.repository.vehicleDao.insertOrUpdate(listOf(Vehicle(vin = "VIN1", make = "Fiat", modelDescription = "500e")))
        // The repository selects the stored vehicle.
        awaitMainLooper { FcaApplication.repository.vehicleDetails.value }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().apply { setTheme(R.style.AppTheme) }
        // Navigation lookups from a view walk up its parents, so a NavController set on the
        // content view, which hosts the fragment, is found by the screen's views.
        Navigation.setViewNavController(activity.findViewById(android.R.id.content), NavController(activity))
        val screen = NftCertificateFragment()
        // Resuming a BaseFragment needs a BaseActivity, which no test can create (S1): the screen stays started.
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, screen)
            .setMaxLifecycle(screen, Lifecycle.State.STARTED).commitNow()

        val view = screen.requireView()
        // awaitMainLooper gives up after ten seconds without failing, so a vehicleDetails that
        // never filled shows up here as mismatched texts.
        assertEquals(
            listOf("Fiat", "500e", "VIN1"),
            listOf(R.id.nft_brand, R.id.nft_model, R.id.nft_vin).map { view.findViewById<TextView>(it).text.toString() }
        )
    }
}
