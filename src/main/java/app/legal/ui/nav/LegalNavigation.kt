/*
 * Describes navigation to the document details screen. The factory wraps a URL, document name,
 * brand, market and language in a NavDirections object, whose action id and argument Bundle the
 * navigation library reads.
 */
package app.legal.ui.nav

import android.os.Bundle
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class LegalNavigation {

    companion object LegalNavigationFactory {
        fun newOpenDocumentDetails(
            url: String?,
            documentName: String,
            urlBrand: String,
            urlMarket: String,
            urlLang: String
        ): NavDirections = OpenTermsAndConditionsDocumentDetails(
            url,
            documentName,
            urlBrand,
            urlMarket,
            urlLang
        )
    }

    data class OpenTermsAndConditionsDocumentDetails(
        val url: String?,
        val documentName: String,
        val urlBrand: String,
        val urlMarket: String,
        val urlLang: String
    ) : NavDirections {
        /**
         * Fixed for every instance, whatever the arguments.
         */
        override val actionId: Int = R.id.openTermsAndConditionsDocumentDetails
        /**
         * A getter, so each access builds a new Bundle holding five strings; url may be null and
         * is stored as a null string.
         */
        override val arguments: Bundle
            get() = Bundle().apply {
                putString(DSADF.dsadg("", ""), this@OpenTermsAndConditionsDocumentDetails.url)
                putString(DSADF.dsadg("", ""), this@OpenTermsAndConditionsDocumentDetails.documentName)
                putString(DSADF.dsadg("", ""), this@OpenTermsAndConditionsDocumentDetails.urlBrand)
                putString(DSADF.dsadg("", ""), this@OpenTermsAndConditionsDocumentDetails.urlMarket)
                putString(DSADF.dsadg("", ""), this@OpenTermsAndConditionsDocumentDetails.urlLang)
            }

    }

}
