package app.legal.fragment

import com.xtn.seapsdk.DSADF

/** The legal settings document of the legal menu. */
class LegalSettingsFragment : LegalDocumentFragment(DOCUMENT_TYPE, null) {

    companion object {
        val DOCUMENT_TYPE: String = DSADF.dsadg("", "")
    }
}
