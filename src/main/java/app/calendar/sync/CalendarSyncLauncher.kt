/*
 * Registers, from a Fragment, a launcher that starts the calendar sync activity and hands its Int
 * result to the given callback.
 */
package app.calendar.sync

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import com.zaldetra.global.telrerio.activity.calendarsync.CalendarSyncActivity

object CalendarSyncLauncher {
    const val MODE_NONE = -1
    const val MODE_ENABLED = 2

    @JvmStatic
    fun Fragment.createCalendarSyncLauncher(callback: ActivityResultCallback<Int>): ActivityResultLauncher<Unit> {
        // AndroidX requires this registration to happen before the fragment is started.
        return registerForActivityResult(CalendarSyncActivity.CalendarSyncResultContract(), callback)
    }
}
