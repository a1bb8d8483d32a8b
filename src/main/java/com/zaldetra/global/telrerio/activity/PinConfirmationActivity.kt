/*
 * Shows a PIN confirmation screen whose continue button is styled from the brand's button
 * settings, and whose close and continue actions both finish the activity with no transition
 * animation. Continue also stores a preference from the "don't show again" checkbox first. The
 * handlers live in the companion object and take the activity as a parameter, so they reach its
 * views through the binding that onCreate must have set.
 */
package com.zaldetra.global.telrerio.activity

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import app.core.data.GraphicStyleHelper
import app.core.data.PrefsHelper
import app.ui.base.BaseActivity
import app.util.applyTextStyle
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.databinding.ActivityPinConfirmationBinding
import com.xtn.seapsdk.DSADF

class PinConfirmationActivity : BaseActivity() {

    /**
     * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityPinConfirmationBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityPinConfirmationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.continueButton.apply {
            // Falls back to a fixed font when the brand has no entry for this key or the entry's
            // font is null.
            applyTextStyle(
                this,
                FcaApplication.brandGraphicEntity.buttons[DSADF.dsadg("", "")]?.font
                    ?: DSADF.dsadg("", "")
            )

            // SRC_ATOP tints the background drawable with the brand colour, or with a fallback
            // colour name when none is given.
            background.setColorFilter(
                FcaApplication.brandGraphicEntity.buttons[DSADF.dsadg("", "")]?.backgroundColor?.let { name ->
                    GraphicStyleHelper.getColorByName(name)
                } ?: GraphicStyleHelper.getColorByName(DSADF.dsadg("", "")), PorterDuff.Mode.SRC_ATOP
            )
            // Only when the two values match, ignoring case, is the background made fully opaque.
            if (DSADF.dsadg("", "").equals(DSADF.dsadg("", ""), ignoreCase = true)) {
                binding.continueButton.background.alpha = 255
            }
            setOnClickListener {
                onContinueClicked(this@PinConfirmationActivity, it)
            }
        }
        binding.closeDialog.setOnClickListener {
            onCloseClicked(this, it)
        }
    }

    companion object {

        @JvmStatic
        fun onCloseClicked(activity: PinConfirmationActivity, v: View) {
            activity.finish()
            // Passing 0, 0 right after finish suppresses the closing animation.
            activity.overridePendingTransition(0, 0)
        }

        /**
         * A ticked checkbox therefore saves false and an unticked one saves true.
         */
        @JvmStatic
        fun onContinueClicked(activity: PinConfirmationActivity, v: View) {
            // Stored flag is the inverse of the "don't show again" checkbox
            PrefsHelper.putValue(
                PrefsHelper.getDefaultPreferences(),
                DSADF.dsadg("", ""),
                !activity.binding.dontShowAgainCheckbox.isChecked
            )
            activity.finish()
            activity.overridePendingTransition(0, 0)
        }
    }
}
