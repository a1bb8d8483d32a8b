/*
 * Caches legal terms in memory. sync loads them on the IO dispatcher and returns early once
 * loaded, unless force is true.
 */
package app.client.mobile.core.data.legal

import app.client.mobile.core.util.LegalTermsLoader
import app.framework.base.application.BaseApplication
import com.zaldetra.global.telrerio.model.legal.LegalTerms
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LegalLoader {
    /**
     * Five levels of string keys above each LegalTerms entry; null until the first sync completes.
     */
    var legalTerms: HashMap<String, HashMap<String, HashMap<String, HashMap<String, HashMap<String, LegalTerms>>>>>? = null
        private set

    suspend fun sync(force: Boolean) {
        if (!force && legalTerms != null) return
        legalTerms = withContext(Dispatchers.IO) { LegalTermsLoader.load(BaseApplication.getInstance()) }
    }
}
