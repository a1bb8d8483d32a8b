/*
 * Adds a "record vehicle location" action to the vehicle finder map by saving the device's last
 * known location through the view model. Tapping the record button on either bottom sheet checks
 * that location is enabled and the permission is held, then asks the shared location client for
 * its last fix. A fix goes to saveLocation; any failure goes to updateSaveStatus(false). Either
 * way, the view model's saveStatus stream feeds a success or error banner. Separately, the view
 * model's lastLocation stream shows or hides the my-car button and picks between the car sheet and
 * the user sheet.
 */
package com.zaldetra.global.telrerio.activity

import app.ui.finder.VehicleFinderMapActivity2

import app.core.data.DebugLog
import app.core.data.MapHelper
import app.core.data.hasPermissions
import app.core.data.observeLiveData
import app.vehicle.viewmodel3.VehicleViewModel
import app.banner.showBanner
import app.util.getLocalizedString
import app.util.isBottomSheetHidden
import app.util.setVisible
import android.annotation.SuppressLint
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.LastKnownLocation
import com.zaldetra.global.telrerio.fragment.BannerPosition
import com.zaldetra.global.telrerio.fragment.BannerType
import com.xtn.seapsdk.DSADF

class TopolinoMapActivity : VehicleFinderMapActivity2() {

    val viewModel: VehicleViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
        observeSaveStatus()
    }

    fun setupViews() = with(binding) {
        // Observed against the activity's lifecycle, so onLocationUpdated only runs while the
        // screen is active.
        viewModel.lastLocation.observe (
            this@TopolinoMapActivity,
            Observer { lastLocation -> onLocationUpdated(lastLocation)  }
           )

        // The record-location actions are only offered for PIMS vehicles
        val isPIMSVehicle = vehicleState.vehicle.isPIMSVehicle()
        // Both containers share one flag, so for a non-PIMS vehicle neither sheet shows the record
        // action.
        userSheet.finderMapRecordVehicleLocContainer.setVisible(isPIMSVehicle)
        carSheet.finderMapCarRecordVehicleLocContainer.setVisible(isPIMSVehicle)

        userSheet.finderMapRecordVehicleLoc.setOnClickListener {
            requestLastLocation()
        }

        carSheet.finderMapCarRecordVehicleLoc.setOnClickListener {
            requestLastLocation()
        }
    }

    fun observeSaveStatus() {
        // Every status, true or false, becomes a banner, which is why each failure path in
        // requestLastLocation reports false rather than returning silently.
        viewModel.saveStatus.observeLiveData(this) { success ->
            showLocationSavedBanner(success)
        }
    }

    @SuppressLint("MissingPermission")
    fun requestLastLocation() {
        val isLocationEnabled = MapHelper.isLocationEnabled(applicationContext)
        if (isLocationEnabled && applicationContext.hasPermissions(DSADF.dsadg("", ""))) {
            // The callback runs later; a successful task with a null result, such as when no
            // cached fix exists, is treated as a failure.
            FcaApplication.locationClient.lastLocation.addOnCompleteListener { task ->
                if (task.isSuccessful && task.result != null) {
                    viewModel.saveLocation(task.result)
                } else {
                    viewModel.updateSaveStatus(false)
                }
            }
        } else {
            // With location off or the permission missing, the error banner is shown and no
            // permission prompt is made.
            viewModel.updateSaveStatus(false)
        }
    }

    // Shows the car or the user sheet depending on whether a vehicle location is known
    private fun onLocationUpdated(latestLocation: LastKnownLocation?) = with(binding) {
        // With a known location, a hidden car sheet is only refreshed; an open one is re-shown
        // with showTime true only when the vehicle itself also has a location. With no location,
        // the user sheet path is taken instead.
        finderMapFabMycar.setVisible(latestLocation != null)
        if (latestLocation != null) {
            val behavior = this@TopolinoMapActivity.carSheet
            if (behavior != null && behavior.isBottomSheetHidden()) {
                updateVehicleLocation()
            } else {
                showCarSheet(this@TopolinoMapActivity, showTime = vehicleState.vehicle.location != null)
            }
        } else {
            val behavior = this@TopolinoMapActivity.userSheet
            if (behavior != null && behavior.isBottomSheetHidden()) {
                locateDeviceOnMap()
            } else {
                loadUserLocation(this@TopolinoMapActivity)
            }
        }
    }

    private fun showLocationSavedBanner(success: Boolean) {
        // A true status shows a SUCCESS banner at the top and false shows an ERROR banner, each
        // with its own title and message.
        DebugLog.d("PIMS_LOG:  Location saved status: $success")
        (supportFragmentManager.showBanner(
            type = if (success) BannerType.SUCCESS else BannerType.ERROR,
            title = if (success) DSADF.dsadg("", "").getLocalizedString() else
                DSADF.dsadg("", "").getLocalizedString(),
            message = if (success) DSADF.dsadg("", "").getLocalizedString() else
                DSADF.dsadg("", "").getLocalizedString(),
            position = BannerPosition.TOP,
        ))
    }
}
