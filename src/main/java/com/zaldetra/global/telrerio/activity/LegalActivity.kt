/*
 * Hosts the legal section. onCreate restarts the app when the cached user id matches a set value
 * or the session is logged out, then inflates the binding, styles the toolbar and places
 * LegalMenuFragment in the legal container. The public setters let other code drive the toolbar,
 * but they reach views only through the nullable binding and do nothing before onCreate sets it.
 * The title starts as the current vehicle's name and is replaced whenever setToolbarTitle or
 * updateToolbar runs.
 */
package com.zaldetra.global.telrerio.activity

import android.content.res.Resources
import android.os.Bundle
import androidx.activity.viewModels
import app.core.data.AnalyticsTracker
import app.core.data.GraphicStyleHelper
import app.legal.fragment.LegalMenuFragment
import app.ui.base.BaseActivity
import app.common.mobile.main.ui.FinderViewModel
import app.util.NavUtils
import app.util.applyTextStyle
import app.util.getLocalizedString
import app.util.gone
import app.util.goneIf
import app.util.setViewDescription
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.databinding.ActivityLegalBinding
import com.xtn.seapsdk.DSADF

class LegalActivity : BaseActivity() {

    val viewModel by viewModels<FinderViewModel>()

    val locale = Resources.getSystem().configuration.locale.toString()
    /**
     * Resolved once when the object is built, then reused by updateToolbar.
     */
    val screenTitle = getLocalizedString(DSADF.dsadg("", ""))

    var binding: ActivityLegalBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (
            cacheManager.getUserId() == DSADF.dsadg("", "")
            || cacheManager.isLoggedOut()
        ) {
            // onCreate does not return after this call, so the layout and menu below are still set
            // up.
            NavUtils.restartApp(this)
        }

        binding = ActivityLegalBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        containerId = R.id.legal_fragment_container
        setSupportActionBar(binding?.toolbar?.toolbarMain)

        binding?.toolbar?.root?.setBackgroundColor(
            GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).navigationBarColor
        )

        setupToolbar()

        // Kept off the back stack, so a Back press from the menu goes straight to the activity's
        // own back handling.
        replaceFragment(LegalMenuFragment(), addToBackStack = false)

    }

    private fun setupToolbar() {
        binding?.toolbar.run {
            setSupportActionBar(this?.toolbarMain)
            this?.toolbarBackArrow?.run {
                show()
                val description = resources.getTextArray(R.array.V_M_005)
                setViewDescription(this, description)
                // The back arrow and the title both run onBackPressed, so both also get the
                // slide-out animation.
                setOnClickListener {
                    onBackPressed()
                }
            }
            this?.toolbarTitle?.run {
                show()
                setOnClickListener {
                    onBackPressed()
                }
                observeVehicles()
                applyTextStyle(this, DSADF.dsadg("", ""))
            }
            this?.toolbarIcMenu?.gone()
            this?.toolbarIcNotifications?.gone()
            this?.toolbarGarageTitleArrow?.gone()
            this?.root?.setBackgroundColor(
                GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).navigationBarColor
            )
        }
    }

    /**
     * Shows the back arrow and replaces its onBackPressed click action with the given function.
     */
    fun setBackArrowClickListener(function: () -> Unit) {
        binding?.toolbar?.toolbarBackArrow?.run {
            show()
            setOnClickListener {
                function()
            }
        }
    }

    fun setToolbarVisible(option: Boolean) {
        binding?.toolbar?.root?.goneIf(!option)
    }

    /** Shows the toolbar again with the legal screen title (the menu coming back on top). */
    fun updateToolbar() {
        setToolbarVisible(true)
        setToolbarTitle(screenTitle)
    }

    fun setBackButtonVisible(visible: Boolean) {
        binding?.toolbar?.toolbarBackArrow?.goneIf(!visible)
    }

    /**
     * Also restores the back click on the title. A later emission from observeVehicles can
     * overwrite this text with the vehicle name.
     */
    fun setToolbarTitle(sectorName: String) {
        binding?.toolbar?.toolbarTitle?.run {
            show()
            this.setOnClickListener {
                onBackPressed()
            }
            text = sectorName
            applyTextStyle(this, DSADF.dsadg("", ""))
        }
    }
    /**
     * Observed with the activity as lifecycle owner. On each emission, the vehicle whose vin
     * equals the current vehicle's vin names the toolbar: its nickname unless that is null or
     * blank, otherwise its modelDescription. For example, nickname "  " gives the
     * modelDescription, and no matching vin sets the title text to null.
     */
    fun observeVehicles() {
        viewModel.getVehicleDetails().observe(this) { vehiclesList ->
            val vhn = FcaApplication.settings.getCurrentVehicle().vin
            vehiclesList.find {
                it.vehicle?.vin == vhn
            }.run {
                val vehicle = this?.vehicle
                binding?.toolbar?.toolbarTitle?.text = vehicle?.run {
                    val nameSurname = if (!nickname.isNullOrBlank()) {
                        nickname
                    } else {
                        modelDescription
                    }
                    nameSurname
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.no_animation, R.anim.anim_slide_out_right)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.sendTrackingEvent(this)
    }
}
