/*
 * Host contract that gives the dialog its activity; the PIN entry default does nothing unless
 * overridden.
 */
package app.vehicle.info.dialog

import android.app.Activity
import androidx.fragment.app.Fragment
import com.zaldetra.global.telrerio.activity.PinEntryPoint

class ProgressDialog {

    interface Host {
        fun getSelf(): Activity

        fun showPinEntry(point: PinEntryPoint, fragment: Fragment?) {
        }
    }
}
