/*
 * A dashboard entry with an optional title, subtitle, action type and action label.
 */
package com.zaldetra.global.telrerio.model.zaltavex

data class ZaltaVexDashboard(
    val title: String? = null,
    val subtitle: String? = null,
    val action: ZaltavexActionType? = null,
    val actionTitle: String? = null,
)
