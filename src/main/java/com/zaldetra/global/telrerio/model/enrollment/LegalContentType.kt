/*
 * Lists legal document kinds, each of whose name also serves as its endpoint text, and groups them
 * into selectors.
 */
package com.zaldetra.global.telrerio.model.enrollment

enum class LegalContentType {
    AppTerms,
    WebTerms,
    Privacy,
    ConnectedTC,
    ConnectedPP,
    TermsAndConditionsBasic,
    CollectAndUseOfPersonalInformation,
    CollectAndUseOfLocationInformation,
    WebsiteTermsOfUse,
    VOT,
    LCFS;

    /**
     * Returns the constant's name exactly, so renaming a constant changes the text it yields.
     */
    val endpoint: String
        get() = name

    /**
     * ALL picks four documents. KOREA picks nine, all four of those plus WebTerms and four more,
     * in its own order. Neither includes VOT or LCFS.
     */
    enum class Selector(val docs: List<LegalContentType>) {
        ALL(listOf(AppTerms, Privacy, ConnectedTC, ConnectedPP)),
        KOREA(
            listOf(
                AppTerms,
                WebTerms,
                Privacy,
                ConnectedTC,
                ConnectedPP,
                CollectAndUseOfPersonalInformation,
                CollectAndUseOfLocationInformation,
                WebsiteTermsOfUse,
                TermsAndConditionsBasic,
            ),
        ),
    }
}
