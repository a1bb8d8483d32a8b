package com.zaldetra.global.telrerio.activity

import androidx.appcompat.app.AppCompatActivity
import app.banner.LoadingOverlay
import com.airbnb.lottie.LottieAnimationView
import com.google.maps.model.PlacesSearchResponse
import com.zaldetra.global.telrerio.AndroidKeyStoreProvider
import com.zaldetra.global.telrerio.AppTestRunner
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import java.security.Security

/**
 * A place search for a contact's address that finds no place stops the loader. The activity is not started (S1):
 * its loader overlay is built over a plain started activity.
 */
@RunWith(AppTestRunner::class)
class SendAndGoPlaceSearchNoResultTest {

    @Test
    fun aSearchWithNoPlaceStopsTheLoader() {
        Security.addProvider(AndroidKeyStoreProvider())
        val activity = Robolectric.buildActivity(SendAndGoContactsListActivity::class.java).get()
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.activeDialog = LoadingOverlay.LoadingOverlayBuilder().withLoader(LottieAnimationView(host)).build(host)
        activity.startPrimaryLoader()
        assertTrue(activity.activeDialog!!.isShowing())

        activity.createPlacesCallback(null).onResult(PlacesSearchResponse().apply { results = emptyArray() })

        assertFalse(activity.activeDialog!!.isShowing())
    }
}
