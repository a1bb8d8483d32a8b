package com.zaldetra.global.telrerio.fragment.offroadpage

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

/** Shows the progress view of the list's last item while a following page loads. */
class ProgressCollector(private val progressView: View?) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        progressView?.visibility = if (value) View.VISIBLE else View.GONE
    }
}
