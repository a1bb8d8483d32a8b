/*
 * Hosts a card-enrollment web page in a WebView and closes with RESULT_OK when the flow ends.
 * onCreate reads the enrollment data from the intent, then setupWebView installs the page client,
 * the console logger and the JsBridge, sets the SSO cookie for the destination domain and loads
 * the URL with locale headers. The page enables or disables the skip button through JsBridge
 * messages. The flow ends on a matching URL, a skip click or missing intent data, each through
 * finishFlow.
 */
package com.zaldetra.global.telrerio.activity.enrollment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.activity.viewModels

import app.core.data.DebugLog
import app.enrollment.viewmodel.EnrollmentViewModel2
import app.ui.base.BaseActivity
import app.util.setVisible

import com.zaldetra.global.telrerio.databinding.ActivityCreditCardCaptureBinding
import com.zaldetra.global.telrerio.model.MarketplaceModel
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.xtn.seapsdk.DSADF

import kotlinx.coroutines.runBlocking

import org.json.JSONObject

class CreditCardCaptureActivity : BaseActivity() {
    private val viewModel: EnrollmentViewModel2 by viewModels()
    /**
     * Computed on first read, which is the loadUrl call in setupWebView; runBlocking holds the
     * calling thread until getLocaleMap returns.
     */
    private val headers: Map<String, String> by lazy { loadHeaders(this) }
    var enrollData: MarketplaceModel.CreditCardEnrollData? = null
    lateinit var binding: ActivityCreditCardCaptureBinding
    /**
     * Set once to the starting URL in setupWebView and not updated on later navigation; it is read
     * only by the error log lines.
     */
    var currentUrl: String = DSADF.dsadg("", "")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCreditCardCaptureBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The button is wired before the intent is checked, so it is configured even when the
        // activity finishes right away.
        setupSkipButton()

        val data = intent.getParcelableExtra<MarketplaceModel.CreditCardEnrollData>(DSADF.dsadg("", ""))
        enrollData = data

        if (data != null) {
            setupWebView(data)
        } else {
            // With no extra, no page is loaded and the activity returns the same OK result as a
            // completed flow.
            finishFlow(DSADF.dsadg("", ""))
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun setupWebView(data: MarketplaceModel.CreditCardEnrollData) {
        // Clients, JavaScript, DOM storage and the bridge are all set before loadUrl so the first
        // page load already has them.
        binding.creditCardView.apply {
            webViewClient = PageWebViewClient()
            webChromeClient = ConsoleLogChromeClient()
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true // Per LocalStorage

            // Integrazione del Javascript Bridge
            addJavascriptInterface(JsBridge(this@CreditCardCaptureActivity), DSADF.dsadg("", ""))

            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            // The cookie is a single "name=value" pair from ssoSession, stored before loadUrl so
            // the first request to the destination domain carries the session.
            cookieManager.setCookie(data.destinationDomain, "${data.ssoSession.cookieName}=${data.ssoSession.cookieValue}")

            currentUrl = data.url
            loadUrl(data.url, headers)
        }
    }

    /**
     * Interfaccia per ricevere eventi dalla pagina web
     */
    class JsBridge(private val activity: CreditCardCaptureActivity) {
        /**
         * WebView calls bridge methods on a background thread, so every button change is posted
         * with runOnUiThread.
         */
        @JavascriptInterface
        fun onMessage(message: String) {

            // Toggle state of the Skip button
            try {
                // The message must be a JSON object. A missing flag defaults to enabled (for
                // example "{}" enables the button), and unparsable text lands in the catch, which
                // also enables it.
                val json = JSONObject(message)
                // Default value is true for enabled button
                val enable = json.optBoolean(DSADF.dsadg("", ""), true)
                activity.runOnUiThread {
                    activity.setSkipButtonState(enable)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                activity.runOnUiThread {
                    activity.setSkipButtonState(true)
                }
            }
        }
    }

    /**
     * Client WebView principale
     */
    inner class PageWebViewClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            showProgress(binding.creditCardView)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)

            hideProgress(binding.creditCardView)
        }

        /**
         * The base WebViewClient implementation also cancels, so both branches refuse the load.
         */
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // SSL errors cancel the load in every environment
            if (DSADF.dsadg("", "").contains(DSADF.dsadg("", ""))) {
                super.onReceivedSslError(view, handler, error)
            } else {
                handler?.cancel()
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // A null request turns into the string "null", which only reaches the default handling
            // below.
            val url = request?.url.toString()
            if (url.equals(DSADF.dsadg("", ""), ignoreCase = true)) {
                DebugLog.d(DSADF.dsadg("", ""))
                finishFlow(DSADF.dsadg("", ""))
                // Returning true stops the WebView from loading the matched URL while the activity
                // closes.
                return true
            }

            DebugLog.d(DSADF.dsadg("", ""))
            // Any other URL gets the default handling, so the WebView loads it itself.
            return super.shouldOverrideUrlLoading(view, request)
        }


        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            super.onReceivedHttpError(view, request, errorResponse)
            // Null when errorResponse is null, and then logged as "null".
            val statusCode = errorResponse?.statusCode // Raw value is an Integer

            DebugLog.d("CREDIT_CARD_ENROLL_LOG_TAG:  WebViewClient onReceivedHttpError: $statusCode - Original url: $currentUrl - Current Request: ${request?.url}")
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            val description = error?.description // Raw value is a CharSequence.
            DebugLog.d("CREDIT_CARD_ENROLL_LOG_TAG:  WebViewClient onReceivedError: $description - Original url: $currentUrl - Current Request: ${request?.url}")
        }
    }

    inner class ConsoleLogChromeClient : WebChromeClient() {
        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
            DebugLog.d("CREDIT_CARD_ENROLL_LOG_TAG:  WebChromeClient onConsoleMessage: ${consoleMessage?.message()}")
            return super.onConsoleMessage(consoleMessage)
        }

    }

    /**
     * A disabled button is dimmed to half opacity as a visual cue; the bridge can call this even
     * when the button is hidden.
     */
    private fun setSkipButtonState(enable: Boolean){
        DebugLog.d("CREDIT_CARD_ENROLL_LOG_TAG:  Skip button status: $enable")


        with(binding.skipButton) {
            if (enable) {
                isEnabled = true
                alpha = 1.0f
            } else {
                isEnabled = false
                alpha = 0.5f
            }
        }
    }

    private fun setupSkipButton() {
        binding.skipButton.apply {
            // The remote config flag decides only visibility; the click handler is attached either
            // way.
            val skipAllowed = viewModel.remoteConfig.getBoolean(DSADF.dsadg("", ""))
            setVisible(skipAllowed)

            setOnClickListener {
                trackClick(TrackedClickType.CCC_SKIP_BUTTON_CLICK, label = DSADF.dsadg("", ""))
                finishFlow(DSADF.dsadg("", ""))
            }
        }
    }

    private fun finishFlow(reason: String) {
        DebugLog.d("CREDIT_CARD_ENROLL_LOG_TAG:  Closing the flow: $reason")
        // The reason is only logged; the caller always receives RESULT_OK with no data, whatever
        // ended the flow.
        setResult(RESULT_OK)
        finish()
    }

    // Load the header for the web page request
    private fun loadHeaders(activity: CreditCardCaptureActivity): Map<String, String> {
        return runBlocking {
            activity.viewModel.getLocaleMap()
        }
    }

    companion object

}
