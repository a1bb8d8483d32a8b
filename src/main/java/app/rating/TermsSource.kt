package app.rating

import app.core.data.LegalTermsStore
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.legal.LegalTerms

/** Supplies the legal terms tree: brand → country → market → section → version → terms. */
interface TermsSource {
    fun termsMap(): HashMap<String, HashMap<String, HashMap<String, HashMap<String, HashMap<String, LegalTerms>>>>>?
}

/** Loads the tree through [LegalTermsStore], once, and keeps it for later lookups. */
class DefaultTermsSource : TermsSource {

    private var cached: HashMap<String, HashMap<String, HashMap<String, HashMap<String, HashMap<String, LegalTerms>>>>>? = null

    override fun termsMap(): HashMap<String, HashMap<String, HashMap<String, HashMap<String, HashMap<String, LegalTerms>>>>>? =
        cached ?: LegalTermsStore.loadLegalTerms(FcaApplication.getInstance())?.also { cached = it }
}
