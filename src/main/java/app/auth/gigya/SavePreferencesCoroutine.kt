/*
 * Rewrites the stored user preferences from the values held in the Ref cells and makes sure the
 * user has a unit-preferences row. The cells are read when save runs, not at construction, so
 * later writes to them are seen. If either DAO on the manager is null, its steps are skipped
 * without error.
 */
package app.auth.gigya

import app.core.data.DebugLog
import com.zaldetra.global.telrerio.data.local.Preferences
import com.zaldetra.global.telrerio.data.local.UnitPreferences
import kotlin.jvm.internal.Ref

/**
 * Replaces the stored preferences and creates unit preferences for the user if none exist.
 */
class SavePreferencesCoroutine(
    private val authManager: GigyaAuthManager,
    private val firstName: Ref.ObjectRef<String>,
    private val lastName: Ref.ObjectRef<String>,
    private val email: Ref.ObjectRef<String>,
    private val phone: Ref.ObjectRef<String>,
    private val language: Ref.ObjectRef<String>,
    private val country: Ref.ObjectRef<String>,
    private val userId: Ref.ObjectRef<String>
) {
    fun save() {
        authManager.preferencesDao?.clearAll()

        val preferences = Preferences(
            firstName.element,
            lastName.element,
            email.element,
            phone.element,
            language.element,
            country.element
        )

        DebugLog.log("Gigya. getAccount info. Lang: ${language.element} and country ${country.element}")

        authManager.unitPreferencesDao?.getByUserSync(userId.element)

        // With a null DAO this check is also true, but the safe-call insert below then does
        // nothing, so no row is written.
        if (authManager.unitPreferencesDao?.getByUserSync(userId.element) == null) {
            authManager.unitPreferencesDao?.insert(
                UnitPreferences(userId.element).setUpWithCountry(country.element)
            )
        }

        authManager.preferencesDao?.insert(preferences)
    }
}
