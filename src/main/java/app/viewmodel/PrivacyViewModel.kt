/*
 * Writes a true flag to the default shared preferences under a key built from this class's simple
 * name followed by the VIN; a null VIN appends the text null.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import app.core.data.PrefsHelper

class PrivacyViewModel : ViewModel() {

    fun markPrivacyPopupShown(vin: String?) {
        PrefsHelper.getDefaultPreferences().edit()
            .putBoolean(PrivacyViewModel::class.java.simpleName + vin, true)
            .apply()
    }
}
