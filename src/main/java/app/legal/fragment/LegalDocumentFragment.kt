package app.legal.fragment

/** A legal document of [documentType] shown as HTML; a non-null [documentName] replaces the default one. */
open class LegalDocumentFragment(documentType: String, documentName: String?) : LegalHtmlFragment(documentType) {
    init {
        documentName?.let { this.documentName = it }
    }
}
