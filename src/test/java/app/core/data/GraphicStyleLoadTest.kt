/*
 * With a plain Application and no style file written yet, loading the graphic style must fall back
 * to a bundled style that lists at least one brand.
 */
package app.core.data

import android.app.Application
import com.zaldetra.global.telrerio.HostTestRunner
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(HostTestRunner::class)
@Config(application = Application::class)
class GraphicStyleLoadTest {

    @Test
    fun firstLoadWithoutStyleFileFallsBackToBundledStyle() {
        assertTrue(GraphicStyleHelper.loadGraphicEntityOrDefault(RuntimeEnvironment.getApplication()).data.brands.isNotEmpty())
    }
}
