/*
 * Starts the BackendStandIn before each test and stops it after. launch builds and sets up the
 * activity named by the manifest's launcher intent and idles the main looper so that queued work
 * runs. It then repeats this for each activity started next, until one starts nothing. screenshot
 * draws that last activity's window into a PNG, and the test checks that the activity shown at the
 * end is LoginActivity.
 */
package com.zaldetra.global.telrerio

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import backend.BackendStandIn
import com.zaldetra.global.telrerio.activity.LoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: the host's part only. Launches the manifest's launcher intent, runs the main looper, follows the
 * activities the app starts, prints which one shows and saves a screenshot of its window as target/start.png.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    private val backend = BackendStandIn()

    @Before
    fun startBackend() {
        serve(backend.start())
    }

    @After
    fun stopBackend() = backend.stop()

    @Test
    fun launcherStartShowsLogin() {
        val shown = launch()
        println("showing: " + shown.javaClass.name)
        screenshot(shown, File("target/start.png"))
        assertEquals(LoginActivity::class.java, shown.javaClass)
    }

    companion object {
        fun launch(): Activity {
            val context = RuntimeEnvironment.getApplication()
            // The manifest must declare a MAIN/LAUNCHER activity for this package, or the result
            // is null and !! fails the test.
            val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
            // setup() drives create, start, postCreate, resume and visible, so the activity's
            // views exist before the looper runs.
            var shown: Activity = Robolectric.buildActivity(
                Class.forName(launcher.component!!.className).asSubclass(Activity::class.java), launcher
            ).setup().get()
            // Idling runs posted work, which is where an activity may start the next one.
            shadowOf(Looper.getMainLooper()).idle()
            while (true) {
                // nextStartedActivity removes the intent it returns, so each started activity is
                // followed once; the loop ends when the current activity has started none.
                val next = shadowOf(shown).nextStartedActivity ?: break
                shown = Robolectric.buildActivity(
                    Class.forName(next.component!!.className).asSubclass(Activity::class.java), next
                ).setup().get()
                shadowOf(Looper.getMainLooper()).idle()
            }
            return shown
        }

        fun screenshot(activity: Activity, file: File) {
            val view = activity.window.decorView
            // createBitmap throws for a zero width or height, which a window that was never laid
            // out can have; coerceAtLeast(1) turns 0 into 1.
            val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            view.draw(android.graphics.Canvas(bitmap))
            file.parentFile?.mkdirs()
            // PNG is lossless, so the quality of 100 has no effect; use closes the stream even if
            // compress throws.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
