package com.zaldetra.global.telrerio.view

import android.text.Editable
import android.text.TextWatcher

/**
 * Keeps the full text of an [ExpandableTextView] in sync with texts set from outside.
 * The view disables it before showing its own (trimmed) text; it re-enables itself after that change.
 */
class TextChangeListener(private val view: ExpandableTextView) : TextWatcher {

	private var enabled = true

	fun setEnabled(enabled: Boolean) {
		this.enabled = enabled
	}

	override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

	override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

	override fun afterTextChanged(s: Editable?) {
		if (!enabled) {
			enabled = true
			return
		}
		ExpandableTextView.setFullText(view, s?.toString())
		ExpandableTextView.setSplitParts(view, null)
		if (view.isCollapsed()) {
			ExpandableTextView.setCollapsed(view, false)
			view.collapse()
		}
	}
}
