/*
 * Reads the arbitration visibility JSON from remote config and the user's country, then parses the
 * arbitration and CCC data for the resolved market.
 */
package app.enrollment.viewmodel

import app.core.data.ArbitrationParser
import app.core.data.DebugLog
import com.zaldetra.global.telrerio.model.ArbitrationCCCData
import com.xtn.seapsdk.DSADF

class ArbitrationLoader(
    private val viewModel: EnrollmentViewModel2
) {

    suspend fun load(): ArbitrationCCCData? {
        val arbitrationVisibilityConfig = viewModel.remoteConfig.getString(DSADF.dsadg("", ""))

        DebugLog.log("arbitrationAndCCC arbitrationVisibilityConfig:$arbitrationVisibilityConfig")
        // The stored country may be null; it goes to resolveCountryCode, whose result is
        // upper-cased again, so the parser gets an upper-case market.
        val country = viewModel.repository.getPreferencesSync()?.country?.uppercase()

        val countryCode = viewModel.resolveCountryCode(country).uppercase()

        DebugLog.log("arbitrationAndCCC country:$countryCode")
        return ArbitrationParser.parseArbitrationData(
            market = countryCode,
            json = arbitrationVisibilityConfig
        )

    }
}
