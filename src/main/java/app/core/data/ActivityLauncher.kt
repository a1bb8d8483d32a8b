/*
 * Lets an activity start other screens and PIN entry, and route activity results back to a
 * fragment. An activity opts in by implementing the interface. The companion helpers take a plain
 * Activity and do nothing unless it implements ActivityLauncher (the safe cast yields null).
 */
package app.core.data

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.zaldetra.global.telrerio.activity.PinEntryPoint
import com.zaldetra.global.telrerio.model.VehiclesServices

interface ActivityLauncher {
    fun getSelf(): Activity

    /**
     * requestCode is nullable so one method can start both plain and for-result intents;
     * exitAnimRes is the transition resource used when leaving.
     */
    fun startIntentWithRequest(intent: Intent, requestCode: Int?, exitAnimRes: Int)

    fun startFlow(services: VehiclesServices?, intent: Intent?, integer: Int?, flags: Int, fragment: Fragment?)

    /**
     * The default ignores point and calls startFlow with null services, intent and request code
     * and flags 0, so only the fragment reaches the implementation.
     */
    fun showPinEntry(point: PinEntryPoint, fragment: Fragment?) {
        startFlow(null, null, null, 0, fragment)
    }

    /**
     * Empty by default; only implementers that override it react to a received PIN.
     */
    fun onPinReceived2(updatedPin: String, dbPin: String?) {}

    @Suppress("DEPRECATION")
    fun onFragmentActivityResult(requestCode: Int, resultCode: Int, data: Intent?, returnFragment: Fragment?) {
        returnFragment?.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /** Asks the PIN for [fragment]'s operation; the result comes back through its onActivityResult. */
        fun launch(context: Activity?, fragment: Fragment?) {
            (context as? ActivityLauncher)?.showPinEntry(PinEntryPoint.DEFAULT, fragment)
        }

        @Suppress("DEPRECATION")
        fun startForResult(activity: Activity?, intent: Intent, requestCode: Int) {
            activity?.startActivityForResult(intent, requestCode)
        }

        /**
         * Passes null as the fragment, so the result does something only if the activity overrides
         * onFragmentActivityResult.
         */
        fun handleActivityResult(context: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
            (context as? ActivityLauncher)?.onFragmentActivityResult(requestCode, resultCode, data, null)
        }

        /**
         * Same as handleActivityResult, kept under the name of the framework callback.
         */
        fun onActivityResult(context: Activity?, requestCode: Int, resultCode: Int, data: Intent?) =
            handleActivityResult(context, requestCode, resultCode, data)
    }
}
