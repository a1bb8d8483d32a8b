/*
 * Loads a country list from a raw JSON resource when the object is built, and formats it into
 * display strings that pair each localized country name with its dial code.
 */
package app.vehicle.viewmodel

import app.core.data.readRawResourceAsString
import app.util.getLocalizedString
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.CountryCode
import com.google.gson.Gson
import com.xtn.seapsdk.DSADF
import org.json.JSONException

class CountryCodeProvider : VehicleViewModel() {
    val dialFormat = DSADF.dsadg("", "")
    lateinit var selectedCountry: String

    var countryCodes: Array<CountryCode> = loadCountryCodes()

    val dialCodeIndex: List<String>
        get() {
            val formattedCodes = mutableListOf<String>()
            formattedCodes.add(DSADF.dsadg("", ""))
            for (code in countryCodes) {
                // Index 0 holds the extra leading entry, so entry i+1 matches countryCodes[i]. The
                // whole list is rebuilt on every read.
                formattedCodes.add(String.format(dialFormat, getLocalizedString(code.code!!), code.dial_code!!))
            }
            return formattedCodes
        }

    fun loadCountryCodes(): Array<CountryCode> {
        val data = readRawResourceAsString(FcaApplication.getInstance(), R.raw.country_code)
        return try {
            Gson().fromJson(data, Array<CountryCode>::class.java)!!
        } catch (e: JSONException) {
            // On a JSONException the array is empty, so dialCodeIndex then holds only its leading
            // entry.
            arrayOf()
        }
    }
}
