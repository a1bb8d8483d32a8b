/*
 * Looks up legal terms by forwarding to the package-level findLegalTerms function. When not
 * passed, the session defaults to the application settings and the config to that session's
 * primaryConfig.
 */
package app.core.data

import app.network.api.UserSession
import com.google.gson.JsonObject
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.legal.LegalTerms

object TermsRepository {
    /**
     * The secondaryConfig default is computed from the session argument actually passed, so a
     * different session also changes the config.
     */
    fun findLegalTerms(
        key: String,
        brand: String?,
        shortLanguageCode: String?,
        shortCountryCode: String?,
        section: String = "",
        session: UserSession? = FcaApplication.settings,
        secondaryConfig: JsonObject? = session?.primaryConfig,
    ): LegalTerms? = app.core.data.findLegalTerms(key, brand, shortLanguageCode, shortCountryCode, section, session, secondaryConfig)

    /**
     * Same lookup, with secondaryConfig always left at its default, the given session's
     * primaryConfig.
     */
    fun findLegalTermsOrDefault(
        key: String,
        brand: String?,
        shortLanguageCode: String?,
        shortCountryCode: String?,
        section: String = "",
        session: UserSession? = FcaApplication.settings,
    ): LegalTerms? = findLegalTerms(key, brand, shortLanguageCode, shortCountryCode, section, session)
}
