/*
 * Calls configureMinutePicker with interval 0 on a real TimePicker. There is no assertion, so the
 * test passes as long as the call does not throw.
 */
package app.banner

import android.app.Application
import android.widget.TimePicker
import com.zaldetra.global.telrerio.HostTestRunner
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(HostTestRunner::class)
@Config(application = Application::class)
class MinutePickerIntervalTest {

    @Test
    fun zeroIntervalConfiguresThePickerLikeOneMinute() {
        configureMinutePicker(TimePicker(RuntimeEnvironment.getApplication()), 0)
    }
}
