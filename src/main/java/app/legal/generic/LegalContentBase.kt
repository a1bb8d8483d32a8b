/*
 * Fetches legal copy for a brand, market and language and shows it in a WebView, retrying once
 * with default locale values before giving up. loadLegalContent shows the loader, hides the
 * WebView, builds the URL and sends every link tap to openUrl. It then requests the copy: success
 * goes to renderLegalContent, and failure goes to fetchFallbackContent. The fallback request
 * renders through renderFallbackContent or fails through reportFallbackError. Each dead end calls
 * showErrorAndScheduleClose, which leaves the screen three seconds later.
 */
package app.legal.generic

import android.util.Base64
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.banner.showTopBanner
import app.base.BaseFragment
import app.util.getLocalizedString
import app.util.gone
import app.util.isNotBlank
import app.util.openUrl
import app.util.replaceLocaleVariables
import app.util.show
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.model.GetLegalContentResponse
import com.xtn.seapsdk.DSADF

/**
 * Loads base64-encoded legal copy into a [WebView], falling back to a second URL and
 * finally to an error banner that closes the screen.
 */
abstract class LegalContentBase : BaseFragment() {

    var brand: String = DSADF.dsadg("", "").lowercase()
    var market: String = DSADF.dsadg("", "").lowercase()

    fun loadLegalContent(
        legalContent: WebView,
        urlTemplate: String,
        currentBrand: String,
        currentMarket: String,
        currentLanguage: String,
        defaultErrorTitle: String = DSADF.dsadg("", ""),
        defaultErrorMessage: String = DSADF.dsadg("", "")
    ) {
        // The loader stays up and the WebView stays gone until a response is handled; every path
        // later calls hideLoader, either directly or through showErrorAndScheduleClose.
        showLoader()
        gone(legalContent)
        // All three locale values are lowercased before substitution, and true is passed as the
        // last argument to replaceLocaleVariables.
        var pageUrl: String = urlTemplate.replaceLocaleVariables(
            currentBrand.lowercase(),
            currentMarket.lowercase(),
            currentLanguage.lowercase(),
            true
        )
        legalContent.getSettings().setJavaScriptEnabled(true)
        // Links inside the legal copy are opened outside this WebView.
        legalContent.setWebViewClient(object : WebViewClient() {
            // Returning true stops the WebView from navigating, so the legal copy stays on screen
            // while the tapped link is passed to openUrl.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                this@LegalContentBase.openUrl(request.getUrl().toString())
                return true
            }
        })
        // The request is tagged with the host activity's request tag, and whether the URL is
        // non-blank is passed as the fourth argument.
        FcaApplication.apiService.getLegalContent(
            pageUrl,
            false,
            hostActivity().requestContext().requestTag(),
            pageUrl.isNotBlank(),
            { getLegalContentResponse ->
                renderLegalContent(this, legalContent, defaultErrorTitle, defaultErrorMessage, getLegalContentResponse)
            },
            { volleyError ->
                fetchFallbackContent(currentMarket, currentLanguage, urlTemplate, currentBrand, this, defaultErrorTitle, defaultErrorMessage, legalContent, volleyError)
            }
        )
    }
    fun showErrorAndScheduleClose(title: String, message: String) {
        hideLoader()
        showTopBanner(hostActivity().getSupportFragmentManager(), BannerType.ERROR, title.getLocalizedString(), message.getLocalizedString())
        // The close is posted to the main looper and runs 3000 ms after the banner is shown.
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(
            { closeAfterDelay(this) },
            3000L
        )
    }

    companion object {
        private fun renderLegalContent(
            content: LegalContentBase,
            legalContent: WebView,
            title: String,
            message: String,
            getLegalContentResponse: GetLegalContentResponse?
        ) {
            // A null response and a response with null copy are treated alike and both lead to the
            // error banner.
            val copy: String? = getLegalContentResponse?.getCopy()
            if (copy != null) {
                content.hideLoader()
                show(legalContent)
                // The copy is base64-decoded as UTF-8 and wrapped in a page whose body font is
                // 12px. The result is then re-encoded with flag 2, Base64.NO_WRAP, so the encoded
                // string has no line breaks.
                var encoded: String = Base64.encodeToString(
                    ("<html><head><style type='text/css'>body { font-size: 12px; }</style></head><body>" + String(
                        Base64.decode(copy, 0),
                        Charsets.UTF_8
                    ) + "</body></html>").toByteArray(charset = Charsets.UTF_8),
                    2
                )
                legalContent.loadData(encoded, DSADF.dsadg("", ""), DSADF.dsadg("", ""))
                return
            }
            content.showErrorAndScheduleClose(title, message)
        }

        /** Retries with the default locale unless the default locale was already requested. */
        private fun fetchFallbackContent(
            currentMarket: String,
            currentLanguage: String,
            urlTemplate: String,
            currentBrand: String,
            content: LegalContentBase,
            title: String,
            message: String,
            legalContent: WebView,
            volleyError: VolleyError?
        ) {
            // pageUrl stays null only when both the market and the language already equal the
            // defaults, and then no retry is made. If only the language differs, the retry keeps
            // the brand but replaces both market and language.
            var pageUrl: String? = null
            val defaultMarket = DSADF.dsadg("", "").lowercase()

            if (currentMarket != defaultMarket || currentLanguage != DSADF.dsadg("", "").lowercase()) {
                pageUrl = urlTemplate.replaceLocaleVariables(
                    currentBrand.lowercase(),
                    DSADF.dsadg("", "").lowercase(),
                    DSADF.dsadg("", "").lowercase(),
                    true
                )
            }
            if (pageUrl != null) {
                // This is the last request; its failure ends in reportFallbackError with no
                // further fallback.
                FcaApplication.apiService.getLegalContent(
                    pageUrl,
                    false,
                    content.hostActivity().requestContext().requestTag(),
                    pageUrl.isNotBlank(),
                    { getLegalContentResponse ->
                        renderFallbackContent(content, legalContent, title, message, getLegalContentResponse)
                    },
                    { volleyError ->
                        reportFallbackError(content, title, message, volleyError)
                    }
                )
                return
            }
            content.showErrorAndScheduleClose(title, message)
        }

        private fun renderFallbackContent(
            content1: LegalContentBase,
            legalContent1: WebView,
            title1: String,
            message1: String,
            getLegalContentResponse: GetLegalContentResponse?
        ) {
            val copy1: String? = getLegalContentResponse?.getCopy()
            if (copy1 != null) {
                content1.hideLoader()
                show(legalContent1)
                // Unlike the first render, the decoded copy is passed as is, without the 12px
                // wrapper or re-encoding.
                legalContent1.loadData(String(Base64.decode(copy1, 0), Charsets.UTF_8), DSADF.dsadg("", ""), DSADF.dsadg("", ""))
                return
            }
            content1.showErrorAndScheduleClose(title1, message1)
        }

        private fun reportFallbackError(
            content2: LegalContentBase,
            title2: String,
            message2: String,
            volleyError1: VolleyError?
        ) {
            // This ends the chain with the same banner and delayed close as every other failure.
            content2.showErrorAndScheduleClose(title2, message2)
        }

        private fun closeAfterDelay(content3: LegalContentBase) {
            content3.goBack()
        }
    }
}
