/*
 * Shows one vehicle health item passed in the launching intent's extras as a serialized
 * HealthItem. onCreate fills the header row, the timestamp subtitle and the HTML description from
 * the item, then sets the marker, alert icon and label colour by its criticality type. It also
 * sends an analytics event from the item's parent name and may show a button that opens the dealer
 * finder map. The custom toolbar's back arrow and title both finish the screen, and without extras
 * only the toolbar is set up.
 */
package com.zaldetra.global.telrerio.activity

import app.ui.finder.VehicleFinderMapActivity2

import app.core.data.AnalyticsTracker
import app.core.data.AppUtilsKt
import app.core.data.GraphicStyleHelper
import app.ui.base.BaseActivity
import app.banner.normalizeText
import app.util.getColorCompat
import app.util.getIconDrawable
import app.util.getLocalizedString
import app.util.getLocalizedStringForSection
import app.util.gone
import app.util.hide
import app.util.setViewDescription
import app.util.show

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.text.HtmlCompat

import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.databinding.ActivityVehicleInfoDescriptionBinding
import com.zaldetra.global.telrerio.model.HealthItem
import com.zaldetra.global.telrerio.utils.StringUtils
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.xtn.seapsdk.DSADF

import java.util.Locale

/**
 * Shows the details of a single vehicle health item.
 */
class VehiclesHealthDescriptionActivity : BaseActivity() {

    /**
     * Assigned in onCreate right after inflation; setUpToolbar reads it, so it must only run after
     * that assignment.
     */
    lateinit var binding: ActivityVehicleInfoDescriptionBinding
    var toolbar: Toolbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVehicleInfoDescriptionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Only used for the background colour; the action bar is set from the toolbar property
        val toolbarView: Toolbar? = findViewById(R.id.toolbar_vh_description)
        val i = intent
        val b = i.extras
        // With no extras the whole item block is skipped and the views keep their layout defaults,
        // while the toolbar is still configured below.
        if (b != null) {
            // The cast throws if the extra is absent or holds another type, since the target type
            // is non-nullable.
            val healthObj: HealthItem = b.getSerializable(DSADF.dsadg("", "")) as HealthItem
            // The event name is localized and then lowercased with Locale.ROOT, so its casing does
            // not depend on the device language.
            if (healthObj.fatherName != null) {
                showMessage(getLocalizedString(
                    healthObj.fatherName.toString()).lowercase(Locale.ROOT))
            }
            // orEmpty passes an empty string to the JSON lookup when the name is null, instead of
            // a null.
            binding.rowInfoTopLabel.text = StringUtils.getStringfromJson(healthObj.fatherName.orEmpty())
            binding.rowInfoTitle.text = StringUtils.getStringfromJson(healthObj.name.orEmpty())
            // A signal timestamp that parses as a long is formatted as milliseconds; otherwise
            // lastUpadateDate is formatted as a date-time. Both branches use the same format and
            // label, and only the date source differs.
            if (AppUtilsKt.isLongNumber(healthObj.signalOnTs)) {
                val dateInSeconds = healthObj.signalOnTs?.toLong()
                binding.rowInfoSubtitle.text = String.format(DSADF.dsadg("", ""),
                    getLocalizedString(DSADF.dsadg("", "")),
                    AppUtilsKt.formatMillisWithDefaults(this, dateInSeconds))
            } else {
                binding.rowInfoSubtitle.text = String.format(DSADF.dsadg("", ""),
                    getLocalizedString(DSADF.dsadg("", "")),
                    AppUtilsKt.formatDateTimeWithDefaults(this, healthObj.lastUpadateDate))
            }
            binding.vhTitleCritical.text = StringUtils.getStringfromJson(healthObj.name.orEmpty())
            // The title receives text but stays hidden.
            binding.vhTitleCritical.visibility = View.GONE

            //description
            healthObj.description?.let {
                // The description is localized for the section named by the current vehicle's
                // normalized sub-make or make. HTML list items and lists are separated by line
                // breaks.
                binding.vhDescriptionCritical.text = HtmlCompat.fromHtml(
                    getLocalizedStringForSection(it,
                        FcaApplication.settings.getCurrentVehicle().subMakeOrMake.normalizeText()),
                    HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM or HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_LIST)
            }

            // The button is shown only when the connectivity checker is not enabled and the remote
            // config flag is true. The click listener below is attached in both cases.
            if (!connectivityChecker.isEnabled() && Firebase.remoteConfig.getBoolean(DSADF.dsadg("", ""))) {
                binding.gotoDealerBtn.show()
            } else {
                binding.gotoDealerBtn.gone()
            }

            binding.gotoDealerBtn.setOnClickListener { openDealerFinder(it) }

            // The first criticality value gets the high notification colour and the second the
            // medium colour. Any other value, null included, hides the marker and icon and uses a
            // colour looked up by name.
            if (healthObj.criticalityType == DSADF.dsadg("", "")) {
                binding.rowInfoStartMarker.show()
                binding.rowInfoStartMarker.setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))
                binding.rowInfoAlertIcon.setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))
                binding.rowInfoTopLabel.setTextColor(GraphicStyleHelper.getGraphicStyle(
                    DSADF.dsadg("", "")).notificationHighColor)
            } else if (healthObj.criticalityType == DSADF.dsadg("", "")) {
                binding.rowInfoStartMarker.show()
                binding.rowInfoStartMarker.setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))
                binding.rowInfoAlertIcon.setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))
                binding.rowInfoTopLabel.setTextColor(GraphicStyleHelper.getGraphicStyle(
                    DSADF.dsadg("", "")).notificationMediumColor)
            } else {
                binding.rowInfoStartMarker.hide()
                binding.rowInfoAlertIcon.hide()
                binding.rowInfoTopLabel.setTextColor(GraphicStyleHelper.getColorByName(DSADF.dsadg("", "")))
            }
        }

        setUpToolbar()
        // The background is applied after setUpToolbar, so it is not overwritten by the toolbar
        // setup.
        toolbarView?.setBackgroundColor(getColorCompat(this, R.color.black_31))
    }

    private fun setUpToolbar() {
        // The action bar comes from the toolbar property rather than from the toolbarView found in
        // onCreate.
        setSupportActionBar(toolbar)

        binding.toolbarVhDescription.toolbarBackArrow.setViewDescription(
            binding.toolbarVhDescription.toolbarBackArrow.resources.getTextArray(R.array.V_VH_000))
        binding.toolbarVhDescription.toolbarBackArrow.show()
        binding.toolbarVhDescription.toolbarBackArrow.setOnClickListener { closeOnBackArrow(it) }

        binding.toolbarVhDescription.toolbarTitle.show()
        binding.toolbarVhDescription.toolbarTitle.setOnClickListener { view ->
            closeOnTitleClick(view)
        }
        binding.toolbarVhDescription.toolbarTitle.text =
            StringUtils.getStringfromJson(DSADF.dsadg("", ""))
        binding.toolbarVhDescription.toolbarBackArrow.show()
        binding.toolbarVhDescription.toolbarIcMenu.gone()
        binding.toolbarVhDescription.toolbarGarageTitleArrow.gone()
        binding.toolbarVhDescription.toolbarGarageTitleArrow.show()
        binding.toolbarVhDescription.toolbarIcNotifications.gone()
        binding.toolbarVhDescription.toolbarGarageTitleArrow.gone()
    }

    private fun closeOnBackArrow(view: View) {
        finish()
    }

    private fun closeOnTitleClick(view: View) {
        finish()
    }

    fun showMessage(value: String) {
        // The value is sent as the event with no second argument.
        AnalyticsTracker.sendTrackingEvent(this, null, value)
    }

    private fun openDealerFinder(v: View) {
        // The click is recorded before the map activity starts, and the boolean extra is always
        // true.
        trackClick(TrackedClickType.SEARCH_MY_DEALER_CLICK, DSADF.dsadg("", ""))
        val intent = Intent(this, VehicleFinderMapActivity2::class.java)
        intent.putExtra(DSADF.dsadg("", ""), true)
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        //Slide down
        overridePendingTransition(R.anim.no_animation, R.anim.slide_out_down)
    }

}
