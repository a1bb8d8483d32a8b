/*
 * A forced reload clears the companion's locationRequested flag, re-applies its stored currentVin
 * and updates with no location. Otherwise the last known location is fetched and passed on only if
 * it has a time stamp, with forceReload always false on that branch.
 */
package com.zaldetra.global.telrerio.fragment.dashboardmap

internal object LocationRefreshCoroutine {
    suspend fun DashboardMapFragment.run(forceReload: Boolean, refresh: Boolean) =
        if (forceReload) {
            val companion = DashboardMapFragment.Companion
            companion.locationRequested = false
            val currentVinValue = companion.currentVin
            updateVehicleVin(currentVinValue)
            updateLocation(null, true)
            Unit
        } else {
            val lastKnownLocation = fetchLastKnownLocation(refresh)
            // A null result and a result without a time stamp both end in updateLocation with
            // null.
            if (lastKnownLocation?.timeStamp != null) {
                updateLocation(lastKnownLocation, forceReload)
                Unit
            } else {
                updateLocation(
                    null,
                    forceReload
                )
                Unit
            }
        }
}
