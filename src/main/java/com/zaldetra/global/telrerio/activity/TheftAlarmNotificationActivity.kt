/*
 * Shows a theft-alarm notification screen with the vehicle's picture, an optional call-center
 * button and dismiss controls. onCreate inflates the layout and observes the view model's vehicle
 * details and call-center list. The details drive a tinted brand icon and a remotely fetched
 * vehicle image. The call-center list decides whether the call button is shown and which number it
 * dials, reading whatever details value is current at that moment, so no button appears if details
 * have not yet arrived.
 */
package com.zaldetra.global.telrerio.activity

import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.core.data.GraphicStyleHelper
import app.core.data.openExternalUri
import app.data.repository.ApiResult2
import app.ui.base.BaseActivity
import app.util.NavUtils
import app.util.getColorCompat
import app.util.getIconDrawable
import app.util.hasAllDetailServices
import app.util.loadImage
import app.vehicle.viewmodel3.VehicleViewModel
import com.fca.myconnect.fiat.R
import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.CallCenter
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.databinding.ActivityTheftAlarmNotificationBinding
import com.zaldetra.global.telrerio.model.VehiclesImageResponse
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.xtn.seapsdk.DSADF

class TheftAlarmNotificationActivity : BaseActivity() {

  private val viewModel by viewModels<VehicleViewModel>()

  private lateinit var binding: ActivityTheftAlarmNotificationBinding

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityTheftAlarmNotificationBinding.inflate(layoutInflater)
    setContentView(binding.root)

    binding.notificationIconTheftAlarm.setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))

    viewModel.vehicleDetails().observe(this) { vehicleDetails ->
      bindVehicleDetails(vehicleDetails)
    }

    viewModel.getCallCenters().observe(this) { items ->
      bindCallCenters(items)
    }

    binding.callButton.setStyle(LocalizedButton.Style.TRANSPARENT)

    binding.dismissButton.setOnClickListener {
      onBackPressed()
    }

    binding.closeIcon.setOnClickListener {
      onBackPressed()
    }
  }

  override fun onBackPressed() {
    super.onBackPressed()
    // Called after super so the top-to-bottom exit animation applies to the closing transition.
    overridePendingTransition(R.anim.no_animation, R.anim.anim_top_to_bottom)
  }

  private fun bindCallCenters(items: List<CallCenter?>?) {
    // Hidden up front so a null or empty list leaves no button.
    setCallButton(false)
    // Centers are checked in ascending category order, and the first match returns, so a later
    // center cannot override it.
    items?.sortedBy { it?.settingCategory }?.forEach { center ->
      if (center?.settingCategory == DSADF.dsadg("", "")) {
        // The first rule also needs the current details to include the SVLA service.
        viewModel.vehicleDetails().value?.takeIf { details -> details.hasAllDetailServices(VehicleServiceType.SVLA) }?.let {
          setCallButton(true, center!!.getCallCenterNumber())
          return
        }
      }
      // The second rule needs both a category match and a case-insensitive call-center type match,
      // plus BCALL service.
      if (center?.settingCategory == DSADF.dsadg("", "") &&
        center!!.callCenterType.equals(DSADF.dsadg("", ""), true)
      ) {
        viewModel.vehicleDetails().value?.takeIf { details -> details.hasAllDetailServices(VehicleServiceType.BCALL) }?.let {
          setCallButton(true, center.getCallCenterNumber())
          return
        }
      }
      setCallButton(false)
    }
  }

  private fun com.zaldetra.global.telrerio.data.local.CallCenter.getCallCenterNumber(): String? {
    // Falls back to the secondary number whenever the primary is null or blank, even if the
    // secondary is empty too.
    return if (!primaryNumber.isNullOrBlank()) {
      primaryNumber
    } else {
      secondaryNumber
    }
  }

  private fun setCallButton(visible: Boolean, number: String? = null) {
    binding.callButton.isVisible = visible
    // The listener is attached even when the button is hidden, and the number may be null.
    binding.callButton.setOnClickListener {
      number.openExternalUri()
    }
  }

  private fun bindVehicleDetails(details: VehicleDetails?) {
    // Vehicle Image Icon
    val brand = details?.vehicle?.make ?: DSADF.dsadg("", "")
    val brandEntity = GraphicStyleHelper.buildBrandEntity(brand, details?.vehicle?.subMake)
    val vehicleImageDrawable = GraphicStyleHelper.loadGraphicEntityAttributeDrawable(brandEntity.icons[DSADF.dsadg("", "")])
    // mutate keeps the tint from spreading to other drawables that share this icon's state.
    vehicleImageDrawable?.mutate()?.setTint(getColorCompat(R.color.mainColor))
    binding.carImage.setImageDrawable(vehicleImageDrawable)
    // Vehicle Image
    FcaApplication.repository.fetchVehicleImage(details?.vehicle?.vin, false, NavUtils.getScreenWidth(this@TheftAlarmNotificationActivity)) {
      // Image binding waits until the activity is resumed.
      lifecycleScope.launchWhenResumed {
        if (it.status === ApiResult2.Status.SUCCESS && it.data != null) {
          // Uses the first item's precise image URL, with the tinted icon as both placeholder and
          // error image.
          binding.carImage.loadImage(
            (it.data as VehiclesImageResponse).items?.firstOrNull()?.preciseImageURL,
            vehicleImageDrawable,
            vehicleImageDrawable
          )
        }
      }
    }
  }
}
