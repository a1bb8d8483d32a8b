/*
 * Inflates the splash layout in an activity context themed with AppTheme and checks that its logo
 * image and loader container exist, under the plain Application so the app's startup does not run.
 */
package com.zaldetra.global.telrerio

import android.app.Application
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.fca.myconnect.fiat.R
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

@RunWith(HostTestRunner::class)
@Config(application = Application::class)
class SplashLayoutTest {

    @Test
    fun splashLayoutInflatesUnderAppTheme() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).get()
        activity.setTheme(R.style.AppTheme)
        // With a null parent, the root is inflated without being attached and without the parent's
        // layout params.
        val root = LayoutInflater.from(activity).inflate(R.layout.activity_splash, null)
        assertNotNull(root.findViewById<ImageView>(R.id.logo))
        assertNotNull(root.findViewById(R.id.loader_container))
    }
}
