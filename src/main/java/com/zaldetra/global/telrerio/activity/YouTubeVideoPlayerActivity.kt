/*
 * Plays one YouTube video by loading an HTML page with an embedded player iframe into a web view,
 * using the video id and title passed as intent extras. The page gets JavaScript, DOM storage and
 * cookies, including third-party ones, and may autoplay without a user gesture. The public fields
 * hold the fullscreen state that FullscreenChromeClient writes, and onBackPressed reads customView
 * to choose between leaving fullscreen and closing the screen.
 */
package com.zaldetra.global.telrerio.activity

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.data.GraphicStyleHelper
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

class YouTubeVideoPlayerActivity : AppCompatActivity() {

    var webView: WebView? = null
    var videoId: String? = null
    var videoTitle: String? = null
    lateinit var toolbar: View
    lateinit var fullscreenContainer: FrameLayout
    /**
     * Non-null only while the player is fullscreen; FullscreenChromeClient sets and clears it
     * together with customViewCallback.
     */
    var customView: View? = null
    var customViewCallback: WebChromeClient.CustomViewCallback? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_you_tube_video_player)

        toolbar = findViewById(R.id.toolbar)
        fullscreenContainer = findViewById(R.id.fullscreenContainer)
        toolbar.setBackgroundColor(GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).navigationBarColor)

        // A missing extra falls back to a default value instead of null.
        videoId = intent.getStringExtra(DSADF.dsadg("", "")) ?: DSADF.dsadg("", "")
        videoTitle = intent.getStringExtra(DSADF.dsadg("", "")) ?: DSADF.dsadg("", "")

        findViewById<LocalizedTextView?>(R.id.video_title)?.text = videoTitle
        bindBackArrow()

        webView = findViewById(R.id.webView)
        loadVideo()
    }

    private fun loadVideo() {
        webView?.apply {
            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                mediaPlaybackRequiresUserGesture = false
            }
            webViewClient = WebViewClient()
            webChromeClient = FullscreenChromeClient(this@YouTubeVideoPlayerActivity)
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            // Third-party cookie acceptance is set per web view, here for the one being
            // configured.
            cookieManager.setAcceptThirdPartyCookies(this, true)
            webViewClient = VideoWebViewClient()
        }

        // The video id goes into the embed URL as given, with autoplay and sound on and inline
        // playback; the iframe fills the whole page.
        val html = """
            <html>
            <body>
                <iframe style="position:fixed; left:0; bottom:0; right:0; width:100%; height:100%; border:none; margin:0; padding:0; overflow:hidden; z-index:999999;"
                    src="https://www.youtube.com/embed/$videoId?autoplay=1&mute=0&playsinline=1"
                    allow="autoplay; fullscreen; encrypted-media"
                    referrerpolicy="strict-origin-when-cross-origin"
                    allowfullscreen>
                    Your browser doesn't support iframes
                </iframe>
            </body>
            </html>
        """.trimIndent()
        // The trailing null means no history URL is recorded for this page.
        webView?.loadDataWithBaseURL(DSADF.dsadg("", ""), html, DSADF.dsadg("", ""), DSADF.dsadg("", ""), null)
    }

    private fun bindBackArrow() {
        findViewById<AppCompatImageView>(R.id.arrow_iv).setOnClickListener { onArrowClick(it) }
    }

    fun onArrowClick(view: View) = onBackPressed()

    /**
     * While fullscreen, back only leaves fullscreen through the chrome client; otherwise the
     * screen closes with a slide-out-to-the-right exit animation.
     */
    override fun onBackPressed() {
        if (customView != null) {
            webView?.webChromeClient?.onHideCustomView()
        } else {
            super.onBackPressed()
            overridePendingTransition(R.anim.no_animation, R.anim.anim_slide_out_right)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // In landscape the web view is stretched to fill its parent; nothing is changed when
        // returning to portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            webView?.layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
        }
    }

    /** Keeps the navigation of the embedded player inside the web view. */
    inner class VideoWebViewClient : WebViewClient() {

        /**
         * Returning false lets the web view load every navigation itself instead of handing it to
         * another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: android.webkit.WebResourceRequest?): Boolean = false
    }

    companion object {
        /**
         * Runs once when the class is first initialized, before onCreate of any instance.
         */
        init {
            DSADF.dsadf()
        }
    }
}
