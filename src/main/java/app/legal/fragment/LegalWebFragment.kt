/*
 * Reads the URL, brand, market, language and menu key from its arguments, sets the LegalActivity
 * toolbar, and hands the WebView to loadLegalContent. The companion builds the argument bundle for
 * this class and its subclasses.
 */
package app.legal.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.legal.generic.LegalContentBase
import app.util.getLocalizedString
import com.zaldetra.global.telrerio.activity.LegalActivity
import com.zaldetra.global.telrerio.databinding.FragmentLegalHtmlContentBinding

/**
 * Shows the legal page at [url] (its locale placeholders filled with the vehicle brand, market and
 * language) inside the legal screen; the toolbar shows the menu entry the page was opened from.
 */
open class LegalWebFragment : LegalContentBase() {

    /**
     * Set in onCreateView; read it only while the view exists.
     */
    lateinit var binding: FragmentLegalHtmlContentBinding

    /**
     * Each getter rereads the arguments: a missing key gives an empty string, and having no
     * arguments at all makes requireArguments throw.
     */
    val url: String get() = requireArguments().getString(ARG_URL).orEmpty()
    val vehicleBrand: String get() = requireArguments().getString(ARG_BRAND).orEmpty()
    val legalMarket: String get() = requireArguments().getString(ARG_MARKET).orEmpty()
    val legalLanguage: String get() = requireArguments().getString(ARG_LANGUAGE).orEmpty()
    val menuKey: String get() = requireArguments().getString(ARG_KEY).orEmpty()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentLegalHtmlContentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (hostActivity() as? LegalActivity)?.run {
            setToolbarVisible(true)
            setToolbarTitle(getLocalizedString(menuKey))
        }
        // Enabled before loading, so pages that rely on DOM storage can use it.
        binding.htmlContent.settings.domStorageEnabled = true
        loadLegalContent(binding.htmlContent, url, vehicleBrand, legalMarket, legalLanguage)
    }

    companion object {
        const val ARG_URL = "url"
        const val ARG_BRAND = "brand"
        const val ARG_MARKET = "market"
        const val ARG_LANGUAGE = "language"
        const val ARG_KEY = "key"

        /**
         * Shared with PrivacyWebFragment, so both read the same keys.
         */
        fun buildArguments(url: String, brand: String, market: String, language: String, key: String) = bundleOf(
            ARG_URL to url,
            ARG_BRAND to brand,
            ARG_MARKET to market,
            ARG_LANGUAGE to language,
            ARG_KEY to key,
        )

        /**
         * Build instances through this so that the getters find their arguments.
         */
        fun newInstance(url: String, brand: String, market: String, language: String, key: String): LegalWebFragment =
            LegalWebFragment().apply { arguments = buildArguments(url, brand, market, language, key) }
    }
}
