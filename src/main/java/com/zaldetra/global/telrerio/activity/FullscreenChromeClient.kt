/*
 * Moves a web page's fullscreen view into the activity's fullscreen container, hiding the toolbar
 * and web view, and reverses this on exit. The view and its callback are stored on the activity,
 * whose back handling checks them.
 */
package com.zaldetra.global.telrerio.activity

import android.view.View
import android.webkit.WebChromeClient
import android.widget.FrameLayout

class FullscreenChromeClient(private val activity: YouTubeVideoPlayerActivity) : WebChromeClient() {
    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        // A second request while a view is already shown is declined at once through its own
        // callback.
        if (activity.customView != null) {
            callback?.onCustomViewHidden()
            return
        }
        activity.customView = view
        activity.customViewCallback = callback
        activity.fullscreenContainer.addView(view, FrameLayout.LayoutParams(-1, -1))
        activity.fullscreenContainer.visibility = View.VISIBLE
        activity.toolbar.visibility = View.GONE
        activity.webView?.visibility = View.GONE
    }

    override fun onHideCustomView() {
        activity.fullscreenContainer.removeView(activity.customView)
        activity.fullscreenContainer.visibility = View.GONE
        activity.customViewCallback?.onCustomViewHidden()
        activity.toolbar.visibility = View.VISIBLE
        activity.webView?.visibility = View.VISIBLE
        activity.customView = null
        activity.customViewCallback = null
    }
}
