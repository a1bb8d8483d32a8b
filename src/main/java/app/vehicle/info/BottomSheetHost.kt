/*
 * A fragment whose sheet settings are plain mutable properties, filled in by newInstance. Two
 * listener interfaces are declared alongside it for host screens to implement.
 */
package app.vehicle.info

import android.content.Intent
import androidx.fragment.app.Fragment
import com.zaldetra.global.telrerio.model.VehiclesServices

class BottomSheetHost : Fragment() {

    var title: String = ""
    var msg: String = ""
    var items: ArrayList<Pair<String, Int>> = arrayListOf()
    /**
     * Typed as Any, so any object is accepted, whether or not it implements either interface
     * below.
     */
    var listener: Any? = null
    var showItems: Boolean = true
    var isSuccess: Boolean = false
    var isCancelableSheet: Boolean = true
    var invalidInstruction: Int = -1

    interface ResultListener {
        fun onPinReceived2(updatedPin: String, dbPin: String?)
    }

    interface Listener {
        fun startIntentWithRequest(intent: Intent, requestCode: Int?, exitAnimRes: Int)

        fun startFlow(services: VehiclesServices?, intent: Intent?, integer: Int?, flags: Int, fragment: Fragment?)
    }

    companion object {
        /**
         * The settings are written as properties rather than fragment arguments. A fragment the
         * system recreates therefore starts again with the default values above.
         */
        fun newInstance(
            title: String,
            msg: String,
            items: ArrayList<Pair<String, Int>>,
            listener: Any,
            showItems: Boolean,
            isSuccess: Boolean,
            isCancelable: Boolean,
            invalidInstruction: Int,
        ): BottomSheetHost = BottomSheetHost().also {
            it.title = title
            it.msg = msg
            it.items = items
            it.listener = listener
            it.showItems = showItems
            it.isSuccess = isSuccess
            it.isCancelableSheet = isCancelable
            it.invalidInstruction = invalidInstruction
        }
    }
}
