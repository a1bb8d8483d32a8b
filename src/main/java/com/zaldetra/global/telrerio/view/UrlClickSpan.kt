/*
 * Routes a link click to the HtmlTextView's linkClickListener with the wrapped span's URL, doing
 * nothing if no listener is set.
 */
package com.zaldetra.global.telrerio.view

import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View

class UrlClickSpan(
    private val htmlTextView: HtmlTextView,
    private val span: URLSpan
) : ClickableSpan() {

    override fun onClick(widget: View) {
        htmlTextView.linkClickListener?.invoke(span.url)
    }
}
