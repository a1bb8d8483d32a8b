/*
 * Delegates to LegalTermsStore and returns its legal terms as five nested string-keyed maps, or
 * null.
 */
package app.client.mobile.core.util

import android.content.Context
import app.core.data.LegalTermsStore
import com.zaldetra.global.telrerio.model.legal.LegalTerms

object LegalTermsLoader {
    fun load(context: Context): HashMap<String, HashMap<String, HashMap<String, HashMap<String, HashMap<String, LegalTerms>>>>>? =
        LegalTermsStore.loadLegalTerms(context)
}
