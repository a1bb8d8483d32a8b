/*
 * Text watcher that calls PinActivity.refreshQuestionsSubmit on every change. It passes the two
 * fields and the flag captured at construction, not the changed text itself. The before and after
 * hooks do nothing.
 */
package com.zaldetra.global.telrerio.activity

import android.text.Editable
import android.text.TextWatcher
import com.zaldetra.global.telrerio.view.LocalizedEditText

class PinFieldWatcherA(
    private val activity: PinActivity,
    private val firstField: LocalizedEditText,
    private val flag: Boolean,
    private val secondField: LocalizedEditText,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // no-op
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        PinActivity.refreshQuestionsSubmit(activity, firstField, flag, secondField)
    }

    override fun afterTextChanged(
        editable: Editable?,
    ) {
        // no-op
    }
}
