/*
 * Shows a scrollable remote start disclaimer and reports the user's answer as the activity result.
 * Closing or going back finishes with RESULT_CANCELED, while confirming finishes with RESULT_OK.
 * If the checkbox is ticked, confirming first stores a boolean preference under a key built from
 * the selected vehicle's VIN. Every exit goes through finishWithResult, which sets the result
 * before finishing and slides the screen down.
 */
package com.zaldetra.global.telrerio.activity

import android.app.Activity
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import app.ui.base.BaseActivity
import app.util.getPreferences
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedCheckBox
import com.zaldetra.global.telrerio.view.LocalizedImageView
import com.zaldetra.global.telrerio.view.LocalizedTextView
import org.apache.commons.codec.binary.Hex
import org.apache.commons.codec.digest.DigestUtils

/**

 * Shows the remote start disclaimer; the activity result tells whether it was confirmed

 */

class RemoteControlStartDisclaimerActivity : BaseActivity() {



    public override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_remote_control_start_disclaimer)



        val closeImg = findViewById<LocalizedImageView>(R.id.disclaimerButtonClose)

        closeImg.setOnClickListener(this::onCloseClicked)



        val message = findViewById<LocalizedTextView>(R.id.disclaimerMessage)

        // Lets a long disclaimer scroll inside the text view itself.
        message.movementMethod = ScrollingMovementMethod()



        val confirmButton = findViewById<LocalizedButton>(R.id.disclaimerButton)

        confirmButton.setOnClickListener(this::onDisclaimerConfirmed)

    }



    private fun onCloseClicked(view: View) {

        finishWithResult(false)

    }



    override fun onBackPressed() {

        finishWithResult(false)

    }



    private fun finishWithResult(isSuccess: Boolean) {

        // The result is set before finish() so the calling activity receives it.
        setResult(if (isSuccess) Activity.RESULT_OK else Activity.RESULT_CANCELED)

        super.finish()

        // Called after finish() to replace the exit animation: nothing for the screen underneath,
        // and a downward slide for this one.
        overridePendingTransition(R.anim.no_animation, R.anim.slide_out_down)

    }



    private fun onDisclaimerConfirmed(view: View) {

        val checkbox = findViewById<LocalizedCheckBox>(R.id.disclaimerNotShowAgainCheckbox)

        // The preference is written only when the checkbox is ticked; an unticked confirm just
        // returns RESULT_OK.
        if (checkbox.isChecked) {

            val sp = FcaApplication.getInstance().getPreferences()

            val spe = sp.edit()

            // the preference key is the hex SHA-256 of the prefix and the vehicle's VIN
            val skipDialog = Hex.encodeHex(DigestUtils.sha256("RO_START_DISCLAIMER" + cacheManager.selectedVehicle().vin))

            // Keying on the VIN gives each vehicle its own entry.
            spe.putBoolean(String(skipDialog), false)

            // apply() writes the edit asynchronously, so finishing right afterwards does not wait
            // for the disk.
            spe.apply()

        }

        finishWithResult(true)

    }

}
