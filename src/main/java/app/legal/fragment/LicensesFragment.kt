package app.legal.fragment

/** The open source licenses of the app, a legal document of [documentType]. */
class LicensesFragment(documentType: String, documentName: String?) : LegalDocumentFragment(documentType, documentName)
