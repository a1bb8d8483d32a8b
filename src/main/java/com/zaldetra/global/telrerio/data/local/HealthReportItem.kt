/*
 * Serializable report entry with a key, a value, a signal timestamp as text and optional child
 * items, which together form a tree.
 */
package com.zaldetra.global.telrerio.data.local

import java.io.Serializable

data class HealthReportItem(
    var itemKey: String? = null,
    var value: String? = null,
    var items: List<HealthReportItem>? = null,
    var signalOnTs: String? = null,
) : Serializable
