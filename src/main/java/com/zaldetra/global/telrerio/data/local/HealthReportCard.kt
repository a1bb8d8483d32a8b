/*
 * Serializable health report with a timestamp (0 by default) and a tree of report items.
 */
package com.zaldetra.global.telrerio.data.local

import java.io.Serializable

data class HealthReportCard(
    var timestamp: Long = 0L,
    var items: List<HealthReportItem>? = null,
) : Serializable
