/*
 * Shows a partner product in a WebView once a single sign-on session has been refreshed through
 * the activity-scoped MarketplaceViewModel. The session is requested at the end of onViewCreated,
 * after every observer is attached. When the session arrives, its cookie is written for the
 * destination domain, or for the url when no domain was given. Only then does the url load, so the
 * first request can carry the cookie. A completion event shows an error banner and leaves the
 * page.
 */
package com.zaldetra.global.telrerio.fragment.marketplace

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.banner.showTopBanner
import app.base.BaseFragment
import app.core.data.EventObserver
import app.util.getLocalizedString
import app.vehicle.viewmodel.MarketplaceViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.fragment.BannerType
import com.xtn.seapsdk.DSADF

/** Opens an SSO-capable partner product in the app: the partner's session cookie is set, then the product url loads. */
class MarketplaceBrowserFragment : BaseFragment() {

    private val viewModel: MarketplaceViewModel by activityViewModels()
    private val args: MarketplaceBrowserFragmentArgs by navArgs()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_marketplace_browser, container, false)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webView = view.findViewById<WebView>(R.id.webView)
        // JavaScript and DOM storage are switched on before anything loads, so the partner page
        // gets them from its first request.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        webView.webViewClient = WebViewClient()
        // Only a true value shows the loader; false or null hides it.
        viewModel.loading.observe(viewLifecycleOwner) { if (it == true) showLoader() else hideLoader() }
        // Cookie name and value from the session are joined as name=value, the form
        // CookieManager.setCookie takes.
        viewModel.ssoSession.observe(viewLifecycleOwner, EventObserver { session ->
            CookieManager.getInstance().setCookie(args.destinationDomain ?: args.url, "${session.cookieName}=${session.cookieValue}")
            webView.loadUrl(args.url)
        })
        viewModel.completion.observe(viewLifecycleOwner, EventObserver {
            showTopBanner(
                manager = hostActivity.supportFragmentManager,
                type = BannerType.ERROR,
                title = getLocalizedString(DSADF.dsadg("", "")),
                subtitle = getLocalizedString(DSADF.dsadg("", ""))
            )
            // The page is left after the banner, so the user returns to where the product was
            // chosen.
            findNavController().popBackStack()
        })
        // Called last, so every observer above is registered before the session result can be
        // posted.
        viewModel.refreshSession(viewModel.partner?.partnerID.toString())
    }
}
