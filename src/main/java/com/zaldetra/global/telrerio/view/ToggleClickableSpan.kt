/*
 * A click span that ExpandableTextView places on its more or less string. Tapping it switches the
 * view between expanded and collapsed and updates the widget's description, and it is drawn in the
 * view's color when one is set.
 */
package com.zaldetra.global.telrerio.view

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.util.setViewDescription

/**
* [ClickableSpan] that allows user to change the expanded/collapsed status of the target [TextView].
*/
class ToggleClickableSpan(private val textView: ExpandableTextView)
	: ClickableSpan() {

	override fun updateDrawState(paint: TextPaint) {
		// With color set, only the paint color changes; otherwise ClickableSpan's default styling
		// applies.
		textView.color?.let {
			paint.color = it
		} ?: super.updateDrawState(paint)
	}

	override fun onClick(widget: View) {
		if (textView.isCollapsed()) {
			textView.expand()
			// contentExpanded and contentCollapsed must hold array resource ids by the time of a
			// click, or the !! throws.
			setViewDescription(widget, textView.resources.getTextArray(textView.contentExpanded!!))
		} else {
			textView.collapse()
			setViewDescription(widget, textView.resources.getTextArray(textView.contentCollapsed!!))
		}

	}
}
