package app.enrollment.viewmodel

import app.core.data.BooleanJsonParser
import app.core.data.DebugLog
import app.data.repository.VehicleRepository
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.flow.update

/**
 * Checks whether the user's country from [VehicleRepository.getPreferencesSync] is supported
 * according to the remote config and stores the result in [EnrollmentViewModel.sessionStateFlow].
 */
suspend fun countryConfigCheckLambda(
    repository: VehicleRepository,
    config: FirebaseRemoteConfig,
    viewModel: EnrollmentViewModel2
) {
    val countryCode = repository.getPreferencesSync()?.country?.uppercase()
    val configData = config.getString(DSADF.dsadg("", ""))
    DebugLog.log("[VehicleOrderTracking] country: $countryCode , configData: $configData")

    viewModel.sessionStateFlow.update { BooleanJsonParser.isSupportedInCountry(countryCode, configData) ?: false }
}
