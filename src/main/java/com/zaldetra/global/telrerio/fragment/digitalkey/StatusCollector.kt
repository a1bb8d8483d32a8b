package com.zaldetra.global.telrerio.fragment.digitalkey

import app.util.gone
import app.util.show
import kotlinx.coroutines.flow.FlowCollector

/** Once the answer was sent, replaces the approve/deny buttons with the dashboard button. */
class StatusCollector(private val fragment: DkDeleteKeyAuthorizationFragment) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        with(fragment.binding) {
            dkDeleteKeyAuthorizationApproveBtn.gone()
            dkDeleteKeyAuthorizationDenyBtn.gone()
            dkDeleteKeyAuthorizationGoDashboardBtn.show()
        }
    }
}
