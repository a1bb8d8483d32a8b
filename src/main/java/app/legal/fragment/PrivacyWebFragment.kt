package app.legal.fragment

/** The privacy policy page of the legal screen, shown like the other legal web pages. */
class PrivacyWebFragment : LegalWebFragment() {

    companion object {
        fun newInstance(url: String, brand: String, market: String, language: String, key: String): PrivacyWebFragment =
            PrivacyWebFragment().apply { arguments = LegalWebFragment.buildArguments(url, brand, market, language, key) }
    }
}
