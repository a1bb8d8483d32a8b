/*
 * Text watcher that sends the whole current text to PinActivity.forwardSecurityInput each time it
 * changes. Only onTextChanged does any work.
 */
package com.zaldetra.global.telrerio.activity

import android.text.Editable
import android.text.TextWatcher

class PinDigitWatcherB(private val activity: PinActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // no-op
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        PinActivity.forwardSecurityInput(activity, s)
    }

    override fun afterTextChanged(
        editable: Editable?,
    ) {
        // no-op
    }
}
