/*
 * Shows one call center passed in the launching Intent, with up to two call buttons that open its
 * stored numbers and record a tracked click. onCreate inflates the binding first, because
 * bindCallCenter and setupToolbar both read it. bindCallCenter reads the CallCenter and title
 * extras and shows each button only when its number is non-blank. It then picks the primary
 * button's label and accessibility description from whether the secondary button ended up visible.
 * The back arrow and the toolbar title both go through onBackPressed, which adds a slide-out
 * transition.
 */
package com.zaldetra.global.telrerio.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.core.data.GraphicStyleHelper
import app.core.data.openExternalUri
import app.ui.base.BaseActivity
import app.util.getIconDrawable
import app.util.getLocalizedString
import app.util.gone
import app.util.hide
import app.util.isVisible
import app.util.goneIf
import app.util.setViewDescription
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.data.local.CallCenter
import com.zaldetra.global.telrerio.databinding.ActivityCallCenterDetailBinding
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.xtn.seapsdk.DSADF

class CallCenterDetailActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any other method touches it, so every later access relies on
     * that order.
     */
    lateinit var binding: ActivityCallCenterDetailBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCallCenterDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Needs only the binding, which is inflated just above, so it can run before the toolbar
        // is set up.
        bindCallCenter(intent)
        setupToolbar()
        binding.toolbar.root.setBackgroundColor(GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).navigationBarColor)
        binding.rowInfoGenericLayout.rowInfoInfoIcon.hide()
        binding.rowInfoGenericLayout.rowInfoStartMarker.setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))
        binding.rowInfoGenericLayout.rowInfoAlertIcon.setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))
    }

    fun setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbarMain)
        binding.toolbar.toolbarTitle.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.toolbar.toolbarBackArrow.apply {
            setViewDescription(resources.getTextArray(R.array.V_M_005))
            show()
            setOnClickListener(::onToolbarBackClick)
        }
        binding.toolbar.toolbarTitle.apply {
            show()
            setOnClickListener(::onToolbarTitleClick)
        }
        binding.toolbar.toolbarIcMenu.gone()
        binding.toolbar.toolbarGarageTitleArrow.gone()
        binding.toolbar.toolbarIcNotifications.gone()
        binding.toolbar.toolbarGarageTitleArrow.gone()
    }

    /**
     * Takes a View only so the function reference fits View.OnClickListener.
     */
    private fun onToolbarBackClick(@Suppress("UNUSED_PARAMETER") view: View) {
        onBackPressed()
    }

    private fun onToolbarTitleClick(@Suppress("UNUSED_PARAMETER") view: View) {
        onBackPressed()
    }

    fun bindCallCenter(intent: Intent) {
        // The cast throws if the extra is absent or not a CallCenter, so every launching Intent
        // must carry it; the title extra may be null.
        val callCenter = intent.getSerializableExtra(DSADF.dsadg("", "")) as CallCenter
        val title = intent.getStringExtra(DSADF.dsadg("", ""))

        // Decided before the primary button because its label and the description branch below
        // read this visibility.
        binding.callButtonSecondary.root.goneIf(callCenter.secondaryNumber.isNullOrBlank())
        binding.callButtonSecondary.apply {
            textview.text = getLocalizedString(DSADF.dsadg("", ""))
            root.setOnClickListener { onSecondaryCallClick(callCenter) }
        }

        binding.callButtonPrimary.root.goneIf(callCenter.primaryNumber.isNullOrBlank())
        binding.callButtonPrimary.apply {
            // Example: primary number set, secondary blank, so the secondary button is gone and
            // the primary button takes the first label.
            textview.text = if (!binding.callButtonSecondary.root.isVisible()) {
                getLocalizedString(DSADF.dsadg("", ""))
            } else {
                getLocalizedString(DSADF.dsadg("", ""))
            }
            root.setOnClickListener { onPrimaryCallClick(callCenter) }
        }

        // With both buttons shown, each textview gets its own description array plus the call
        // center name; otherwise only the primary gets a plain one.
        if (binding.callButtonSecondary.root.isVisible()) {
            findViewById<View>(R.id.call_button_primary).findViewById<View>(R.id.textview).setViewDescription(
                resources.getTextArray(R.array.V_M_105),
                callCenter.name
            )
            findViewById<View>(R.id.call_button_secondary).findViewById<View>(R.id.textview).setViewDescription(
                resources.getTextArray(R.array.V_M_106),
                callCenter.name
            )
        } else {
            findViewById<View>(R.id.call_button_primary).findViewById<View>(R.id.textview).setViewDescription(
                resources.getTextArray(R.array.V_M_008)
            )
        }

        // A null or unmatched type gives false, which hides both icons.
        val showIcons = callCenter.callCenterType == DSADF.dsadg("", "")
        binding.rowInfoGenericLayout.rowInfoTopLabel.hide()
        if (showIcons) {
            binding.rowInfoGenericLayout.rowInfoStartMarker.show()
            binding.rowInfoGenericLayout.rowInfoAlertIcon.show()
        } else {
            binding.rowInfoGenericLayout.rowInfoStartMarker.hide()
            binding.rowInfoGenericLayout.rowInfoAlertIcon.hide()
        }
        binding.rowInfoGenericLayout.rowInfoTitle.text = title

        val description = getLocalizedString(retrieveDescription(callCenter.callCenterType))
        binding.callButtonDesc.text = description
    }

    /**
     * Maps the type to a key that getLocalizedString resolves; a null or unmatched type falls to
     * the else key.
     */
    private fun retrieveDescription(type: String?) = when (type) {
        DSADF.dsadg("", "") -> DSADF.dsadg("", "")
        DSADF.dsadg("", "") -> DSADF.dsadg("", "")
        DSADF.dsadg("", "") -> DSADF.dsadg("", "")
        else -> DSADF.dsadg("", "")
    }

    /**
     * Reached only while the button is visible, which means the number is non-blank.
     */
    private fun onSecondaryCallClick(callCenter: CallCenter) {
        openExternalUri(callCenter.secondaryNumber)
        trackClick(
            TrackedClickType.CALL_CENTER_CLICK,
            DSADF.dsadg("", "")
        )
    }

    private fun onPrimaryCallClick(callCenter: CallCenter) {
        openExternalUri(callCenter.primaryNumber)
        trackClick(
            TrackedClickType.CALL_CENTER_CLICK,
            DSADF.dsadg("", "")
        )
    }

    /**
     * The transition is set after super so that it replaces the default exit animation.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.no_animation, R.anim.anim_slide_out_right)
    }

}
