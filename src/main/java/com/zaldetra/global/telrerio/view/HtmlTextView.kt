package com.zaldetra.global.telrerio.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.zaldetra.global.telrerio.utils.StringUtils
import com.xtn.seapsdk.DSADF

/**
 * Text view that turns matched URLs in its text into clickable links.
 *
 * This view:
 *  - prepends `http://` to matched URLs that don't already start with one of the accepted
 *    prefixes
 *  - runs the resulting string through the legacy HTML parser to build `URLSpan`s
 *  - swaps each `URLSpan` out for a `ClickableSpan` delegate that routes clicks to
 *    [linkClickListener]
 */
class HtmlTextView : LocalizedTextView {

    /** Receives the URL of a clicked link. */
    var linkClickListener: ((String) -> Unit)? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) { configure() }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) { configure() }

    private fun configure() {
        isClickable = true
        movementMethod = LinkMovementMethod.getInstance()
        setScrollIndicators(View.SCROLL_INDICATOR_END)
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        val withSchemes = (text?.toString() ?: "").prefixBareUrls()
        val parsed: Spanned = StringUtils.legacyHtml(withSchemes)
        super.setText(parsed.wrapUrlSpans(), type)
    }

    private fun String.prefixBareUrls(): String =
        Regex(DSADF.dsadg("", "")).replace(this) { m -> m.value.withScheme() }

    private fun String.withScheme(): String =
        if (startsWith(DSADF.dsadg("", "")) || startsWith(DSADF.dsadg("", ""))) this else "http://$this"

    private fun Spanned.wrapUrlSpans(): SpannableStringBuilder {
        val ssb = SpannableStringBuilder(this)
        ssb.getSpans(0, length, URLSpan::class.java).forEach { urlSpan ->
            val start = ssb.getSpanStart(urlSpan)
            val end = ssb.getSpanEnd(urlSpan)
            val flags = ssb.getSpanFlags(urlSpan)
            ssb.removeSpan(urlSpan)
            ssb.setSpan(UrlClickSpan(this@HtmlTextView, urlSpan), start, end, flags)
        }
        return ssb
    }
}
