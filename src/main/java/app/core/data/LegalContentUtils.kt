package app.core.data

import app.data.repository.ApiResult
import app.data.repository.VehicleRepository
import app.network.api.UserSession
import app.util.isNotBlank
import app.util.replaceLocaleVariables
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.enrollment.LegalContentAndTerms
import com.zaldetra.global.telrerio.model.legal.LegalTerms
import com.xtn.seapsdk.DSADF

/**
 * Utility for loading and resolving legal content.
 *
 * Resolves language and country, finds the legal terms that apply and
 * builds their URL / PDF locations.
 */
object LegalContentUtils {

    /**
     * Loads legal content for the given market context.
     *
     * Terms shown directly by URL or as PDF are returned without content;
     * for the remaining URL mode the content is fetched through [repository].
     *
     * @param brand        Brand identifier (defaults to the application's brand).
     * @param userLocale   User's locale override.
     * @param resolvedLocale Value passed first to the legal terms lookup.
     * @param resolvedCountry First input for resolving language and country.
     * @param bvl          Second input for resolving language and country.
     * @param session      Current session.
     * @param repository   the server repository.
     * @return [LegalContentAndTerms] with resolved URLs, or [ApiResult.Failure].
     */
    suspend fun loadLegalContent(
        brand: String = FcaApplication.settings.brand.lowercase(),
        userLocale: String? = null,
        resolvedLocale: String,
        resolvedCountry: String? = null,
        bvl: String? = null,
        session: UserSession,
        repository: VehicleRepository
    ): ApiResult<LegalContentAndTerms> {
        val legalTerms = resolveLegalTerms(
            brand, userLocale, resolvedLocale, resolvedCountry, bvl, session, repository
        ) ?: return ApiResult.Failure()

        if (legalTerms.url != null &&
            legalTerms.url.isNotBlank() &&
            (legalTerms.mode == DSADF.dsadg("", "") || resolvedLocale == DSADF.dsadg("", ""))
        ) {
            // URL mode — return terms for WebView to load directly
            return ApiResult.Success(
                LegalContentAndTerms(content = null, terms = legalTerms)
            )
        }
        if (legalTerms.url == null ||
            !legalTerms.url.isNotBlank() ||
            legalTerms.mode != DSADF.dsadg("", "")
        ) {
            if (legalTerms.pdf.isNotBlank()) {
                // PDF mode
                return ApiResult.Success(
                    LegalContentAndTerms(content = null, terms = legalTerms)
                )
            }
            return ApiResult.Failure()
        }

        // Content mode — fetch the content behind the URL
        DebugLog.log("LegalContentUtils - extract content for URL: ${legalTerms.url}")
        val url = legalTerms.url
        val contentResult = repository.getLegalContent(
            url,
            clearCookies = !DSADF.dsadg("", "").contains(DSADF.dsadg("", ""))
        )
        if (contentResult is ApiResult.Success) {
            return ApiResult.Success(
                LegalContentAndTerms(
                    content = contentResult.data,
                    terms = legalTerms
                )
            )
        }
        return ApiResult.Failure()
    }

    /**
     * Finds appropriate legal terms and resolves their URL and PDF locations.
     */
    private suspend fun resolveLegalTerms(
        brand: String,
        userLocale: String? = null,
        resolvedLocale: String,
        resolvedCountry: String? = null,
        bvl: String? = null,
        session: UserSession,
        repository: VehicleRepository
    ): LegalTerms? {

        // Resolve language and country from the user/vehicle
        val UserBrand = brand
        val locale = repository.resolveLanguageAndCountry(resolvedCountry, bvl)
        val UserLanguage = locale[0]
        val localeCountry = locale[1]
        val UserCountry = CountryRegistry.Countries.resolveCountryCode(
            UserLanguage,
            localeCountry
        )

        // Ask the locale engine for which legal terms apply
        val legalTerms = LegalTermsResolver.findLegalTerms(
            resolvedLocale,
            userLocale,
            UserBrand,
            UserCountry ?: localeCountry,
            sessionManager = session
        )

        // Check if appropriate legal terms were identified
        return if (legalTerms == null || (legalTerms.url == null && legalTerms.pdf == null)) {
            null
        } else {
            val baseUrl = legalTerms.url?.replaceLocaleVariables(
                UserBrand.lowercase(),
                UserLanguage.lowercase(),
                (UserCountry ?: localeCountry).lowercase(),
                ignoreCase = true
            )
            val pdfUrl = legalTerms.pdf?.let { buildPdfUrl(it) }

            LegalTerms(url = baseUrl, pdf = pdfUrl, mode = legalTerms.mode)
        }
    }

    /**
     * Builds a full PDF URL from a relative path.
     */
    private fun buildPdfUrl(pdfPath: String): String? {
        return if (pdfPath.isEmpty()) null
        else "https://" + DSADF.dsadg("", "") + "" + DSADF.dsadg("", "") +
                "/nafta/other/" + pdfPath
    }

    val instance: LegalContentUtils
        get() = this
}
