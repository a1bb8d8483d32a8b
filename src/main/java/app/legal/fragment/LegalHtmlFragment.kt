/*
 * Displays a legal document in a WebView, taking market and language from explicit arguments, user
 * settings or the preferences LiveData. Once the view exists it shows the toolbar, a localized
 * title and a logo, then observes preferences. Each emission updates brand and market and calls
 * loadContent, which fills market2 and language if either is empty and hands the WebView to
 * loadLegalContent.
 */
package app.legal.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.legal.generic.LegalContentBase
import app.util.getIconDrawable
import app.util.getLocalizedString
import app.util.observe
import com.zaldetra.global.telrerio.activity.LegalActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.Preferences
import com.zaldetra.global.telrerio.databinding.FragmentLegalHtmlContentBinding
import com.xtn.seapsdk.DSADF

open class LegalHtmlFragment(var documentType: String, var documentName: String = DSADF.dsadg("", ""), var language: String = DSADF.dsadg("", ""), var market2: String = DSADF.dsadg("", ""), var country: String = DSADF.dsadg("", "")) : LegalContentBase() {
    lateinit var binding: FragmentLegalHtmlContentBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentLegalHtmlContentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity.setToolbarVisible(true)
        activity.setToolbarTitle(getLocalizedString(DSADF.dsadg("", "")))
        binding.legalGenericLogo.setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))

        observe(
            FcaApplication.repository.getPreferencesLiveData()
        ) { preferences: Preferences? ->
            brand = (preferences?.language ?: brand).lowercase()
            // A null Preferences keeps the current values; either way they are lowercased, so a
            // country of "IT" becomes market "it".
            market = (preferences?.country ?: market).lowercase()

            // Runs on every emission, but once market2 and language are both non-empty, later
            // preference changes no longer alter what loadContent requests.
            loadContent()
        }
    }

    private fun loadContent() {
        // Values passed to create win; only when either one is empty are both replaced.
        if (market2.isEmpty() || language.isEmpty()) {
            // Falls back to market and brand when the user settings lack a market or language, or
            // their market equals market ignoring case.
            if (appSettings.getUserSettings()
                    .market.isEmpty() || appSettings.getUserSettings().language.isEmpty() || appSettings.getUserSettings()
                    .market
                    .equals(market, ignoreCase = true)
            ) {
                market2 = market
                language = brand
            } else if (!appSettings.getUserSettings().market.equals(market, ignoreCase = true)) {
                // Otherwise both values come from the user settings.
                market2 = appSettings.getUserSettings().market
                language = appSettings.getUserSettings().language.split(*charArrayOf())[0]
            }
        }
        // Set before every load so the legal page can run scripts and use DOM storage.
        binding.htmlContent.settings.javaScriptEnabled = true
        binding.htmlContent.settings.domStorageEnabled = true
        loadLegalContent(binding.htmlContent, documentType, documentName, market2, language, country, DSADF.dsadg("", ""))
    }

    /**
     * Resolved on first use in onViewCreated; the cast throws if the host is not a LegalActivity.
     */
    val activity: LegalActivity by lazy { host as LegalActivity }

    companion object {
        // The constructor takes language before market, so every property is assigned again explicitly.
        fun create(documentType: String, documentName: String = DSADF.dsadg("", ""), market2: String = DSADF.dsadg("", ""), language: String = DSADF.dsadg("", ""), country: String = DSADF.dsadg("", "")): LegalHtmlFragment = LegalHtmlFragment(documentType, documentName, market2, language, country).apply {
            this.documentType = documentType
            this.documentName = documentName
            this.market2 = market2
            this.language = language
            this.country = country
        }
    }

}
