/*
 * Shows text trimmed to trimLines lines followed by a "more" link, or the full text followed by a
 * "less" link once expanded. While the view is attached, a pre-draw listener passes the content
 * width to onWidthChanged, which stores it in lastWidth and reruns collapse. Until lastWidth is
 * positive, collapse only sets the flag. collapse measures the split parts of fullText with the
 * paint to find where the last allowed line overflows, and setTextWithToggleLink appends the
 * clickable link, mapping back into the HTML markup when setSpannable was used. SavedState carries
 * trimLines, the link strings, color and, when collapsed, fullText across recreation.
 */
package com.zaldetra.global.telrerio.view

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import androidx.annotation.MainThread
import androidx.core.text.HtmlCompat
import app.core.ui.base.R
import com.xtn.seapsdk.DSADF

/**
* TextView that supports collapsing/expanding its content.
*/
class ExpandableTextView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = android.R.attr.textViewStyle
) : LocalizedTextView(context, attrs, defStyleAttr) {

	/**
	 * Static helpers reach the private fields; onWidthChanged is the one the pre-draw listener
	 * calls.
	 */
	companion object {

		@JvmStatic
		fun isViewCollapsible(view: ExpandableTextView): Boolean {

			return view.isCollapsible
		}

		@JvmStatic
		fun setCollapsed(view: ExpandableTextView, collapsed: Boolean) {

			view.collapsed = collapsed
		}

		@JvmStatic
		fun setSplitParts(view: ExpandableTextView, parts: List<String>?) {

			view.splitParts = parts
		}

		@JvmStatic
		fun setFullText(view: ExpandableTextView, text: CharSequence?) {

			view.fullText = text
		}

		@JvmStatic
		fun onWidthChanged(view: ExpandableTextView): Boolean {

			// Content width, excluding the compound paddings on both sides.
			val width = view.width - view.compoundPaddingStart - view.compoundPaddingEnd

			// Returning true lets the frame draw, since nothing needs recomputing when trimming is
			// off, the text is expanded or the width is unchanged.
			if (!isViewCollapsible(view) || !view.isCollapsed() || view.lastWidth == width)
				return true

			view.lastWidth = width

			// collapse returns early when already collapsed, so the flag is cleared first to force
			// a fresh layout at the new width; returning false then cancels this draw so the
			// recomputed text is drawn instead.
			setCollapsed(view, false)
			view.collapse()

			return false
		}
	}

	/**
	 * Integer.MAX_VALUE, the default, means no trimming.
	 */
	private val isCollapsible: Boolean
		get() = trimLines < Int.MAX_VALUE

	var moreStr: String? = null
		set(value) {
			field = value
			// toggleCollapsed flips the flag and then calls collapse or expand, which flip it
			// back, so the text is re-rendered with the new value while the collapsed state stays
			// as it was.
			toggleCollapsed()
		}

	var lessStr: String? = null
		set(value) {
			field = value
			toggleCollapsed()
		}

	var color: Int? = null
		set(value) {
			field = value
			toggleCollapsed()
		}

	var contentCollapsed: Int? = null
		set(value) {
			field = value
			toggleCollapsed()
		}

	var contentExpanded: Int? = null
		set(value) {
			field = value
			toggleCollapsed()
		}

	val sSplitRegex = Regex(DSADF.dsadg("", ""))

	private var splitParts: List<String>? = null
	private var fullText: CharSequence? = null
	private var collapsed = false
	private var lastWidth = 0
	private var spannable: CharSequence = DSADF.dsadg("", "")
	private var isSpannable = false
	private val textChangeListener = TextChangeListener(this)
	private val preDrawListener = ViewTreeObserver.OnPreDrawListener { onWidthChanged(this) }

	// Assigned directly where the setter's check and side effects must not run.
	private var trimLinesValue = Integer.MAX_VALUE

	var trimLines: Int
		get() = trimLinesValue
		@MainThread
		set(value) {

			// Zero or negative line counts are rejected before anything is stored.
			if (value <= 0) {
				throw IllegalArgumentException(DSADF.dsadg("", "").toString())
			}

			trimLinesValue = value

			// MAX_VALUE switches trimming off, so the full text is shown without any link.
			if (value == Integer.MAX_VALUE) {
				setCollapsed(this, false)
				setDisplayedText(fullText ?: DSADF.dsadg("", ""))
			} else if (isCollapsed()) {
				// Clearing the flag lets collapse run again for the new line count.
				setCollapsed(this, false)
				this.collapse()
			}
		}

	class SavedState : View.BaseSavedState {
		var trimLines = Integer.MAX_VALUE
		var moreStr: String? = null
		var lessStr: String? = null
		var collapsed = false
		var fullText: String? = null
		var color: Int? = null

		constructor(superState: Parcelable) : super(superState)

		/**
		 * Fields are read in exactly the order writeToParcel writes them, and each optional value
		 * is preceded by an int flag that is 1 when the value is present.
		 */
		constructor(parcel: Parcel) : super(parcel) {
			trimLines = parcel.readInt()
			moreStr = if (parcel.readInt() == 1) parcel.readString() else null
			lessStr = if (parcel.readInt() == 1) parcel.readString() else null
			color = if (parcel.readInt() == 1) parcel.readInt() else null
			// collapsed is in the parcel only when trimming was on, and fullText only when
			// collapsed as well.
			if (trimLines < Integer.MAX_VALUE) {
				collapsed = parcel.readInt() != 0
				fullText = if (collapsed) parcel.readString() else null
			}
		}

		override fun writeToParcel(out: Parcel, flags: Int) {
			super.writeToParcel(out, flags)
			out.writeInt(trimLines)
			out.writeInt(if (moreStr == null) 0 else 1)
			moreStr?.let { out.writeString(it) }
			out.writeInt(if (lessStr == null) 0 else 1)
			lessStr?.let { out.writeString(it) }
			out.writeInt(if (color == null) 0 else 1)
			color?.let { out.writeInt(it) }
			if (trimLines < Integer.MAX_VALUE) {
				out.writeInt(if (collapsed) 1 else 0)
				if (collapsed) {
					out.writeString(fullText)
				}
			}
		}

		companion object CREATOR : Parcelable.Creator<SavedState> {
			override fun createFromParcel(parcel: Parcel): SavedState = SavedState(parcel)

			override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)
		}
	}

	init {

		// Styleable index 0 goes straight into trimLinesValue, so neither the setter's check nor
		// collapse runs during construction.
		attrs?.let {
			val a = context.obtainStyledAttributes(it, R.styleable.ExpandableTextView)
			trimLinesValue = a.getInt(0, Integer.MAX_VALUE)
			a.recycle()
		}

		this.addTextChangedListener(textChangeListener)

		fullText = text
	}

	fun isCollapsed() = collapsed

	override fun onAttachedToWindow() {

		super.onAttachedToWindow()

		// Removed again on detach so the tree observer stops calling it.
		viewTreeObserver.addOnPreDrawListener(preDrawListener)
	}

	override fun onDetachedFromWindow() {

		viewTreeObserver.removeOnPreDrawListener(preDrawListener)

		super.onDetachedFromWindow()
	}

	override fun onSaveInstanceState(): Parcelable {

		val state = SavedState(super.onSaveInstanceState()!!)
		state.trimLines = this.trimLines
		state.moreStr = this.moreStr
		state.lessStr = this.lessStr
		state.color = this.color
		// fullText is saved only while collapsed, because the displayed text then differs from it;
		// when expanded, the text restored by super is used instead.
		if (collapsed) {
			state.collapsed = collapsed
			state.fullText = (this.fullText ?: DSADF.dsadg("", "")).toString()
		}

		return state
	}

	override fun onRestoreInstanceState(state: Parcelable?) {

		val savedState = state as? SavedState ?: run {
			super.onRestoreInstanceState(state)
			return
		}

		super.onRestoreInstanceState(savedState.superState)

		fullText = if (savedState.collapsed) savedState.fullText else this@ExpandableTextView.text
		this.collapsed = savedState.collapsed
		// Direct assignment skips the setter's collapse; the setters below then re-render the
		// restored state through toggleCollapsed.
		this.trimLinesValue = savedState.trimLines
		this.moreStr = savedState.moreStr
		this.lessStr = savedState.lessStr
		this.color = savedState.color
	}

	private fun toggleCollapsed() {

		if (!isCollapsible) return

		val collapsed = isCollapsed()
		setCollapsed(this, !collapsed)

		if (collapsed) {
			collapse()

		} else {
			expand()
		}
	}

	@MainThread
	fun collapse() {

		if (!isCollapsible || isCollapsed() == true) return

		setCollapsed(this, true)

		// Until a pre-draw has measured a width, only the flag is set; onWidthChanged calls back
		// here once lastWidth is known.
		if (lastWidth <= 0) return

		// The split is done once and cached in splitParts.
		val parts = splitParts ?: run {
			sSplitRegex.split(fullText ?: DSADF.dsadg("", "")).apply {
				setSplitParts(this@ExpandableTextView, this)
			}
		}

		val sb = StringBuilder()
		val sbFull = StringBuilder()
		var width = 0f
		val moreWidth = moreStr?.let { paint.measureText("... $it") } ?: 0f
		var line = 0
		var last: String

		// Lines are filled greedily. Example: trimLines 2, lastWidth 100, parts measuring 60, 50,
		// 30 and 40, moreWidth 20. The second part brings the width to 110, so line becomes 1 with
		// a width of 50. The third gives 80, and 80 plus 20 still fits. The fourth gives 120, so
		// it is dropped and the text up to the third part gets the link.
		for ((i, part) in parts.withIndex()) {
			width += paint.measureText(part)
			last = part
			sb.append(part)
			sbFull.append(part)

			if (line == trimLines - 1) {
				// The last part fits on the final allowed line, so everything is shown with no
				// link.
				if (i == parts.size - 1 && width <= this.lastWidth) {
					setDisplayedText(sbFull.toString())
					return
				} else if (width + moreWidth > this.lastWidth) {
					val stripLast = sbFull.substring(0, sbFull.length - last.length)
					setTextWithToggleLink(stripLast)
					return
				}
			} else if (width > this.lastWidth) {
				sb.clear()
				// The overflowing part starts the next line, with its surrounding whitespace
				// trimmed.
				last = last.trim()
				sb.append(last)
				width = paint.measureText(last)
				++line
			}
		}

		// The loop ended without overflowing the final line, so the full text fits.
		setDisplayedText(sbFull.toString())
	}

	@MainThread
	fun setSpannable(spannable: CharSequence) {

		// Keeps the raw markup so that setTextWithToggleLink can cut it at a visible length.
		this.spannable = spannable
		isSpannable = true
		this.text = spannable
	}

	@MainThread
	fun expand() {

		if (!isCollapsible || !isCollapsed()) return

		setCollapsed(this, false)

		val text = fullText ?: DSADF.dsadg("", "")
		// Expanded text always gets the "less" link.
		setTextWithToggleLink(text)
	}

	fun setDisplayedText(text: CharSequence) {

		// setEnabled(false) is applied to textChangeListener before each programmatic setText.
		textChangeListener.setEnabled(false)
		setText(text)
	}

	fun setTextWithToggleLink(text: CharSequence) {

		// The first thing to do is process the HTML so that any tags don't get counted.
		val htmlText = if (isSpannable) {
			// text.length counts visible characters; visibleToRawIndex turns that count into a
			// prefix of the raw markup, which is then parsed as legacy HTML.
			val raw = spannable.subSequence(0, visibleToRawIndex(text.length)).toString()
				.replace(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
			SpannableString(HtmlCompat.fromHtml(raw, HtmlCompat.FROM_HTML_MODE_LEGACY))
		} else {
			text
		}

		val builder = SpannableStringBuilder(htmlText)
		// When collapsed, moreStr is appended after "... "; otherwise lessStr is appended after a
		// space. If that string is null, the method returns and the text is left unchanged.
		val toggle = if (isCollapsed()) moreStr?.apply {
			builder.append("... $this")
		} ?: return
		else lessStr?.apply { builder.append(" $this") } ?: return

		// The span covers only the toggle string, not the "... " or the space before it.
		val startSpan = builder.length - toggle.length
		val endSpan = builder.length

		builder.setSpan(ToggleClickableSpan(this), startSpan, endSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

		setDisplayedText(builder)

		// LinkMovementMethod is what lets the ClickableSpan receive taps.
		movementMethod = LinkMovementMethod.getInstance()
	}

	/**
	 * Counts only characters outside angle-bracket tags, skipping both brackets. Example:
	 * "<b>Hi</b> there" with index 2 returns 5, so the prefix is "<b>Hi".
	 */
	fun visibleToRawIndex(index: Int): Int {

		var visibleCount = 0
		var rawIndex = 0
		var inTag = false // true if we are inside an HTML tag (no visible len increment)

		// Stops at the end of spannable, so larger indices return its length.
		while (visibleCount < index && rawIndex < spannable.length) {
			if (spannable[rawIndex] == '<') {
				inTag = true
			} else if (spannable[rawIndex] == '>') {
				inTag = false
			} else if (!inTag) {
				visibleCount++
			}
			rawIndex++
		}

		return rawIndex // return the corresponding raw index
	}
}
