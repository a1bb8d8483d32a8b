/*
 * Starts an activity for a result, from the fragment when one is given so that the result goes to
 * that fragment. A successful result is then passed on as this activity's own result.
 */
package app.shared.mobile.core.util

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.zaldetra.global.telrerio.model.VehiclesServices

fun FragmentActivity.startPinActivityForResult(
    vehiclesServices: VehiclesServices?,
    intent: Intent,
    requestCode: Int,
    fragment: Fragment? = null,
) {
    if (fragment != null) {
        fragment.startActivityForResult(intent, requestCode)
    } else {
        startActivityForResult(intent, requestCode)
    }
}

/**
 * Only RESULT_OK is passed on, and requestCode is not checked; any other result code leaves the
 * activity's result unchanged.
 */
fun FragmentActivity.handlePinActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    if (resultCode == Activity.RESULT_OK) setResult(resultCode, data)
}
