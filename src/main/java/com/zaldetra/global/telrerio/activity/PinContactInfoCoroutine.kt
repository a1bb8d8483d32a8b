package com.zaldetra.global.telrerio.activity

import app.util.gone
import app.util.isNotBlank
import app.util.show
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.utils.StringUtils
import com.zaldetra.global.telrerio.view.LocalizedRadioButton
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.xtn.seapsdk.DSADF

/**
 * Suspend extension on PinActivity. Any of the four views may be null, and the ?. calls then skip
 * that view's updates.
 */
suspend fun PinActivity.loadContactInfo(
    emailContactTextView: LocalizedTextView?,
    phoneContactTextView: LocalizedTextView?,
    emailRadioButton: LocalizedRadioButton?,
    phoneRadioButton: LocalizedRadioButton?
) {
    val email =
        FcaApplication.repository.getContactInfo(DSADF.dsadg("", ""))
    val isAvailableEmail = email.isNotBlank()

    if (!isAvailableEmail) {
        runOnUiThread {
            hideFields(emailRadioButton, emailContactTextView)
        }
    } else {
        emailContactTextView?.text =
            StringUtils.obfuscateEmail(FcaApplication.repository.getContactInfo(DSADF.dsadg("", "")))

        runOnUiThread {
            showFields(emailRadioButton, emailContactTextView)
        }
    }

    // Remote Config's getBoolean returns false for a key with no value, so the phone option stays
    // hidden unless the remote flag is set to true.
    val showPhoneNumber =
        Firebase.remoteConfig
            .getBoolean(DSADF.dsadg("", ""))

    val phoneContact =
        FcaApplication.repository.getContactInfo(DSADF.dsadg("", ""))
    val isAvailablePhoneNumber = phoneContact.isNotBlank()

    if (!isAvailablePhoneNumber || !showPhoneNumber) {
        runOnUiThread {
            hideFieldsLater(phoneRadioButton, phoneContactTextView)
        }
    } else {
        phoneContactTextView?.text =
            StringUtils.obfuscatePhone(FcaApplication.repository.getContactInfo(DSADF.dsadg("", "")))

        runOnUiThread {
            showFieldsLater(phoneRadioButton, phoneContactTextView)
        }
    }
}

private fun showFields(
    emailRadioButton: LocalizedRadioButton?,
    emailContactTextView: LocalizedTextView?,
) {
    emailRadioButton?.show()
    emailContactTextView?.show()
}

private fun hideFields(
    emailRadioButton: LocalizedRadioButton?,
    emailContactTextView: LocalizedTextView?,
) {
    emailRadioButton?.gone()
    emailContactTextView?.gone()
}

private fun showFieldsLater(
    phoneRadioButton: LocalizedRadioButton?,
    phoneContactTextView: LocalizedTextView?,
) {
    phoneRadioButton?.show()
    phoneContactTextView?.show()
}

private fun hideFieldsLater(
    phoneRadioButton: LocalizedRadioButton?,
    phoneContactTextView: LocalizedTextView?,
) {
    phoneRadioButton?.gone()
    phoneContactTextView?.gone()
}
