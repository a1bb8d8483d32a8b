/*
 * Extends VehicleViewModel4 with an account service, which is also passed on as its token
 * repository, and an error reporter that writes to Crashlytics.
 */
package app.vehicle.viewmodel

import app.data.repository.AccountRepositoryImpl
import app.data.repository.AccountService
import app.data.repository.VehicleRepository
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.remoteConfig
import com.zaldetra.global.telrerio.application.FcaApplication

open class VehicleViewModel(
    repository: VehicleRepository = FcaApplication.repository,
    val accountService: AccountService = AccountRepositoryImpl(),
    remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig
) : VehicleViewModel4(repository, remoteConfig = remoteConfig, tokenRepository = accountService) {

    fun reportError(e: Throwable, className: String? = null, snack: Boolean = true) {
        // When a class name is given, it is logged before the exception is recorded, so it appears
        // in that report's log.
        className?.let { Firebase.crashlytics.log(it) }
        Firebase.crashlytics.recordException(e)
    }
}
