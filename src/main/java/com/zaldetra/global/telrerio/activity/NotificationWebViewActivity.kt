/*
 * Loads a URL taken from an intent extra into a WebView with JavaScript and DOM storage enabled,
 * and shows the primary loader from page start to page finish. The inner client logs every error
 * and leaves the screen only when the failing request is the originally requested URL: any network
 * error, or an HTTP 404. The key listener lets the back key walk the WebView history before the
 * activity handles it.
 */
package com.zaldetra.global.telrerio.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.core.data.DebugLog
import app.ui.base.BaseActivity
import com.zaldetra.global.telrerio.databinding.ActivityNotificationWebviewBinding
import com.xtn.seapsdk.DSADF

class NotificationWebViewActivity : BaseActivity() {

   lateinit var binding: ActivityNotificationWebviewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNotificationWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        with(binding.webview) {
            // The listener's return value decides whether the key event is consumed; see
            // handleBackKey.
            setOnKeyListener(View.OnKeyListener { v, keyCode, event -> handleBackKey(this, v, keyCode, event) })
            webViewClient = NotificationWebViewClient()
            settings.domStorageEnabled = true
            settings.javaScriptEnabled = true
            // When the extra is absent, the fallback value is loaded instead.
            loadUrl(intent.getStringExtra(DSADF.dsadg("", "")) ?: DSADF.dsadg("", ""))
        }
    }

    inner class NotificationWebViewClient : WebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            // super is called only when every argument is non-null, but the loader is started
            // regardless.
            if (view != null && url != null && favicon != null) {
                super.onPageStarted(view, url, favicon)
            }
            startPrimaryLoader()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            if (view != null && url != null) {
                super.onPageFinished(view, url)
            }
            stopPrimaryLoader()
        }

        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            if (view != null && request != null && errorResponse != null) {
                super.onReceivedHttpError(view, request, errorResponse)
            }
            DebugLog.log("Notification WebViewClient onReceivedHttpError: ${errorResponse?.statusCode} - Original url: ${intent.getStringExtra(DSADF.dsadg("", ""))} - Current Request: ${request?.url}")
            // Leave when the originally requested page itself is not found
            if (intent.getStringExtra(DSADF.dsadg("", "")) == request?.url.toString() && errorResponse?.statusCode == 404) {
                // Errors on sub-resources such as images, or non-404 codes on the main URL, are
                // only logged. The match is an exact string comparison, so a redirected or
                // differently encoded URL does not trigger leaving.
                onBackPressed()
            }
        }

        override fun onReceivedError(view: WebView?,request: WebResourceRequest?,error: WebResourceError?) {
            if (view != null && request != null && error != null) {
                super.onReceivedError(view, request, error)
            }
            DebugLog.log("Notification WebViewClient onReceivedError: ${error?.description} - Original url: ${intent.getStringExtra(DSADF.dsadg("", ""))} - Current Request: ${request?.url}")

            // Leave when the originally requested page itself fails to load
            if (intent.getStringExtra(DSADF.dsadg("", "")) == request?.url.toString()) {
                // Unlike the HTTP case, any error code on the original URL leaves the screen.
                onBackPressed()
            }
        }
    }

    companion object {
        /**
         * canGoBack and the goBack in also run only after the first two checks pass, because of &&
         * short-circuiting. A back key-up with history returns true and navigates back. A
         * key-down, or a key-up with empty history, returns false, so the event is passed on.
         */
        private fun handleBackKey(webView: WebView, view: View?, keyCode: Int, event: KeyEvent?): Boolean =
            keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP && webView.canGoBack()
                    .also { if (it) webView.goBack() }
    }
}
