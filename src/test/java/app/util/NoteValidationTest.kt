/*
 * Checks that validateTextInput, given text that matches its pattern and a plain View, starts an
 * activity whose data string is exactly that text; the shadow application records the intent it
 * started.
 */
package app.util

import android.view.View
import com.zaldetra.global.telrerio.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class NoteValidationTest {

    @Test
    fun aNoteMatchingThePatternIsOpened() {
        val app = RuntimeEnvironment.getApplication()
        validateTextInput("1HGCM82633A004352", View(app))
        assertEquals("1HGCM82633A004352", shadowOf(app).nextStartedActivity?.dataString)
    }
}
