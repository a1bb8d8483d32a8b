/*
 * Shows a localized legal document in a fragment hosted by LegalActivity, with a language spinner
 * built from the language codes listed in a raw region configuration JSON. On view creation the
 * code list is refilled from that JSON, a display name is derived for each code, and the starting
 * language is chosen from the system locale or else a fallback code. The HTML for that code is
 * then loaded from the subclass's asset path. Later spinner choices map the chosen display name
 * back to a code and reload the HTML, and links in the text open as URLs.
 */
package app.legal.generic

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.Spinner
import androidx.constraintlayout.widget.ConstraintLayout
import app.banner.populateColoredSpinner
import app.base.BaseFragment
import app.core.data.DebugLog
import app.core.data.readRawResourceAsString
import app.util.getIconDrawable
import app.util.getLocalizedString
import app.util.getLocalizedStringForSection
import app.util.gone
import app.util.openUrl
import app.util.setViewDescription
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.LegalActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.view.HtmlTextView
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.xtn.seapsdk.DSADF
import java.util.Locale

abstract class GenericLegalFragment : BaseFragment() {

    abstract val assetPath: String
    /**
     * Cleared and refilled from loadRegions in onViewCreated; its order defines spinner positions,
     * so entry i here pairs with entry i of languageNames.
     */
    abstract val languageCodes: MutableList<String>?
    abstract val title: String?
    abstract val subtitle: String?
    abstract val footer: String
    abstract val mailListener: View.OnClickListener?
    var languageNames: Map<String, String>? = null
    var contentView: View? = null
    private var languageSpinner: Spinner? = null
    /**
     * Read from the device system configuration rather than the app's resources, so an in-app
     * locale override does not change the starting language.
     */
    var language: String = Resources.getSystem().configuration.locale.language
    /**
     * True until the first onItemSelected callback, which is consumed without reloading text, so
     * the selection made by selectLanguage does not rebuild content that onViewCreated already
     * sets.
     */
    var suppressSelection = true
    /**
     * Holds a language code despite its name: selectLanguage stores the chosen or fallback code
     * here and onViewCreated passes it to buildHtml.
     */
    var licenseText: String = DSADF.dsadg("", "")
    /**
     * The cast runs on first access and throws ClassCastException if the host activity is of
     * another type.
     */
    val legalActivity: LegalActivity by lazy {
        baseActivity as LegalActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fragment_legal_generic_content, container, false)
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        legalActivity.setToolbarVisible(true)
        legalActivity.setToolbarTitle((getLocalizedString(DSADF.dsadg("", ""))))

        // Codes must be loaded before buildLanguageNames and selectLanguage, which both read this
        // list.
        languageCodes?.clear()
        languageCodes?.addAll(loadRegions())

        languageSpinner = view.findViewById<Spinner>(R.id.legal_generic_language_spinner)
        languageNames = buildLanguageNames()

        view.findViewById<ConstraintLayout>(R.id.legal_generic_container)?.setOnClickListener {

        }

        bindMailButton()

        view.findViewById<ImageView>(R.id.legal_generic_logo)?.setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))
        selectLanguage(language)

        languageSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (!suppressSelection) {
                    val selectedItem = parent?.getItemAtPosition(position)
                    languageNames?.let {
                        // Maps the display name back to a code by position: with codes [en, it]
                        // and names {en=English, it=Italiano}, picking Italiano gives index 1 and
                        // code it. This relies on toMap keeping the list's insertion order.
                        val languageCode = languageCodes!![it.values.indexOf(selectedItem)]
                        val text = buildHtml(languageCode)
                        view?.let { v ->
                            val tv = v.findViewById<HtmlTextView>(R.id.generic_html_content)
                            if (tv != null) {
                                tv.text = text
                                tv.linkClickListener = { link -> onLicenseLinkClicked(link) }
                            }
                        }

                        languageSpinner?.let { sv ->
                            val items = resources.getTextArray(R.array.V_M_100)
                            items.let { arr ->
                                setViewDescription(sv, arr, languageCode)
                            }
                        }
                    }
                }
                suppressSelection = false
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // Do nothing
            }
        }

        // Runs after selectLanguage, so licenseText already holds the chosen or fallback code.
        val licenseTextView: HtmlTextView? = view.findViewById<HtmlTextView>(R.id.generic_html_content)
        licenseTextView?.let { tv -> tv.text = buildHtml(licenseText)
            tv.linkClickListener = { link -> onLicenseLinkClicked(link) }
        }
    }

    private fun onLicenseLinkClicked(url: String) {
        DebugLog.log("About: License: clicked on: $url")
        openUrl(url)
    }

    /**
     * Fetches the localized HTML for assetPath in the given language code.
     */
    private fun buildHtml(language: String) = getLocalizedStringForSection(assetPath, language)


    private fun selectLanguage(languageCode: String) {

        languageCodes?.let { codes ->

            val languageNames = buildLanguageNames()

            languageSpinner?.let {
                languageNames?.values?.let {
                    languageSpinner?.populateColoredSpinner(it.toTypedArray(), R.color.black)
                }
            }

            val pos = languageCodes?.indexOf(languageCode)
            val defaultPos = languageCodes?.indexOf(DSADF.dsadg("", ""))

            // A code found in the list selects its position and becomes licenseText; otherwise the
            // spinner moves to the position of a fixed fallback code.
            if (pos != null && pos != -1 && codes.size > 0) {
                languageSpinner?.gone()
                languageSpinner?.setSelection(pos)
                languageSpinner?.let { sv ->
                    val items = resources.getTextArray(R.array.V_M_100)
                    items.let { arr ->
                        setViewDescription(sv, arr, languageCode)
                    }
                }
                licenseText = languageCode
            } else {
                languageSpinner?.setSelection(defaultPos!!)
                languageSpinner?.gone()
                licenseText = DSADF.dsadg("", "")
            }
        }
    }

    fun buildLanguageNames(): Map<String, String>? {
        // Each language is named in its own locale, so Locale("it") gives italiano, which
        // capitalize turns into Italiano; duplicate codes collapse into one map entry.
        return languageCodes?.map { Pair(it, Locale(it).let { locale -> locale.getDisplayLanguage(locale) }.capitalize()) }?.toMap()
    }


    fun loadRegions(): List<String> {
        val regionsFile = readRawResourceAsString(FcaApplication.getInstance(), R.raw.region_configuration)
        val regions = Gson().fromJson(regionsFile, JsonObject::class.java)
        // Walks two nested objects by fixed keys; a missing or non-object level throws, while a
        // missing or non-array language list yields an empty result.
        val locales = (regions[DSADF.dsadg("", "")] as JsonObject)[DSADF.dsadg("", "")] as JsonObject
        val languagesValue: JsonElement? = locales[DSADF.dsadg("", "")]
        val languages: JsonArray = (languagesValue as? JsonArray) ?: JsonArray()
        val result = ArrayList<String>()
        if (languages.size() > 0) {
            for (language in languages) {
                // Each array entry must be an object whose code field is a JSON string, or the
                // cast or asString throws.
                val code = (language as JsonObject)[DSADF.dsadg("", "")].asString
                result.add(code)
            }
        }
        return result
    }

    /**
     * Reads the fragment's view, so it finds the button only after onCreateView has returned; with
     * no listener the button keeps its layout visibility.
     */
    fun bindMailButton() {
        val listener = mailListener
        if (listener != null) {
            val mailButton = view?.findViewById<ImageView>(R.id.legal_generic_mail_button)
            if (mailButton != null) {
                mailButton.show()
                mailButton.setOnClickListener(listener)
            }
        }
    }
}
