/*
 * Serializable in-app message texts for a notification: title, subtitle, body, action and
 * criticality, all nullable.
 */
package com.zaldetra.global.telrerio.data.local

import java.io.Serializable

data class InApp(
    var title: String? = null,
    var subtitle: String? = null,
    var body: String? = null,
    var action: String? = null,
    var criticality: String? = null,
) : Serializable
