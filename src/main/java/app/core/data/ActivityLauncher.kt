package app.core.data

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment

interface ActivityLauncher {
    @Suppress("DEPRECATION")
    fun onFragmentActivityResult(requestCode: Int, resultCode: Int, data: Intent?, returnFragment: Fragment?) {
        returnFragment?.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        @Suppress("DEPRECATION")
        fun startForResult(activity: Activity?, intent: Intent, requestCode: Int) {
            activity?.startActivityForResult(intent, requestCode)
        }

        fun handleActivityResult(context: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
            (context as? ActivityLauncher)?.onFragmentActivityResult(requestCode, resultCode, data, null)
        }

        fun onActivityResult(context: Activity?, requestCode: Int, resultCode: Int, data: Intent?) =
            handleActivityResult(context, requestCode, resultCode, data)
    }
}
