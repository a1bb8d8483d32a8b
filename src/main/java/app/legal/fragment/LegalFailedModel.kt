/*
 * Builds a LegalFailedModel, a LegalHtmlFragment subclass, from a required document type and an
 * optional name, market, language and country, whose defaults come from DSADF.dsadg.
 */
package app.legal.fragment

import com.xtn.seapsdk.DSADF

class LegalFailedModel(documentType: String, documentName: String, market: String, language: String, country: String) : LegalHtmlFragment(documentType, documentName, market, language, country) {
    companion object {

        /**
         * Creates a model and sets each of the given document details on it.
         * @return LegalFailedModel
         */
        fun create(
            documentType: String,
            documentName: String = DSADF.dsadg("", ""),
            market: String = DSADF.dsadg("", ""),
            language: String = DSADF.dsadg("", ""),
            country: String = DSADF.dsadg("", "")
        ): LegalFailedModel {
            // Each value goes to the constructor and is then set again on the new object; the
            // market argument is stored in market2.
            return LegalFailedModel(documentType, documentName, market, language, country).also { it ->
                it.documentType = documentType
                it.documentName = documentName
                it.market2 = market
                it.language = language
                it.country = country
            }
        }
    }

}
