/*
 * Checks and requests the fine location permission and reports whether GPS is switched on.
 */
package app.shared.mobile.core.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

object PermissionHelper {

    private const val LOCATION_REQUEST_CODE = 1

    /**
     * A null context counts as not having the permission.
     */
    fun hasLocationPermission(context: Context?): Boolean =
        context != null &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED

    /**
     * Returns true at once when the permission is granted. Otherwise it asks through the fragment
     * with request code 1 and returns false, so the answer arrives in the fragment's permission
     * result callback.
     */
    fun checkLocationPermission(fragment: Fragment): Boolean {
        if (hasLocationPermission(fragment.context)) return true
        fragment.requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), LOCATION_REQUEST_CODE)
        return false
    }

    /**
     * A null context or a missing location manager yields false.
     */
    fun isGpsEnabled(context: Context?): Boolean {
        val locationManager = context?.let { ContextCompat.getSystemService(it, LocationManager::class.java) }
        return locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) ?: false
    }
}
