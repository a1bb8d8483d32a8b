package com.zaldetra.global.telrerio.activity

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.CallCenter
import com.zaldetra.global.telrerio.databinding.ActivityCallCenterDetailBinding
import com.zaldetra.global.telrerio.model.string.StringEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** A call center's description shows the string for its key, even when that string is also a key. The activity is not started (S1). */
@RunWith(AppTestRunner::class)
class CallCenterDetailDescriptionTest {

    @After
    fun dropStrings() {
        FcaApplication.stringEntity = null
    }

    @Test
    fun theDescriptionShowsTheStringForItsKey() {
        // The stand-in's names for the hidden description key and intent extra: "File.kt#method".
        FcaApplication.stringEntity = StringEntity(strings = hashMapOf(
            "CallCenterDetailActivity.kt#retrieveDescription" to "Assistance",
            "Assistance" to "Assistance menu"
        ))
        // A style the stand-in's style data does not name gets no font; here it takes the bundled one, as the base style does.
        FcaApplication.graphicEntity!!.data.fonts[null] = "font/regular"
        val intent = Intent().putExtra("CallCenterDetailActivity.kt#bindCallCenter", CallCenter(callCenterType = "ROADSIDE", primaryNumber = "800100"))
        val activity = Robolectric.buildActivity(CallCenterDetailActivity::class.java, intent).get()
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).create().get().apply { setTheme(R.style.AppTheme) }
        activity.binding = ActivityCallCenterDetailBinding.inflate(host.layoutInflater)
        activity.setContentView(activity.binding.root)

        activity.bindCallCenter(intent)

        assertEquals("Assistance", activity.binding.callButtonDesc.text.toString())
    }
}
