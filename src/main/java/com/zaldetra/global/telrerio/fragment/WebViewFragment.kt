/*
 * Shows one web page in a WebView, with its address and title read from the fragment's arguments.
 * newInstance stores both in a bundle, and lazy properties read them back on first use.
 * onViewCreated attaches the back-key listener and the page client, enables DOM storage and
 * JavaScript, then loads the address. When hosted by AccountProfileActivity, it also fills that
 * activity's toolbar with the title. The inner client shows a loader while a page loads and leaves
 * the screen when the requested address itself fails.
 */
package com.zaldetra.global.telrerio.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import app.base.BaseFragment
import app.core.data.Logger
import app.util.applyTextStyle
import app.util.setViewDescription
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.AccountProfileActivity
import com.zaldetra.global.telrerio.databinding.FragmentWebviewBinding
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF
import kotlin.LazyThreadSafetyMode

class WebViewFragment : BaseFragment() {

    /**
     * requireArguments throws if the fragment was built without arguments.
     * LazyThreadSafetyMode.NONE skips locking, so the first read must not race across threads.
     */
    private val url: String by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getString(DSADF.dsadg("", "")) ?: DSADF.dsadg("", "")
    }
    /**
     * Read only by setupToolbar, so it is never touched when the host is another activity.
     */
    private val title: String by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getString(DSADF.dsadg("", "")) ?: DSADF.dsadg("", "")
    }

    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentWebviewBinding

    companion object {

        /**
         * The bundle keys must match the ones url and title read, or both fall back to their
         * defaults.
         */
        fun newInstance(url: String, title: String) = WebViewFragment().apply {
            arguments = bundleOf(DSADF.dsadg("", "") to url, DSADF.dsadg("", "") to title)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentWebviewBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SuppressLint("SuspiciousIndentation")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (baseActivity() is AccountProfileActivity) setupToolbar()

        binding.webview.apply {

            // Key events reach this listener only while the WebView has focus.
            setOnKeyListener { _, keyCode, event -> handleBackKey(this, keyCode, event) }

            // Set before loadUrl so the first page's callbacks reach this client.
            webViewClient = FragmentWebClient()

            settings.apply {
                domStorageEnabled = true
                javaScriptEnabled = true
            }

            loadUrl(url)

        }

    }

    // The back key walks the WebView history before leaving the screen.
    private fun handleBackKey(webView: WebView, keyCode: Int, event: KeyEvent): Boolean {

        // Acting only on ACTION_UP keeps one press from stepping back twice. For history A then B,
        // Back on B goes to A and consumes the key; on A canGoBack is false, so false lets the
        // screen close.
        return if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && webView.canGoBack()) {
            webView.goBack()
            true
        } else {
            false
        }

    }

    private fun setupToolbar() {

        // The !! throws if the activity layout has no view with this id.
        val toolbar = (baseActivity() as AccountProfileActivity).findViewById<Toolbar>(R.id.toolbar)!!
        toolbar.show()

        val toolbarLayout: View = toolbar.findViewById(R.id.toolbar_layout)
        toolbarLayout.show()

        val toolbarTitle = toolbar.findViewById<LocalizedTextView>(R.id.toolbar_title)!!
        toolbarTitle.show()
        toolbarTitle.text = title
        toolbarTitle.applyTextStyle(DSADF.dsadg("", ""))

        val toolbarTitleLayout = toolbar.findViewById<ConstraintLayout>(R.id.toolbar_title_layout)!!
        toolbarTitleLayout.show()
        toolbarTitleLayout.setViewDescription(toolbarTitleLayout.resources.getTextArray(R.array.V_M_005))
        // Tapping the title acts like the system Back.
        toolbarTitleLayout.setOnClickListener { baseActivity().onBackPressed() }

    }

    inner class FragmentWebClient : WebViewClient() {

        override fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?) {
            // The base call runs only when every argument is non-null, but the loader is shown
            // either way, matched by hideLoader in onPageFinished.
            if (webView != null && url != null && favicon != null) {
                super.onPageStarted(webView, url, favicon)
            }
            showLoader()
        }

        override fun onPageFinished(webView: WebView?, url: String?) {
            if (webView != null && url != null) {
                super.onPageFinished(webView, url)
            }
            hideLoader()
        }

        /**
         * WebView reports HTTP errors for every resource, including images and scripts inside the
         * page.
         */
        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {

            if (view != null && request != null && errorResponse != null) {
                super.onReceivedHttpError(view, request, errorResponse)
            }

            val statusCode = errorResponse?.statusCode
            // This url is the fragment's property, because this callback has no url parameter.
            val originalUrl = url

            Logger.log("WebViewFragment WebViewClient onReceivedHttpError: $statusCode - Original url: $originalUrl - Current Request: ${request?.url}")

            // Leave the screen only when the page that was asked for is missing.
            if (url == request?.url.toString() && errorResponse != null && errorResponse.statusCode == 404) {
                // The comparison is an exact string match, so a 404 on an included image keeps the
                // screen open.
                baseActivity().onBackPressed()
            }

        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {

            if (view != null && request != null && error != null) {
                super.onReceivedError(view, request, error)
            }

            val description = error?.description
            val originalUrl = url

            Logger.log("WebViewFragment WebViewClient onReceivedError: $description - Original url: $originalUrl - Current Request: ${request?.url}")

            // Unlike the HTTP case, any error kind on the requested address leaves the screen.
            if (url == request?.url.toString()) baseActivity().onBackPressed()

        }

    }

}
